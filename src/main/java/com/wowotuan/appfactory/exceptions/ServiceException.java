package com.wowotuan.appfactory.exceptions;

/**
 * A call to the app's server failed: its message is the server's text or the network's error.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * message can be null when the IOException carried no message.
	 */
	public ServiceException(String message) {
		super(message);
	}
}
