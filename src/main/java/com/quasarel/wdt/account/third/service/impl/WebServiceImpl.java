package com.quasarel.wdt.account.third.service.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quasarel.wdt.account.exceptions.ServiceException;
import com.quasarel.wdt.account.third.dto.RequestChangeMobDto;
import com.quasarel.wdt.account.third.dto.RequestCheckSmsCodeDto;
import com.quasarel.wdt.account.third.dto.RequestVerifyCodeDto;
import com.quasarel.wdt.account.third.service.WebService;

/**
 * The account calls over the app's transport (com.wowotuan.appfactory.service.impl.WebServiceImpl).
 */
public class WebServiceImpl implements WebService {
	private static final Gson gson = new Gson();

	/**
	 * The context is not used; every call goes through the static transport.
	 */
	public WebServiceImpl(Context context) {
	}

	@Override
	public String GetSmsCode(RequestVerifyCodeDto request) throws ServiceException {
		return call("GetSmsCode", request);
	}

	@Override
	public String CheckSmsCode(RequestCheckSmsCodeDto request) throws ServiceException {
		return call("CheckSmsCode", request);
	}

	@Override
	public String ChangeMobile(RequestChangeMobDto request) throws ServiceException {
		return call("ChangeMobile", request);
	}

	/**
	 * "0" when the server's ret is "0", else the server's message.
	 */
	private static String call(String name, Object request) throws ServiceException {
		try {
			// The DTO becomes JSON by its field names and is posted under the call's name.
			JsonObject answer = gson.fromJson(com.wowotuan.appfactory.service.impl.WebServiceImpl.post(name,
					gson.toJson(request)), JsonObject.class);
			// ret is read as text, so a numeric 0 in the answer also matches "0".
			String ret = answer.get("ret").getAsString();
			// On success the "0" itself is returned, so callers compare against "0". On failure
			// the txt is returned.
			return ret.equals("0") ? ret : answer.get("txt").getAsString();
		} catch (com.wowotuan.appfactory.exceptions.ServiceException e) {
			// Only the message crosses over; this module's exception keeps no cause.
			throw new ServiceException(e.getMessage());
		}
	}
}
