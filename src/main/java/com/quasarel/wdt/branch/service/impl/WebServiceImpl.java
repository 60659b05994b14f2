package com.quasarel.wdt.branch.service.impl;

import com.quasarel.wdt.branch.exceptions.ServiceException;
import com.quasarel.wdt.branch.requestdto.RequestSubbranchDetailsDto;
import com.quasarel.wdt.branch.responsedto.SubbranchDetailsDto;
import com.quasarel.wdt.branch.service.WebService;

/**
 * The branch calls over the app's transport (com.wowotuan.appfactory's WebServiceImpl).
 */
public class WebServiceImpl implements WebService {

	@Override
	public SubbranchDetailsDto getSubBranchDetails(RequestSubbranchDetailsDto request) throws ServiceException {
		try {
			// The transport turns the answer into SubbranchDetailsDto.
			return com.wowotuan.appfactory.service.impl.WebServiceImpl.call("getSubBranchDetails", request,
					SubbranchDetailsDto.class);
		} catch (com.wowotuan.appfactory.exceptions.ServiceException e) {
			// Rethrown as the branch type with the same message; the original is not kept as
			// cause.
			throw new ServiceException(e.getMessage());
		}
	}
}
