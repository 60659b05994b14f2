/*
 * Wraps Apache HttpClient for simple POST and GET calls, creating a new DefaultHttpClient for each
 * call. Response bodies come back as UTF-8 strings, and gzip is decoded by hand when the
 * response's Content-Encoding declares it. Failures surface as NetErrorException with error code 2
 * for SSL failures and 1 for anything else, including a non-200 status. getEntity also tags SSL
 * failures with client code 35 and other exceptions with 36.
 */
package com.alipay.android.app.down;

import com.alipay.android.app.exception.NetErrorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
	public static String postString(String srcUrl, String postData,
			boolean isGzip) throws NetErrorException {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(srcUrl);

			// Accept-Encoding: gzip is requested only when isGzip is set, but the body is
			// gunzipped whenever the response declares gzip.
			post.addHeader("Content-Type", "application/x-www-form-urlencoded");
			post.addHeader("Cache-Control", "no-cache");
			post.addHeader("Accept-Charset", "UTF8");
			if (isGzip) {
				post.addHeader("Accept-Encoding", "gzip");
			}

			StringEntity requestEntity = new StringEntity(postData);
			post.setEntity(requestEntity);

			HttpResponse response = client.execute(post);
			int responseCode = response.getStatusLine().getStatusCode();
			// This NetErrorException is thrown inside the try, so the generic catch below also
			// sees it and rethrows a new one with code 1.
			if (responseCode != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				NetErrorException e = new NetErrorException("ErrorCode:"
						+ responseCode);
				e.setErrorCode(1);
				throw e;
			}

			// readGzipEntity returns null for a body that is not gzip-encoded, which sends it down
			// the plain path. A gzip body has already been consumed by then.
			byte[] result = readGzipEntity(response.getEntity());

			if (result != null) {
				return new String(result, "UTF-8");
			}

			// Without a charset in the response, the body is decoded as UTF-8, as the gzip path does.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}

		catch (SSLException e) {
			NetErrorException exception = new NetErrorException(e.getClass()
					.getName(), e);
			exception.setErrorCode(2);
			throw exception;
		} catch (Exception e) {
			NetErrorException exception = new NetErrorException(e.getClass()
					.getName(), e);
			exception.setErrorCode(1);
			throw exception;
		}
	}

	/**
	 * Returns null only when getEntity yields a null entity; otherwise the body is decoded as in
	 * postString.
	 */
	public static String getString(String url, boolean isGzip)
			throws NetErrorException {
		HttpEntity httpEntity = getEntity(url, isGzip);
		if (httpEntity == null) {
			return null;
		}
		try {
			byte[] result = readGzipEntity(httpEntity);

			if (result != null) {
				return new String(result, "UTF-8");
			}

			return EntityUtils.toString(httpEntity, "UTF-8");
		} catch (Exception ex) {
			NetErrorException exception = new NetErrorException(ex.getClass()
					.getName(), ex);
			exception.setErrorCode(1);
			throw exception;
		}
	}

	/**
	 * Compares every element of the Content-Encoding header ignoring case, so "GZIP" or "deflate,
	 * gzip" both match gzip. With no header the result is false.
	 */
	public static boolean hasEncoding(HttpEntity entity, String encoding) {
		Header header = entity.getContentEncoding();
		if (header != null) {
			HeaderElement[] headerElements = header.getElements();

			for (int i = 0; i < headerElements.length; i++) {
				if (headerElements[i].getName().equalsIgnoreCase(encoding)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Reads the decompressed stream in 1024-byte chunks until read returns -1. A non-gzip entity
	 * gives null rather than an empty array.
	 */
	private static byte[] readGzipEntity(HttpEntity entity) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] data = null;

		if (hasEncoding(entity, "gzip")) {
			InputStream is = entity.getContent();
			GZIPInputStream gzs = new GZIPInputStream(is);

			byte[] buff = new byte[1024];
			int len;
			do {
				len = gzs.read(buff, 0, buff.length);
				if (len != -1) {
					os.write(buff, 0, len);
				}
			} while (len > -1);

			data = os.toByteArray();
		}

		return data;
	}

	/**
	 * Returns the entity unread, leaving the caller to consume it. On a non-200 status the body is
	 * consumed first so the connection is released.
	 */
	public static HttpEntity getEntity(String url, boolean isGzip)
			throws NetErrorException {
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			if (isGzip) {
				httpGet.addHeader("Accept-Encoding", "gzip");
			}
			HttpResponse response = client.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				NetErrorException e = new NetErrorException("ErrorCode:"
						+ responseCode);
				e.setErrorCode(1);
				e.setClientErrorCode(34);// Http非200
				throw e;
			}

			return response.getEntity();
		} catch (SSLException e) {
			NetErrorException exception = new NetErrorException(e.getClass()
					.getName(), e);
			exception.setErrorCode(2);
			exception.setClientErrorCode(35);
			throw exception;
		} catch (Exception e) {
			NetErrorException exception = new NetErrorException(e.getClass()
					.getName(), e);
			exception.setErrorCode(1);
			exception.setClientErrorCode(36);// 其他异常
			throw exception;
		}
	}

}
