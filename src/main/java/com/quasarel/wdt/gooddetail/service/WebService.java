package com.quasarel.wdt.gooddetail.service;

import com.quasarel.wdt.gooddetail.exceptions.ServiceException;
import com.quasarel.wdt.gooddetail.requestdto.RequestGetgoodsinfoDto;
import com.quasarel.wdt.gooddetail.requestdto.RequestPtDetailsDto;
import com.quasarel.wdt.gooddetail.requestdto.RequestPtGoodsDetailDto;
import com.quasarel.wdt.gooddetail.responsedto.GoodsOrderInfoDto;
import com.quasarel.wdt.gooddetail.responsedto.PtDetailsDto;
import com.quasarel.wdt.gooddetail.responsedto.PtGoodsDetailsDto;

/**
 * The app server's goods and activity calls. They block, so they run off the main thread.
 */
public interface WebService {

	PtDetailsDto getPtDetail(RequestPtDetailsDto request) throws ServiceException;

	PtGoodsDetailsDto getPtGoodsDetail(RequestPtGoodsDetailDto request) throws ServiceException;

	GoodsOrderInfoDto GetGoodOrderInfo(RequestGetgoodsinfoDto request) throws ServiceException;
}
