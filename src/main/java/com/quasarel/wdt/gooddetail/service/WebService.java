package com.quasarel.wdt.gooddetail.service;

import android.content.Context;

import com.quasarel.wdt.gooddetail.exceptions.ServiceException;
import com.quasarel.wdt.gooddetail.requestdto.RequestGetgoodsinfoDto;
import com.quasarel.wdt.gooddetail.requestdto.RequestGoodsListDto;
import com.quasarel.wdt.gooddetail.requestdto.RequestPtDetailsDto;
import com.quasarel.wdt.gooddetail.requestdto.RequestPtGoodsDetailDto;
import com.quasarel.wdt.gooddetail.responsedto.GoodsListDto;
import com.quasarel.wdt.gooddetail.responsedto.GoodsOrderInfoDto;
import com.quasarel.wdt.gooddetail.responsedto.PtDetailsDto;
import com.quasarel.wdt.gooddetail.responsedto.PtGoodsDetailsDto;

/**
 * The app server's goods and activity calls. They block, so they run off the main thread.
 */
public interface WebService {

	/**
	 * Each call throws ServiceException carrying the transport's message when the request fails.
	 */
	PtDetailsDto getPtDetail(RequestPtDetailsDto request) throws ServiceException;

	PtGoodsDetailsDto getPtGoodsDetail(RequestPtGoodsDetailDto request) throws ServiceException;

	/**
	 * The upper-case name matches the server method name the implementation sends.
	 */
	GoodsOrderInfoDto GetGoodOrderInfo(RequestGetgoodsinfoDto request) throws ServiceException;

	/**
	 * The first page of a goods list; the copy kept from last time when the request allows it.
	 */
	GoodsListDto getGoodsList(RequestGoodsListDto request, Context context) throws ServiceException;

	/**
	 * A later page of a goods list, always from the server.
	 */
	GoodsListDto getGoodsListByPage(RequestGoodsListDto request, Context context) throws ServiceException;
}
