package com.quasarel.wdt;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasarel.wdt.index.HomePageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;

/**
 * The start: the stand-in server (port: -Dport, else a free one), the device's position (-Dposition
 * "lon,lat", else none) and the launcher screen, whose texts (and the city prompt's) are printed once
 * its requests have answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class Start {
	@BeforeClass
	public static void server() throws Exception {
		// Port 0 takes a free port. The server is never stopped here, so it stays up for the whole
		// run.
		System.out.println("stand-in server: " + AppServer.start(Integer.getInteger("port", 0)).url(""));
	}

	@Test
	public void start() {
		// Made before the screen opens, so the screen's first requests are held until finish.
		Background background = new Background();
		if (System.getProperty("position") != null) {
			// The value must be "lon,lat"; without a comma the index throws.
			String[] position = System.getProperty("position").split(",");
			Device.position(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
		}
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// All requests and their follow-ups answer before anything is printed.
		background.finish();
		print(home.getWindow().getDecorView());
		// The city prompt, if a dialog was shown.
		if (ShadowDialog.getLatestDialog() != null) {
			print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// Only text really on screen counts: shown, partly inside the 1200dp-high window, and not
		// empty.
		if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
