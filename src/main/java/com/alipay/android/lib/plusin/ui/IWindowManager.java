package com.alipay.android.lib.plusin.ui;

import com.alipay.android.app.data.BizUiData;
import com.alipay.android.app.data.DataProcessor;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.sys.IDispose;

/**
 * 窗口管理器
 * 
 */
public interface IWindowManager extends IDispose {

	/**
     * 显示窗口
     * @param data
     * @throws AppErrorException 
     */
    public void showWindow(DataProcessor processor, WindowData data) throws AppErrorException;
    
    /**
     * 显示异常
     * 
     * @param processor
     * @param e
     * @throws AppErrorException
     */
    public void showError(DataProcessor processor, Exception e) throws AppErrorException;

    /**
     * 显示消息
     * 
     * @param title
     * @param msg
     */
    public void showMessage(DataProcessor processor, final String title, final String msg, final String okText, final String cancelText);

    /**
     * @param data
     */
    public void updateBizUi(BizUiData data);

    /**
     * 收到事件通知
     *
     * @param notify
     */
    public void notifyEvent(Object notify);

    /**
     * 查询控件窗口是否正在显示
     * @return
     */
    boolean isShowing();

}
