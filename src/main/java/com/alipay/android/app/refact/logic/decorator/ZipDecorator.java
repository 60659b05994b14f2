/*
 * Unpacks the compressed parts of a response. When the response's gzip flag is true, a quickpay
 * form is Base64-decoded, gunzipped, checked against the response md5 and put back as a JSON
 * object. The android and common CSS are decoded the same way and handed to CssDataSource. When
 * gzip is off, or unzipping or decoding fails, the shared config's gzip flag is cleared so later
 * requests built from it ask for no compression. The possibly rewritten JSON then goes to the next
 * decorator or is returned; handleRequest returns null.
 */
package com.alipay.android.app.refact.logic.decorator;

import android.text.TextUtils;

import com.alipay.android.app.encrypt.Base64;
import com.alipay.android.app.encrypt.MD5;
import com.alipay.android.app.exception.UnZipException;
import com.alipay.android.app.util.FrameUtils;
import com.alipay.android.mini.data.CssDataSource;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ZipDecorator extends BaseDecorator {
    public ZipDecorator() {}

    public ZipDecorator(BaseDecorator decorator) {
        super(decorator);
    }

    @Override
    public String handleResponse(String data) {
        JSONObject root = new JSONObject();
        try {
            root = new JSONObject(data);
            if (root != null && root.optBoolean("gzip")) {
                JSONObject form = root.optJSONObject("form");
                if (form != null ) {

                   if (form.has("quickpay")) {
                       byte[] unzipped = FrameUtils.ungzip(Base64.decode(form.optString("quickpay")));
                       String md5 = MD5.encryptMd5_32_byte(unzipped);
                       // The MD5 of the unzipped bytes must equal the response's md5 field; a
                       // mismatch raises UnZipException, which the catch below turns into gzip
                       // off.
                       if (!TextUtils.equals(md5, root.optString("md5"))) {
                           throw new UnZipException("client md5  not equal server md5");
                       }
                       String formStr = new String(unzipped, "utf-8");
                       // Replacing the encoded string with a parsed object means later steps see
                       // form as JSON rather than as a Base64 blob.
                       root.put("form", new JSONObject(formStr));
                   }
                }

                JSONObject cssObject = root.optJSONObject("css");
                String androidCss = null;
                String commonCss = null;
                if (cssObject != null) {
                    if (cssObject.has("android")) {
                        byte[] unzipped = FrameUtils.ungzip(Base64.decode(cssObject.optString("android")));
                        androidCss = new String(unzipped, "utf-8");
                    }

                    if (cssObject.has("common")) {
                        byte[] unzipped = FrameUtils.ungzip(Base64.decode(cssObject.optString("common")));
                        commonCss = new String(unzipped, "utf-8");
                    }

                }
                // updateCss runs whenever a css object exists, even if one or both parts were
                // absent and are passed as null.
                if (cssObject != null) {
                    CssDataSource.getInstance().updateCss(commonCss, androidCss);
                }
            } else {
                //返回没有压缩，那么下次不压缩请求
                requestConfig.setGzip(false);
            }
        } catch (UnZipException e) {
            // After a recovered failure, processing continues with root as last modified, which
            // may still hold the encoded form, and the response is still passed on.
            requestConfig.setGzip(false);
        } catch (UnsupportedEncodingException e) {
            requestConfig.setGzip(false);
        } catch (Throwable e) {
            throw rethrow(e);
        }

        // This sits outside the try block, so the response continues down the chain even after an
        // unzip or charset failure was recovered.
        if (nextDecorator != null) {
            nextDecorator.setRequestConfig(requestConfig);
            data = nextDecorator.handleResponse(root.toString());
        } else {
            data = root.toString();
        }

        return data;
    }

    @Override
    public String handleRequest(String data, String url) {

        return null;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
