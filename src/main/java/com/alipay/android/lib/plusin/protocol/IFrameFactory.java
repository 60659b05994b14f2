/*
 * Contract for a per-protocol factory that FrameFactoryManager keys by getProtocolType; it calls
 * createWindow first and then populate.
 */
package com.alipay.android.lib.plusin.protocol;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.lib.plusin.ui.WindowData;

/**
 * 
 * Frame Factory
 * 
 */
public interface IFrameFactory {

	/**
	 * 创建并填充 FrameData Window Data
	 * 
	 * @return WindowData
	 * @throws FailOperatingException 
	 */
	WindowData createWindow(FrameData oldPageData) throws FailOperatingException;

	/**
	 * Receives the window data when createWindow returned one, otherwise the original page data.
	 */
	void populate(FrameData data) throws AppErrorException;
	
	ProtocolType getProtocolType();

}
