/*
 * Tests FindPasswordActivity against the ServerTest server and covers four flows. These are
 * sending and checking an SMS code, typing a wrong code, entering a malformed phone number, and
 * changing the bound phone when type is 1. A last test checks the bitmap tint helper. AsyncTasks
 * run inline, so each tap's request and its result are complete once tap has idled the main
 * looper. AccountModule.sentCode reads back the code the server recorded for a phone number and
 * the second argument, which lets a test type the correct code or deliberately avoid it.
 */
package com.quasarel.wdt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quasarel.wdt.account.third.activity.FindPasswordActivity;
import com.quasarel.wdt.account.util.XferProcessBitmapAction;
import com.quasarel.wdt.dataservice.WDTContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.AccountModule;
import com.quasarel.wdt.ServerTest;


@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	/**
	 * Runs before every test and before any activity exists, so each task the screens start uses
	 * the inline executor.
	 */
	@Before
	public void runTasksInPlace() {
		// With Runnable::run as executor, a task's background work runs synchronously on whatever
		// thread submits it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * extras must come as alternating keys and values; ("type", "1", "username", "13800138000")
	 * puts two extras, while an odd count would index past the end.
	 */
	private static Activity open(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
	}

	/**
	 * Clicks, then idles the main looper so posted handlers and the results of inline tasks are
	 * processed before the test reads state.
	 */
	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void findPasswordSendsAndChecksTheSmsCode() {
		Activity activity = open("username", "13700137000");
		assertEquals("13700137000", ((EditText) activity.findViewById(R.id.register_account)).getText().toString());
		// A valid number makes the send button toast that the code was sent and then disable
		// itself.
		tap(activity, R.id.smsbutton);
		assertTrue(ShadowToast.showedToast("我们已将短信验证码发送到您的手机"));
		assertFalse(activity.findViewById(R.id.smsbutton).isEnabled());
		type(activity, R.id.smscode, AccountModule.sentCode("13700137000", "2"));
		tap(activity, R.id.findpass_next);
		// With the right code, the next step shows no further toast, so the count stays at the
		// single toast from sending.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void wrongCodeShowsTheServersMessage() {
		Activity activity = open("username", "13600136000");
		tap(activity, R.id.smsbutton);
		// Picks whichever of 000000 and 111111 differs from the code the server sent, so the typed
		// code is always wrong.
		type(activity, R.id.smscode, AccountModule.sentCode("13600136000", "2").equals("000000") ? "111111" : "000000");
		tap(activity, R.id.findpass_next);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badlyFormedPhoneSendsNoCode() {
		// Only ten digits, so the app rejects the number itself: the server records no code and
		// the button stays enabled.
		Activity activity = open("username", "1350013500");
		tap(activity, R.id.smsbutton);
		assertEquals("请输入格式正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(AccountModule.sentCode("1350013500", "2"));
		assertTrue(activity.findViewById(R.id.smsbutton).isEnabled());
	}

	@Test
	public void changeMobileBindsTheNewNumberAndSignsOut() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs_wdt", 0);
		// Writes a signed-in session into prefs_wdt so the change-mobile flow has login state to
		// clear.
		prefs.edit().putBoolean("isUserLoginSuccess", true).putString("username", "13800138000").putString("nickname", "Lin").commit();
		// type 1 switches the screen into change-mobile mode, with its own title and confirm
		// button text.
		Activity activity = open("type", "1", "username", "13800138000");
		assertEquals("更换手机号", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("确定", ((Button) activity.findViewById(R.id.findpass_next)).getText().toString());
		type(activity, R.id.register_account, "13900139000");
		tap(activity, R.id.smsbutton);
		type(activity, R.id.smscode, AccountModule.sentCode("13900139000", "4"));
		tap(activity, R.id.findpass_next);
		assertTrue(ShadowToast.showedToast("手机号更换成功"));
		// The server's data now holds the new number for its first account, and the local session
		// is reset to false and empty strings.
		assertEquals("13900139000", server.data.getAsJsonArray("accounts").get(0).getAsJsonObject().get("phone").getAsString());
		assertFalse(prefs.getBoolean("isUserLoginSuccess", true));
		assertEquals("", prefs.getString("username", null));
		assertEquals("", prefs.getString("nickname", null));
		// After the success toast, the latest toast is the wxerror string and the activity is
		// finishing.
		assertEquals(RuntimeEnvironment.getApplication().getString(com.quasarel.wdt.R.string.wxerror), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Native graphics mode gives bitmaps real pixels, so getPixel reads what onProcess actually
	 * drew.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void locationIconIsTintedWithTheConfigColour() {
		WDTContext app = (WDTContext) RuntimeEnvironment.getApplication();
		XferProcessBitmapAction action = new XferProcessBitmapAction(app);
		// onPreProcess gives null for a name other than location; for location its result goes to
		// onProcess, which tints the centre with the config's background colour and leaves corner
		// (0,0) fully transparent.
		assertNull(action.onPreProcess("avatar"));
		Bitmap icon = action.onProcess("location", action.onPreProcess("location"));
		assertEquals(app.getConfigs().getBgColor(), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
		assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
	}
}
