package com.wowotuan.appfactory.service;

import android.content.Context;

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

/**
 * The app server's calls. They block, so they run off the main thread.
 */
public interface WebService {

	/**
	 * Throws only for a network failure or a ret other than "0"; fields the answer lacks come back
	 * null.
	 */
	AdListDto GetAdList(RequestGetAdListDto request) throws ServiceException;

	MainContentListDto GetMainContentList(RequestMainFormDto request) throws ServiceException;

	/**
	 * The merchant's cities; with useCache the list an earlier call kept, if there is one.
	 */
	CityListDto getCitysList(RequestCityListDto request, Context context, boolean useCache) throws ServiceException;

	/**
	 * The request's location is "lon,lat"; the answer names the city it lies in.
	 */
	CityLocationDto getCityLocation(RequestCityLocationDto request) throws ServiceException;

	/**
	 * Tells the push service where the push user is.
	 */
	void setPushTag(RequestSetPushTag request) throws ServiceException;
}
