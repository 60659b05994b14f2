package com.quasarel.wdt.dataservice;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.quasarel.wdt.citychoice.GPSLocating;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.dataservice.response.ConfigResponse;
import com.wowotuan.appfactory.exceptions.ServiceException;
import com.wowotuan.appfactory.utility.SessionManager;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The application: opens the session, readies the device location (GPSLocating) and fetches the
 * merchant's config, which every screen reads for its colours, style and toolbar.
 */
public class WDTContext extends Application {
	/** True while the main screen is open. */
	public static boolean isOpened;

	private Configs configs;
	private FutureTask<Configs> configsTask;

	@Override
	public void onCreate() {
		super.onCreate();
		SessionManager.init(this);
		GPSLocating.getInstance().init(this, new LocationClient(this));
		// The config is fetched on every start; it is cached for the next start
		configsTask = new FutureTask<Configs>(new Callable<Configs>() {
			@Override
			public Configs call() {
				try {
					// A failed fetch is only logged, and the task still returns whatever config is
					// cached, which may be null.
					RequestManager.getInstance().doGetConfigs(WDTContext.this);
				} catch (ServiceException e) {
					e.printStackTrace();
				}
				return new ConfigResponse(WDTContext.this).getConfigs();
			}
		});
		// The fetch runs on its own thread so that start-up does not wait on the network.
		new Thread(configsTask).start();
	}

	/**
	 * The cached config of an earlier start, else the one this start fetches (waiting for it).
	 */
	public Configs getConfigs() {
		// A cached config is used at once, even while this start's fetch is still running.
		if (configs == null) {
			configs = new ConfigResponse(this).getConfigs();
		}
		if (configs == null) {
			try {
				// This blocks the caller until the fetch ends. If it fails, configs stays null,
				// and the next call reads the cache again.
				configs = configsTask.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return configs;
	}
}
