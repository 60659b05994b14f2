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

import standin.AppServer;

/**
 * The start: the stand-in server (port: -Dport, else a free one) and the launcher screen, whose
 * texts are printed once its requests have answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class Start {
	@BeforeClass
	public static void server() throws Exception {
		System.out.println("stand-in server: " + AppServer.start(Integer.getInteger("port", 0)).url(""));
	}

	@Test
	public void start() {
		Background background = new Background();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		background.finish();
		print(home.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
