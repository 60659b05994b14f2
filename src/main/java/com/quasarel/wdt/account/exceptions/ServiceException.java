package com.quasarel.wdt.account.exceptions;

/**
 * A call to the account server failed: its message is the network's error.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the message is kept; the network error's cause and stack are not.
	 */
	public ServiceException(String message) {
		super(message);
	}
}
