/*
 * Checks the paged goods list against the server: the first page, the more footer,
 * pull-to-refresh, the tag filter stored in shared preferences, and the page kept after a failed
 * load. open builds GoodsActivity from an Intent and calls background.finish(). Rows are read
 * through the adapter, where position 0 is the pull header and, while more pages remain, the last
 * position is the footer.
 */
package com.quasarel.wdt.gooddetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarel.wdt.Background;
import com.quasarel.wdt.ServerTest;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.gooddetail.R;
import com.quasarel.wdt.gooddetail.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest extends ServerTest {
	private final Background background = new Background();

	/** Opens the goods list by its Intent, as the config's toolbar would, and waits for its data. */
	private GoodsActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
		GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		background.finish();
		return goods;
	}

	private static ListView list(GoodsActivity goods) {
		return (ListView) goods.findViewById(R.id.goods_list);
	}

	/** The name on the goods row at index, after the list's pull header. */
	private static String name(GoodsActivity goods, int index) {
		ListView list = list(goods);
		// The position is index + 1 because the pull header takes position 0.
		View row = list.getAdapter().getView(index + 1, null, list);
		return ((TextView) row.findViewById(R.id.homepage_goodsname)).getText().toString();
	}

	/** Taps the footer's "more", loading the next page. */
	private void loadMore(GoodsActivity goods) {
		ListView list = list(goods);
		// The footer is the last adapter position, and clicking the view the adapter returns for
		// it asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		background.finish();
	}

	private static void touch(View view, int action, float y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
		// Events go to onTouchEvent directly, not through dispatch, and each is recycled after
		// use.
		view.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void firstPageThenPullDownReloadsIt() {
		GoodsActivity goods = open();
		assertEquals("全部", ((TextView) goods.findViewById(R.id.goods_tags)).getText().toString());
		assertEquals(View.GONE, goods.findViewById(R.id.goods_loading).getVisibility());
		// pull header, three goods, the "more" footer
		assertEquals(5, list(goods).getAdapter().getCount());
		assertEquals("Steamed fish", name(goods, 0));
		assertEquals("Roast duck", name(goods, 2));

		// After the second page, the drag refreshes, the list shrinks back to one page of five
		// positions, and the refresh time is stored under goodsreFreshTime.
		loadMore(goods);
		View list = list(goods);
		// the drag first scrolls the list back to its pull header, then pulls that down
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 40);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		background.finish();
		assertEquals(5, list(goods).getAdapter().getCount());
		assertEquals("Tofu soup", name(goods, 1));
		assertTrue(Util.getStringFromShares(goods, "goodsreFreshTime", "").length() > 0);
	}

	@Test
	public void pullUpLoadsTheLastPageAndOffersNoMore() {
		GoodsActivity goods = open();
		loadMore(goods);
		// pull header and all five goods, without the footer
		assertEquals(6, list(goods).getAdapter().getCount());
		assertEquals("Fish head soup", name(goods, 3));
		assertEquals("Roast pork", name(goods, 4));
	}

	@Test
	public void theStoredTagNamesTheButtonAndFiltersTheList() {
		// The stored tag id and name are read at start: the name labels the button, and the list
		// holds only that tag's goods.
		Util.setStringToShares(RuntimeEnvironment.getApplication(), "goodsTagId", "t1");
		Util.setStringToShares(RuntimeEnvironment.getApplication(), "goodtagname", "Fish");
		GoodsActivity goods = open();
		assertEquals("Fish", ((TextView) goods.findViewById(R.id.goods_tags)).getText().toString());
		// Three positions with a goods row at position 2 leave no room for a footer: the header
		// and two goods, fewer than the first page's three.
		assertEquals(3, list(goods).getAdapter().getCount());
		assertEquals("Fish head soup", name(goods, 1));
	}

	@Test
	public void aFailedLoadShowsTheReloadViewAndALaterStartTheKeptPage() throws Exception {
		((WDTContext) RuntimeEnvironment.getApplication()).getConfigs();
		server.stop();
		GoodsActivity failed = open();
		assertEquals(View.VISIBLE, failed.findViewById(R.id.goods_reload).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.goods_loading).getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));

		server = AppServer.start(0);
		// A successful open keeps its page, so a later open with the server stopped shows that
		// page instead of the reload view.
		open();
		server.stop();
		GoodsActivity kept = open();
		assertEquals(View.GONE, kept.findViewById(R.id.goods_reload).getVisibility());
		assertEquals("Steamed fish", name(kept, 0));
		// The server runs again when the test ends.
		server = AppServer.start(0);
	}
}
