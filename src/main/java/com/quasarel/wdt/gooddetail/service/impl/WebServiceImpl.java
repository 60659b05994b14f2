/*
 * Each call is handed to appfactory's WebServiceImpl with a server call name and the response
 * class. Any appfactory ServiceException is rethrown as this package's ServiceException, built
 * from the message alone. The first page of a goods list goes through callKept, with a stored-copy
 * key and the request's load-from-cache flag. Later pages and the detail and order calls go
 * through the plain call helper.
 */
package com.quasarel.wdt.gooddetail.service.impl;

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
import com.quasarel.wdt.gooddetail.service.WebService;

/**
 * The goods and activity calls over the app's transport (com.wowotuan.appfactory's WebServiceImpl).
 */
public class WebServiceImpl implements WebService {

	@Override
	public PtDetailsDto getPtDetail(RequestPtDetailsDto request) throws ServiceException {
		return call("getPtDetail", request, PtDetailsDto.class);
	}

	@Override
	public PtGoodsDetailsDto getPtGoodsDetail(RequestPtGoodsDetailDto request) throws ServiceException {
		return call("getPtGoodsDetail", request, PtGoodsDetailsDto.class);
	}

	@Override
	public GoodsOrderInfoDto GetGoodOrderInfo(RequestGetgoodsinfoDto request) throws ServiceException {
		return call("GetGoodOrderInfo", request, GoodsOrderInfoDto.class);
	}

	/**
	 * Keeps each first page it fetches, one copy per sort order and tag.
	 */
	@Override
	public GoodsListDto getGoodsList(RequestGoodsListDto request, Context context) throws ServiceException {
		try {
			// The key gives one stored copy per sort and tag. Sort "2" and tag "7" give
			// "prefs_str_goodslist_2_7"; a null tag gives "prefs_str_goodslist_2_null".
			return com.wowotuan.appfactory.service.impl.WebServiceImpl.callKept(context,
					"prefs_str_goodslist_" + request.getSort() + "_" + request.getTag(), request.isLoadFromCache(),
					"getGoodsList", request, GoodsListDto.class);
		} catch (com.wowotuan.appfactory.exceptions.ServiceException e) {
			throw new ServiceException(e.getMessage());
		}
	}

	@Override
	public GoodsListDto getGoodsListByPage(RequestGoodsListDto request, Context context) throws ServiceException {
		// This uses the same server call name as getGoodsList but skips callKept, so this path
		// never reads or replaces the stored first page.
		return call("getGoodsList", request, GoodsListDto.class);
	}

	/**
	 * This is shared by every call except getGoodsList. Only the appfactory exception's message is
	 * carried into the new exception, not its cause or type.
	 */
	private static <T> T call(String name, Object request, Class<T> type) throws ServiceException {
		try {
			return com.wowotuan.appfactory.service.impl.WebServiceImpl.call(name, request, type);
		} catch (com.wowotuan.appfactory.exceptions.ServiceException e) {
			throw new ServiceException(e.getMessage());
		}
	}
}
