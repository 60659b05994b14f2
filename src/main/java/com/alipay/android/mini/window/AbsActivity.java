/*
 * Base activity that takes assets and resources from the application context, builds its theme on
 * them, and checks whether another app's task is on top. Leaving the activity schedules a
 * follow-up 100 ms later on a handler whose pending callbacks are all dropped on destroy.
 */
package com.alipay.android.mini.window;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import unnamed.LeaveHintRunnable;

public class AbsActivity extends FragmentActivity {
	private Handler handler = new Handler();
	private Resources.Theme	theme;
	private int themeResId;

	/**
	 * Asks the activity manager for the single most recent task and reports true only when its top
	 * activity belongs to another package; an empty task list yields false.
	 */
	private boolean isOtherAppOnTop() {
		ActivityManager activityManager = (ActivityManager) 
		getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> appTask = activityManager
				.getRunningTasks(1);
		if (!appTask.isEmpty()) {
			ComponentName topActivity = appTask.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean checkOtherAppOnTop(AbsActivity activity) {
		return activity.isOtherAppOnTop();
	}

	@Override
	public AssetManager getAssets() {
		return getApplicationContext().getAssets();
	}

	@Override
	public ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

	@Override
	public Resources getResources() {
		return getApplicationContext().getResources();
	}

	/**
	 * Built once from the application resources, copied from the application theme when there is
	 * one, then overlaid with the id last passed to setTheme; a later setTheme records the id but
	 * the cached theme is not rebuilt.
	 */
	@Override
	public Theme getTheme() {
		if (theme == null) {
			theme = getResources().newTheme();
			Resources.Theme appTheme;
			if ((appTheme = getApplicationContext().getTheme()) != null) {
				theme.setTo(appTheme);
			}
			theme.applyStyle(themeResId,true);
		}
		return theme;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Drops the delayed leave-hint runnable and any other pending work before the activity
		// goes away.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		handler.postDelayed(new LeaveHintRunnable(this), 100);
	}

	@Override
	public void setTheme(int resid){
		super.setTheme(resid);
		themeResId = resid;
	}
}
