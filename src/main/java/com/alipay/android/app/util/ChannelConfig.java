/*
 * Reads key-value settings from a properties file in the app's assets and answers lookups from
 * them; before loadConfig runs, lookups find nothing.
 */
package com.alipay.android.app.util;

import android.content.Context;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class ChannelConfig {

	Properties properties = new Properties();
	private String configFile = "channel.config";

	/**
	 * A read error is logged and leaves properties partly or wholly empty; both readers are closed
	 * and close errors ignored.
	 */
	private void loadFromAssets(String filePath, Context ctx) {
		InputStreamReader isr = null;
		BufferedReader reader = null;
		try {
			isr = new InputStreamReader(ctx.getResources().getAssets().open(filePath));
			reader = new BufferedReader(isr);
			properties.load(reader);
		} catch (IOException e) {
			LogUtils.logError(e.getMessage());
		} finally {
			if (isr != null)
				try {
					isr.close();
				} catch (IOException e1) {
				} 
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
				}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
	}

	protected void onSaveInstanceState(Bundle outState) {
	}

	public String getProperty(String key) {
		return (key == null || key.length() == 0) ? "" : properties.getProperty(key);
	}

	/**
	 * Each call starts from new Properties, so keys from an earlier load do not survive a reload.
	 */
	public void loadConfig(Context ctx) {
		properties = new Properties();
		if (properties.isEmpty()) {

			loadFromAssets(configFile, ctx);
		}
	}

}
