/*
 * Drives the home screen and the city choice screen under Robolectric against the server that
 * ServerTest provides. Each test first seeds the inputs: the device position through Device, and
 * the stored city, history and push token in shared preferences through Util. It then opens an
 * activity with openHome or openChoice, both of which call background.finish() before returning.
 * Finally it reads views, dialogs, toasts, broadcasts and what CityModule recorded. header reads
 * the choice list's row at position 0, where the located city is shown.
 */
package com.quasarel.wdt.citychoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quasarel.wdt.Background;
import com.quasarel.wdt.ServerTest;
import com.quasarel.wdt.Device;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.index.HomePageActivity;
import com.wowotuan.appfactory.dto.CityDto;
import com.wowotuan.appfactory.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AppServer;
import standin.CityModule;

/**
 * The fixed w320dp-h320dp screen gives the letter bar a laid-out height, which touch splits into
 * 28 equal bands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class CityTest extends ServerTest {
	/**
	 * Every helper calls finish() right after the step that starts loading, so the asserts that
	 * follow see the state after it.
	 */
	private final Background background = new Background();
	private final Application app = RuntimeEnvironment.getApplication();

	/** Stores the city as the one chosen earlier. */
	private void chosen(String id, String name) {
		// Only id and name are set, which is what home reads back through
		// Util.getFromShareToCityDto.
		CityDto city = new CityDto();
		city.setId(id);
		city.setName(name);
		Util.setCityDtoToShare(app, city);
	}

	private HomePageActivity openHome() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		background.finish();
		return home;
	}

	private CityChoiceActivity openChoice(Intent intent) {
		CityChoiceActivity choice = Robolectric.buildActivity(CityChoiceActivity.class, intent).setup().get();
		background.finish();
		return choice;
	}

	/** The located city's row on top of the choice screen's list. */
	private static String header(CityChoiceActivity choice) {
		ListView list = (ListView) choice.findViewById(R.id.citychoice_lv);
		return text(list.getAdapter().getView(0, null, list), R.id.citychoice_name);
	}

	/** Touches the letter bar on its label-th label (of 28). */
	private void touch(LetterListView letters, int label, int action) {
		// Aims at the middle of the label-th band: with a height of 320, label 8 gives (8 + 0.5) *
		// 320 / 28 ≈ 97.1 and label 0 gives about 5.7, while x stays at 10.
		float y = (label + 0.5f) * letters.getHeight() / 28;
		letters.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
		background.finish();
	}

	@Test
	public void theHomeTitleOffersTheCityTheDeviceIsIn() {
		// The stored city differs from the one the position resolves to, so home shows the change
		// prompt with the stored city as old and the located one as new.
		chosen("1", "北京");
		Util.setStringToShares(app, "prefs_str_token_xg", "token-a");
		Device.position(121.47, 31.23);
		HomePageActivity home = openHome();

		ChangCityDialog prompt = (ChangCityDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("北京", text(prompt.getWindow().getDecorView(), R.id.changecity_oldcity));
		assertEquals("上海", text(prompt.getWindow().getDecorView(), R.id.changecity_newcity));
		// Until the prompt is answered, the title keeps the stored city.
		assertEquals("北京", text(home.getWindow().getDecorView(), R.id.homepage_city));
		// The position was registered with the push token as lon,lat text under SetPushTag.
		assertEquals("121.47,31.23", CityModule.registered("SetPushTag", "token-a"));

		// Accepting closes the prompt, retitles home and overwrites the stored city, whose id
		// becomes 3.
		prompt.findViewById(R.id.changecity_change).performClick();
		assertFalse(prompt.isShowing());
		assertEquals("上海", text(home.getWindow().getDecorView(), R.id.homepage_city));
		assertEquals("3", Util.getFromShareToCityDto(app).getId());
	}

	@Test
	public void theChoiceScreenListsHistoryAndLettersAndReturnsThePick() throws Exception {
		chosen("1", "北京");
		Util.setStringToShares(app, "historyCity", "{\"id\":\"5\",\"name\":\"杭州\",\"nameIndex\":\"历史城市\"}");
		Util.setBooleanToShares(app, "isSingle", false);
		Util.setStringToShares(app, "prefs_str_token_xg", "token-b");
		// The position resolves to the stored city, so no prompt appears, as asserted just below.
		Device.position(116.40, 39.90);
		HomePageActivity home = openHome();
		assertNull(ShadowDialog.getLatestDialog());

		home.findViewById(R.id.homepage_city).performClick();
		// The title click starts the choice screen for a result and passes the located city as
		// GPScity; the test builds that screen from the same intent.
		Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("北京", ((CityDto) opened.getSerializableExtra("GPScity")).getName());
		CityChoiceActivity choice = openChoice(opened);

		// the located city, the history, then the cities under their letters
		ListView list = (ListView) choice.findViewById(R.id.citychoice_lv);
		assertEquals("北京", text(list.getAdapter().getView(0, null, list), R.id.citychoice_name));
		View history = list.getAdapter().getView(1, null, list);
		assertEquals("历史城市", text(history, R.id.citychoice_alpha));
		assertEquals("杭州", text(history, R.id.citychoice_name));
		assertEquals("H", text(list.getAdapter().getView(5, null, list), R.id.citychoice_alpha));
		// Eight rows in all: the located city, one history row and six city rows, with position 5
		// opening the H group.
		assertEquals(1 + 1 + 6, list.getAdapter().getCount());

		// the letter bar jumps to a letter's cities and back to the history
		LetterListView letters = (LetterListView) choice.findViewById(R.id.citychoice_letter);
		// Label 8 scrolls the list to position 4, and label 0 returns it to the history row at 1.
		touch(letters, 8, MotionEvent.ACTION_DOWN);
		assertEquals(4, list.getFirstVisiblePosition());
		touch(letters, 0, MotionEvent.ACTION_MOVE);
		assertEquals(1, list.getFirstVisiblePosition());
		touch(letters, 0, MotionEvent.ACTION_UP);

		((EditText) choice.findViewById(R.id.citychoice_search)).setText("s");
		// Filtering by s leaves the located row plus two matches; the click at position 1 picks
		// the first match.
		assertEquals(1 + 2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);

		assertTrue(choice.isFinishing());
		assertEquals(20, shadowOf(choice).getResultCode());
		// The result is handed back to home by hand with code 20. Home then retitles, stores the
		// pick and appends it to the '#'-separated history, which ends with two entries, the new
		// one last.
		shadowOf(home).receiveResult(opened, 20, shadowOf(choice).getResultIntent());
		assertEquals("上海", text(home.getWindow().getDecorView(), R.id.homepage_city));
		assertEquals("上海", Util.getFromShareToCityDto(app).getName());
		String[] stored = Util.getStringFromShares(app, "historyCity", "").split("#");
		assertEquals(2, stored.length);
		assertEquals("上海", Util.jsonToCityDto(stored[1]).getName());
		// The push registration arrives later, so the test polls up to 100 times at 50 ms, about 5
		// s, before checking for id 3.
		for (int i = 0; i < 100 && CityModule.registered("push", "token-b") == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("3", CityModule.registered("push", "token-b"));
	}

	@Test
	public void theChoiceScreenHearsTheDevicesPositionFromGpsLocating() {
		CityChoiceActivity choice = openChoice(new Intent(app, CityChoiceActivity.class));
		assertEquals(choice.getString(R.string.locatinerror), header(choice));

		Device.position(116.40, 39.90);
		choice = openChoice(new Intent(app, CityChoiceActivity.class));
		assertEquals("北京", header(choice));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast carries the position as lon,lat text: 116.40 and 39.90 appear as
		// 116.4 and 39.9, the way Java prints those doubles.
		assertEquals("116.4,39.9", sent.get(sent.size() - 1).getStringExtra("prefs_str_lon_lat"));
	}

	@Test
	public void aPlaceTheMerchantDoesNotServeBringsNoPrompt() {
		chosen("1", "北京");
		// A position that maps to no city gives neither prompt nor retitle, and the choice header
		// falls back to the locatinerror string.
		Device.position(100.0, 45.0);
		HomePageActivity home = openHome();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("北京", text(home.getWindow().getDecorView(), R.id.homepage_city));
		CityChoiceActivity choice = openChoice(new Intent(app, CityChoiceActivity.class));
		assertEquals(choice.getString(R.string.locatinerror), header(choice));

		// a known city outside the list is named, but can't be chosen
		Device.position(114.51, 38.04);
		openHome();
		assertNull(ShadowDialog.getLatestDialog());
		choice = openChoice(new Intent(app, CityChoiceActivity.class));
		assertEquals("石家庄", header(choice));
		ListView list = (ListView) choice.findViewById(R.id.citychoice_lv);
		// Clicking that named header row only toasts noservice_pro, and the screen stays open.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(choice.getString(R.string.noservice_pro), ShadowToast.getTextOfLatestToast());
		assertFalse(choice.isFinishing());
	}

	@Test
	public void aFailedCityListShowsTheReloadView() throws Exception {
		((WDTContext) app).getConfigs();
		server.stop();
		CityChoiceActivity choice = openChoice(new Intent(app, CityChoiceActivity.class));
		assertTrue(choice.findViewById(R.id.citychoice_reload).isShown());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));

		server = AppServer.start(0);
		choice.findViewById(R.id.reload_btn).performClick();
		background.finish();
		assertFalse(choice.findViewById(R.id.citychoice_reload).isShown());
		ListView list = (ListView) choice.findViewById(R.id.citychoice_lv);
		// After the restart and reload, the list holds the located row plus six cities; no history
		// row appears, since none was stored.
		assertEquals(1 + 6, list.getAdapter().getCount());
	}
}
