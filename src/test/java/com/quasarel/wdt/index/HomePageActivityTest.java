/*
 * Checks the home screen against the server: merchant config, ad banner, the category list with
 * its heads and goods, row clicks, reload after failures, and answers read back from storage. open
 * builds HomePageActivity and calls background.finish(). Some tests edit server.data before
 * opening, or stop the server and start a new one with AppServer.start, so each load meets the
 * answer the test set up.
 */
package com.quasarel.wdt.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quasarel.wdt.Background;
import com.quasarel.wdt.ServerTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.response.AdvertisingListResponse;
import com.quasarel.wdt.dataservice.response.ConfigResponse;
import com.wowotuan.appfactory.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest extends ServerTest {
	private final Background background = new Background();

	private HomePageActivity open() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		background.finish();
		return home;
	}

	@Test
	public void showsTheServersConfigAdsAndGoodsAndOpensATappedRow() {
		HomePageActivity home = open();
		assertEquals("\u9996\u9875", text(home.getWindow().getDecorView(), R.id.homepage_shopname));
		// The title bar's color is compared as a packed ARGB int taken from its ColorDrawable.
		assertEquals(0xFF2E7D32, ((ColorDrawable) home.findViewById(R.id.home_title).getBackground()).getColor());
		// the banner cycles through the ads, titling the one it shows
		String[] ads = { "Spring menu: 20% off", "Our new branch is open", "Vote for the dish of the month" };
		ViewPager pager = (ViewPager) home.findViewById(R.id.homepage_pager);
		assertTrue(pager.getHeight() > 0);
		// As the banner cycles, the current item can run past the ad count, so it is taken modulo
		// 3: item 4 gives 4 % 3 = 1, the second ad.
		int shown = pager.getCurrentItem() % ads.length;
		assertEquals(ads[shown], text(home.getWindow().getDecorView(), R.id.homepage_reconame));
		assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.indicator)).getChildCount());

		// pull header, ad header, then offer, vote, promotion x2, boutique, each run under its head
		ListView list = (ListView) home.findViewById(R.id.homepage_lv);
		// Position 4 is the first promotion row; it carries its category head along with the name
		// and prices without decimals.
		View promotion = list.getAdapter().getView(4, null, list);
		assertEquals("促销", text(promotion, R.id.homepage_activityname));
		assertEquals("Steamed fish", text(promotion, R.id.homepage_goodsname));
		assertEquals("¥54", text(promotion, R.id.homepage_newprice));
		assertEquals("¥68", text(promotion, R.id.homepage_oldprice));
		assertEquals("Roast duck", text(list.getAdapter().getView(6, null, list), R.id.homepage_goodsname));
		// The image is asserted only after finish(), once the bitmap has been loaded.
		background.finish();
		assertTrue(((ImageView) promotion.findViewById(R.id.homepage_image)).getDrawable() instanceof BitmapDrawable);

		// Clicking a goods row opens GoodDetailActivity by class name, with the goods id under
		// goodid in the bundle extra.
		list.performItemClick(promotion, 4, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("com.quasarel.wdt.gooddetail.activity.GoodDetailActivity", next.getComponent().getClassName());
		assertEquals("g101", next.getBundleExtra("bundle").getString("goodid"));
	}

	@Test
	public void aFailedLoadShowsTheReloadViewAndALaterStartTheCachedList() throws Exception {
		((WDTContext) RuntimeEnvironment.getApplication()).getConfigs();
		server.stop();
		HomePageActivity home = open();
		assertTrue(home.findViewById(R.id.homepage_reload).isShown());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));

		server = AppServer.start(0);
		home.findViewById(R.id.reload_btn).performClick();
		background.finish();
		assertFalse(home.findViewById(R.id.homepage_reload).isShown());
		ListView list = (ListView) home.findViewById(R.id.homepage_lv);
		// Eight positions: the two headers, the five rows listed in the first test, and one more.
		assertEquals(2 + 5 + 1, list.getAdapter().getCount());

		server.stop();
		// The next home has the full list before finish() is called, and with the server stopped
		// it still shows no reload view after finish().
		HomePageActivity later = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertEquals(2 + 5 + 1, ((ListView) later.findViewById(R.id.homepage_lv)).getAdapter().getCount());
		background.finish();
		assertFalse(later.findViewById(R.id.homepage_reload).isShown());
		server = AppServer.start(0);
	}

	@Test
	public void aBannerOfNoKnownTypeOpensTheIndexAndAnAnswerWithoutAdsDropsTheBanner() throws Exception {
		JsonObject merchant = server.data.getAsJsonArray("merchants").get(0).getAsJsonObject();
		JsonArray ads = merchant.getAsJsonArray("ads");
		// One ad loses its type and two get coupon, and each page's click is then asserted to open
		// HomePageActivity.
		ads.get(0).getAsJsonObject().remove("type");
		ads.get(1).getAsJsonObject().addProperty("type", "coupon");
		ads.get(2).getAsJsonObject().addProperty("type", "coupon");
		HomePageActivity home = open();
		ViewPager pager = (ViewPager) home.findViewById(R.id.homepage_pager);
		assertTrue(pager.getChildCount() >= 3);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// each page is the fragment's view in the support library's frame
			((android.view.ViewGroup) pager.getChildAt(i)).getChildAt(0).performClick();
			assertEquals(HomePageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// With no ads in the answer, the banner header is dropped: one header view and a count one
		// lower than with ads.
		merchant.remove("ads");
		ListView list = (ListView) open().findViewById(R.id.homepage_lv);
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(1 + 5 + 1, list.getAdapter().getCount());
		// The edited server is stopped and replaced with a newly started one.
		server.stop();
		server = AppServer.start(0);
	}

	@Test
	public void aFailedLastCategoryStillShowsTheOthers() throws Exception {
		// Without the MainBoutique category, one row goes (2 + 4 + 1) while the other categories
		// still show.
		server.data.getAsJsonObject("categories").remove("MainBoutique");
		HomePageActivity home = open();
		assertEquals(2 + 4 + 1, ((ListView) home.findViewById(R.id.homepage_lv)).getAdapter().getCount());
		server.stop();
		server = AppServer.start(0);
	}

	@Test
	public void aLoadStoppedByLeavingShowsTheReloadViewOnReturn() {
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		// Pausing and stopping before finish() leaves the reload view shown on restart and resume;
		// its button then loads the full list.
		controller.pause().stop();
		background.finish();
		controller.restart().resume();
		HomePageActivity home = controller.get();
		assertTrue(home.findViewById(R.id.homepage_reload).isShown());
		home.findViewById(R.id.reload_btn).performClick();
		background.finish();
		assertEquals(2 + 5 + 1, ((ListView) home.findViewById(R.id.homepage_lv)).getAdapter().getCount());
	}

	@Test
	public void storedAnswersThatCanNotBeReadCountAsNone() {
		WDTContext app = (WDTContext) RuntimeEnvironment.getApplication();
		app.getConfigs();
		// An unreadable stored config gives null from ConfigResponse rather than an exception. A
		// stored ad answer with ret 0 but no list gives null from AdvertisingListResponse.
		Util.setStringToShares(app, "prefs_str_configs", "bm90IGEgY29uZmln");
		assertNull(new ConfigResponse(app).getConfigs());
		Util.setStringToShares(app, "prefs_str_advertisments", "{\"ret\":\"0\"}");
		assertNull(new AdvertisingListResponse(app).getAdvertisments());
	}
}
