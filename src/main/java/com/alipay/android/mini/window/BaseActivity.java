/*
 * Ties each screen to a biz id, the key under which BizDataSource holds its per-business data,
 * with 0 meaning none yet. The id comes from the launching intent's CallingPid extra, is saved
 * into the instance state bundle, and is read back on restore before the intent is handled again.
 * On destroy the keyboard is hidden and, when the release flag is set, the biz context is cleaned
 * up and its data removed.
 */
package com.alipay.android.mini.window;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alipay.android.app.data.BizDataSource;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.mini.keyboard.MiniKeyboardUtil;

import java.lang.reflect.Method;

public class BaseActivity extends AbsActivity {
	public static final String CALLING_PID_KEY = "CallingPid";

	/**
	 * 当前activity所属的bizId，0表示还没有
	 */
	public int bizId = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		try {
			MiniKeyboardUtil.hideKeyboard(this, MiniKeyboardUtil.HIDE_FLAG);
			// 删除Biz级别全局数据对象之前需要进行清理工作
			boolean releaseBizData = Boolean.parseBoolean(GlobalConstant.RELEASE_BIZ_DATA);
			// The flag is parsed case-insensitively; any value other than "true" keeps the biz
			// data after this activity is gone.
			if (releaseBizData) {
				BizDataSource.getInstance().getBizData(bizId).getBizContext().cleanUp();
				BizDataSource.getInstance().removeBizData(bizId);
			}
		} catch (AppErrorException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		
		handleIntent(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(CALLING_PID_KEY, bizId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reads the biz id from the intent, defaulting to 0, and has that biz's intent data read from
	 * this activity. A missing id throws and is caught here, so callers only see false; true means
	 * the data was read.
	 */
	protected boolean handleIntent(Intent intent) {
		boolean ret = false;
		bizId = intent.getIntExtra(CALLING_PID_KEY, 0);
		try {
			if (bizId == 0) {
				throw new AppErrorException(this.getClass(), "no biz id(" + 72
						+ ")");
			}
			BizDataSource.getInstance().getBizData(bizId).getIntentData().readFrom(this);
			ret = true;
		} catch (AppErrorException e) {
			LogUtils.printExceptionStackTrace(e);
		}

		return ret;
	}

	/**
	 * 从保存的bundle中后续的恢复
	 * 
	 * @param savedInstanceState
	 *            保存了activity UI数据的Bundle
	 */
	protected boolean restoreFromBundle(Bundle savedInstanceState) {

		if (null != savedInstanceState) {

			// Only fills an unset id; handleIntent below then replaces bizId with the intent's
			// extra.
			if (bizId == 0) {
				bizId = savedInstanceState.getInt(CALLING_PID_KEY);
			}

			try {
				BizDataSource.getInstance().getBizData(bizId).getBizContext().cleanUp();
			} catch (AppErrorException e) {
				LogUtils.printExceptionStackTrace(e);
				return false;
			}
		}

		return handleIntent(getIntent());
	}

	/**
	 * 通过反射关闭点击窗口外部区域时结束activity
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Turns off finishing on an outside tap by reflection; if the method cannot be found or
		// invoked, the exception is logged and the platform behaviour stays.
		try {
			Method m = this.getClass().getMethod(
					"setFinishOnTouchOutside", boolean.class);
			if (m != null) {
				m.setAccessible(true);
				m.invoke(this, false);
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
	}
}
