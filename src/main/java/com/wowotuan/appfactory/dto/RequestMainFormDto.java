package com.wowotuan.appfactory.dto;

/**
 * Asks for one category of the home list; cmd names the category.
 */
public class RequestMainFormDto {
	private String merchantid;
	private String pid;
	/**
	 * Only written into the body: GetMainContentList asks the server whatever this is.
	 */
	private boolean loadFromCatch;
	private String cmd;

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setLoadFromCatch(boolean loadFromCatch) {
		this.loadFromCatch = loadFromCatch;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
}
