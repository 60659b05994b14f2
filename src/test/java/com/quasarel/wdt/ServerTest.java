package com.quasarel.wdt;

import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.AppServer;

/**
 * A test of the app against the stand-in server, which runs while the test class does.
 */
public abstract class ServerTest {
	protected static AppServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes a free port. One server serves every test of the class, so data one test
		// changes stays for the next.
		server = AppServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The text of the TextView id below view. */
	protected static String text(View view, int id) {
		// A missing id or a view that is not a TextView throws.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
