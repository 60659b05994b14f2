package com.quasarel.wdt.branch.service;

import com.quasarel.wdt.branch.exceptions.ServiceException;
import com.quasarel.wdt.branch.requestdto.RequestSubbranchDetailsDto;
import com.quasarel.wdt.branch.responsedto.SubbranchDetailsDto;

/**
 * The app server's branch calls. They block, so they run off the main thread.
 */
public interface WebService {

	/**
	 * A failure is thrown, never returned as text as the account calls do.
	 */
	SubbranchDetailsDto getSubBranchDetails(RequestSubbranchDetailsDto request) throws ServiceException;
}
