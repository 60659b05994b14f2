/*
 * Holds the headers, content, signature and extra string of one exchange, and callers set and read
 * each field directly. clear() drops only the content and signature; the headers and extra value
 * survive it.
 */
package com.alipay.android.app.data;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class InteractionData {
	private Header[] headers = null;
	private String content = null;
	private String signature = null;
	private String extra = null;
	public static final String CONTENT_TYPE = "application/octet-stream;binary/octet-stream";

	public void setContent(String content) {
		this.content = content;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	public Header[] getHeaders() {
		return headers;
	}

	/**
	 * Returns null, not an empty list, when headers is null or empty. Otherwise it builds a new
	 * BasicHeader from each header's name and value, in array order.
	 */
	public ArrayList getHeaderList() {
		ArrayList result = null;
		if (headers != null && headers.length != 0) {
			result = new ArrayList<BasicHeader>();
			for (Header header : headers) {
				result.add(new BasicHeader(header.getName(), header.getValue()));
			}
		}
		return result;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getContent() {
		return content;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSignature() {
		return signature;
	}

	public void clear() {
		signature = null;
		content = null;
	}

	public String getExtra() {
		return extra;
	}
}
