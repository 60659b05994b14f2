package com.wowotuan.appfactory.service.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wowotuan.appfactory.dto.AdListDto;
import com.wowotuan.appfactory.dto.CityListDto;
import com.wowotuan.appfactory.dto.CityLocationDto;
import com.wowotuan.appfactory.dto.MainContentListDto;
import com.wowotuan.appfactory.dto.RequestCityListDto;
import com.wowotuan.appfactory.dto.RequestCityLocationDto;
import com.wowotuan.appfactory.dto.RequestGetAdListDto;
import com.wowotuan.appfactory.dto.RequestMainFormDto;
import com.wowotuan.appfactory.dto.RequestSetPushTag;
import com.wowotuan.appfactory.exceptions.ServiceException;
import com.wowotuan.appfactory.service.WebService;
import com.wowotuan.appfactory.utility.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the app's server: each call posts its request as JSON to the server's address plus the
 * call's name. An answer carries ret ("0" when it went well), txt (the server's message) and the
 * result's own fields.
 */
public class WebServiceImpl implements WebService {
	/**
	 * Gson instances are thread-safe, so calls on different threads can share this one.
	 */
	private static final Gson gson = new Gson();

	/**
	 * The server's address: the system property wdt.server, else port 8080 of this machine.
	 */
	public static String getServerUrl() {
		return System.getProperty("wdt.server", "http://127.0.0.1:8080/");
	}

	@Override
	public AdListDto GetAdList(RequestGetAdListDto request) throws ServiceException {
		return call("GetAdList", request, AdListDto.class);
	}

	@Override
	public MainContentListDto GetMainContentList(RequestMainFormDto request) throws ServiceException {
		return call("GetMainContentList", request, MainContentListDto.class);
	}

	@Override
	public CityListDto getCitysList(RequestCityListDto request, Context context, boolean useCache) throws ServiceException {
		return callKept(context, "prefs_str_citylist", useCache, "GetCityList", request, CityListDto.class);
	}

	/**
	 * The call's answer, kept under key for the next time; with useCache a kept answer is returned
	 * without asking the server.
	 */
	public static <T> T callKept(Context context, String key, boolean useCache, String name, Object request, Class<T> type)
			throws ServiceException {
		String kept = Util.getStringFromShares(context, key, "");
		if (useCache && !kept.equals("")) {
			return gson.fromJson(kept, type);
		}
		// A failed call throws before anything is stored, so the kept answer survives the failure.
		T answer = call(name, request, type);
		// The typed result is stored, not the raw answer, so a DTO without ret or txt keeps
		// neither.
		Util.setStringToShares(context, key, gson.toJson(answer));
		return answer;
	}

	@Override
	public CityLocationDto getCityLocation(RequestCityLocationDto request) throws ServiceException {
		return call("GetCityLocation", request, CityLocationDto.class);
	}

	@Override
	public void setPushTag(RequestSetPushTag request) throws ServiceException {
		// Read as JsonObject only so that ret is checked; the result is dropped.
		call("SetPushTag", request, JsonObject.class);
	}

	public static <T> T call(String name, Object request, Class<T> type) throws ServiceException {
		JsonObject answer = gson.fromJson(post(name, gson.toJson(request)), JsonObject.class);
		// An answer without ret or txt throws NullPointerException here, not ServiceException.
		if (!"0".equals(answer.get("ret").getAsString())) {
			throw new ServiceException(answer.get("txt").getAsString());
		}
		// The same object is mapped onto the result type; keys the type lacks are ignored.
		return gson.fromJson(answer, type);
	}

	/**
	 * Posts a JSON body to the server under the given name and returns the answer's text.
	 */
	public static String post(String name, String json) throws ServiceException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl() + name).openConnection();
			// The 15 s limits apply separately, one to connecting and one to each read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Any status but 200 throws before the body is read, so such a body never reaches the
			// message.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ServiceException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads to the end of the stream; the whole body is held in memory.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new ServiceException(e.getMessage());
		}
	}
}
