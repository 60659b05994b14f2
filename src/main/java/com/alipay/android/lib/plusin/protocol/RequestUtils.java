/*
 * Sends request strings through a single static MspClient, retargeting it whenever a caller passes
 * a different URL, and reports each request's elapsed time to MonitorThread. readResponseString
 * turns a response into text: it unzips gzip bodies and decodes with the declared charset or
 * UTF-8. A non-200 status or any failure becomes a NetErrorException. reset drops the client, so
 * the next send builds a new one.
 */
package com.alipay.android.lib.plusin.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.data.InteractionData;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.monitor.MonitorThread;
import com.alipay.android.app.net.MspClient;
import com.alipay.android.app.util.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

public class RequestUtils {
    private static MspClient client;

    public static String encrypt (String content) {
    	return null;
    }

    public static String decrypt (String content) {
    	return null;
    }

	/**
	 * The code-38 exception raised for a non-200 status is caught by the handler below, so callers
	 * always receive code 22; the status text reaches only the monitor report.
	 */
	public static String readResponseString(final HttpResponse httpResponse){
		InputStream inputStream = null;
		try {
			StatusLine statusLine = httpResponse.getStatusLine();
			final int statusCode = statusLine.getStatusCode();
			final HttpEntity entity = httpResponse.getEntity();

			// The stream is opened before the status check so that the finally block closes it on
			// the error path too.
			inputStream = entity.getContent();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK && inputStream != null) {

				Header header = entity.getContentEncoding();
				if (header != null
						&& header.getValue().contains("gzip")) {
					inputStream = new GZIPInputStream(inputStream);
				}

				// The length only sizes the initial buffer; an unknown length (-1) becomes 4096,
				// and the buffer grows past either value when the body is longer.
				int contentLength = (int) entity.getContentLength();
				if (contentLength < 0) {
					contentLength = 1024 * 4;
				}

				String charset = EntityUtils.getContentCharSet(entity);

				if (charset == null) {
					charset = HTTP.UTF_8;
				}
				InputStreamReader isr = new InputStreamReader(inputStream, charset);

				final CharArrayBuffer buf = new CharArrayBuffer(contentLength);
				char[] tmp = new char[1024];
				int l;
				while ((l = isr.read(tmp)) != -1) {
					buf.append(tmp, 0, l);
				}
				return buf.toString();
			} else {
				final NetErrorException netErrorException = new NetErrorException(statusCode + " "
						+ statusLine.getReasonPhrase());
				netErrorException.setClientErrorCode(38);
				throw netErrorException;
			}
		} catch (Exception e) {
			LogUtils.printException(e);
			MonitorThread.getInstance().reportException(e, "getStringFromHttpResponse");
			NetErrorException ex = new NetErrorException();
			ex.setClientErrorCode(22);
			throw ex;
		} finally {
			// After gzip wrapping, inputStream refers to the wrapper, and closing it also closes
			// the underlying entity stream.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}

	}

    /**
     * The Context is used only when the shared client is first created; later calls reuse that
     * client. The measured time includes any client creation.
     */
    public static HttpResponse sendRequest(Context ctx, String url, String reqData) {
    	long start = System.currentTimeMillis();
    	HttpResponse response = null;

		if (client == null) {
	    	client = new MspClient(ctx, url);
    	} else { // 状态重复利用
    		// The URL is changed only when it differs, so repeated calls to the same URL keep the
    		// client's state.
    		if (!TextUtils.equals(url, client.getUrl())) client.setUrl(url);
    	}

    	response = client.sendRequest(reqData);

        long lag = System.currentTimeMillis() - start;
    	MonitorThread.getInstance().reportRequestTime(lag, url);

        return response;
    }

    /**
     * With null data this behaves exactly like sendRequest.
     */
    public static HttpResponse sendRequestWithData(Context ctx, String url, String reqData, InteractionData data) {
    	long start = System.currentTimeMillis();
    	HttpResponse response = null;

		if (client == null) {
	    	client = new MspClient(ctx, url);
    	} else { // 状态重复利用
    		if (!TextUtils.equals(url, client.getUrl())) client.setUrl(url);
    	}

    	if(data != null){
    		response = client.sendRequestWithData(reqData, data);
    	}else{
    		response = client.sendRequest(reqData);
    	}

        long lag = System.currentTimeMillis() - start;
    	MonitorThread.getInstance().reportRequestTime(lag, url);

        return response;
    }

    /**
     * The next send creates a new MspClient from that call's Context and URL.
     */
    public static void reset() {
    	client = null;
    }
}
