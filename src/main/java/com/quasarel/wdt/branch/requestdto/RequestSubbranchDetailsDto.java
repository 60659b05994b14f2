package com.quasarel.wdt.branch.requestdto;

/**
 * The request of getSubBranchDetails: which branch of which merchant.
 */
public class RequestSubbranchDetailsDto {
	private String branchid;
	private String merchantid;
	private String pid;

	public void setBranchid(String branchid) {
		this.branchid = branchid;
	}

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
