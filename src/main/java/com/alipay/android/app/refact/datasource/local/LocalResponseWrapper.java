/*
 * Reads a canned response from a local file for testing instead of calling the network.
 * loadResponse takes the location from ExternalinfoUtil.getLocalTestUrl() and only acts on a file:
 * URI, otherwise returning null. It reads the whole file as text through readFile and parses it as
 * JSON. When a "params" object is present, that object alone becomes the content; otherwise the
 * file text is kept. JSON errors are printed and give null, while read failures leave as unchecked
 * throws through sneakyThrow.
 */
package com.alipay.android.app.refact.datasource.local;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.app.refact.bean.RequestDescriptor;
import com.alipay.android.app.refact.bean.ResponseDescriptor;
import com.alipay.android.app.refact.datasource.IResponseWrapper;
import com.alipay.android.app.refact.logic.util.ExternalinfoUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalResponseWrapper implements IResponseWrapper{


	@Override
	public ResponseDescriptor loadResponse(RequestDescriptor reqDescriptor) {
		try {
            //解析URI地址
		    Uri uri = Uri.parse(ExternalinfoUtil.getLocalTestUrl());
            // Any other scheme, or a null scheme, skips the block and returns null, which the
            // request argument never changes.
            if(TextUtils.equals(uri.getScheme(), "file")){
                ResponseDescriptor targetDescriptor = new ResponseDescriptor();
                // The decoded path is used, so percent escapes such as %20 reach the file system
                // as the characters they stand for.
                targetDescriptor.content = readFile(uri.getPath());
                JSONObject resultObject = new JSONObject( targetDescriptor.content);
                // If "params" is present it wins even when "form" is also present; with neither
                // key the raw file text is left as the content.
                if(resultObject.has("params")){
                    targetDescriptor.content = resultObject.getJSONObject("params").toString();
                }else if(resultObject.has("form")){
                    targetDescriptor.content = resultObject.toString();
                }
                
                return targetDescriptor;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Reached on a non-file URI or on invalid JSON, since only JSONException is caught here.
        return null;
	}

	private String readFile(String filePath){
		InputStream stream;
		try {
			stream = new FileInputStream(filePath);
			
			BufferedReader in = new BufferedReader(new InputStreamReader(stream));
                
	        char [] buffer = new char[2048];
	        StringBuilder builder = new StringBuilder();
	        int n;
	        // read returns -1 at end of stream, so the loop stops there; each pass appends only
	        // the n chars actually read, e.g. a 5000-char file takes passes of 2048, 2048 and 904.
	        while ((n = in.read(buffer)) > 0) {
	            builder.append(buffer, 0, n);
	        }
	        in.close();
	        
	        if (stream != null) {
	            try {
	                stream.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
			
			return builder.toString();
		} catch (Throwable t) {
			// 读取异常原样抛给调用方
			throw sneakyThrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so checked exceptions such as
		// FileNotFoundException pass the compiler; the cast is erased, so the original throwable
		// is thrown unchanged and the return value is never produced.
		throw (T) thrown;
	}
}
