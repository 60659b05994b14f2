package com.wowotuan.appfactory.service;

import com.wowotuan.appfactory.dto.AdListDto;
import com.wowotuan.appfactory.dto.MainContentListDto;
import com.wowotuan.appfactory.dto.RequestGetAdListDto;
import com.wowotuan.appfactory.dto.RequestMainFormDto;
import com.wowotuan.appfactory.exceptions.ServiceException;

/**
 * The app server's calls. They block, so they run off the main thread.
 */
public interface WebService {

	AdListDto GetAdList(RequestGetAdListDto request) throws ServiceException;

	MainContentListDto GetMainContentList(RequestMainFormDto request) throws ServiceException;
}
