package com.quasarel.wdt.account.third.service;

import com.quasarel.wdt.account.exceptions.ServiceException;
import com.quasarel.wdt.account.third.dto.RequestChangeMobDto;
import com.quasarel.wdt.account.third.dto.RequestCheckSmsCodeDto;
import com.quasarel.wdt.account.third.dto.RequestVerifyCodeDto;

/**
 * The account server's calls. Each answers "0" when it went well, else the server's message. They
 * block, so they run off the main thread.
 */
public interface WebService {

	/**
	 * Failures of the network throw; a server refusal comes back as its text instead.
	 */
	String GetSmsCode(RequestVerifyCodeDto request) throws ServiceException;

	/**
	 * A wrong code is not an exception: it is returned as the server's text rather than "0".
	 */
	String CheckSmsCode(RequestCheckSmsCodeDto request) throws ServiceException;

	String ChangeMobile(RequestChangeMobDto request) throws ServiceException;
}
