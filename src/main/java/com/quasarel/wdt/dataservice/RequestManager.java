package com.quasarel.wdt.dataservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quasarel.wdt.dataservice.request.BaseRequest;
import com.quasarel.wdt.dataservice.request.ConfigRequest;
import com.quasarel.wdt.dataservice.request.PushRequest;
import com.quasarel.wdt.dataservice.response.BaseResponse;
import com.quasarel.wdt.dataservice.response.ConfigResponse;
import com.wowotuan.appfactory.exceptions.ServiceException;
import com.wowotuan.appfactory.service.impl.WebServiceImpl;

/**
 * Sends the data-service requests: a request's @Expose fields go to the server under its cmd, and
 * the answer fills the response class.
 */
public class RequestManager {
	private static RequestManager instance;
	private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Fetches the merchant's config; a good answer replaces the cached one.
	 */
	public void doGetConfigs(Context context) throws ServiceException {
		send(new ConfigRequest(context), ConfigResponse.class).saveData(context);
	}

	/**
	 * Registers the stored push token at the server.
	 */
	public void doPush(Context context) throws ServiceException {
		BaseResponse response = send(new PushRequest(context), BaseResponse.class);
		if (!"0".equals(response.getRet())) {
			throw new ServiceException(response.getTxt());
		}
	}

	private <T extends BaseResponse> T send(BaseRequest request, Class<T> type) throws ServiceException {
		return gson.fromJson(WebServiceImpl.post(request.getCmd(), gson.toJson(request)), type);
	}
}
