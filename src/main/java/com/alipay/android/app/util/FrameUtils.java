/*
 * Reads the biz_type value from an order string and unpacks gzip-compressed bytes.
 */
package com.alipay.android.app.util;

import com.alipay.android.app.refact.logic.util.ExternalinfoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class FrameUtils {

    /**
     * The kind of business an order string asks for (its biz_type), e.g. "setting".
     */
    public static String getBizType(String externalInfo) {
        // Null when the order string has no biz_type.
        return ExternalinfoUtil.getValue("biz_type", externalInfo);
    }

    /**
     * Reads in 1 KB chunks until the end of the stream and returns the whole decompressed payload;
     * bytes that aren't gzip data throw IOException.
     */
    public static byte[] ungzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
