package com.quasarel.wdt.branch.exceptions;

/**
 * A branch call failed: its message is the server's text or the network's error.
 */
public class ServiceException extends com.wowotuan.appfactory.exceptions.ServiceException {
	/**
	 * Extends the transport's exception, so a catch of that type also catches this one.
	 */
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
