/*
 * Tests AllGoodsActivity against the ServerTest server. The activity is opened with a toolbar
 * entry in its bundle and a simulated GPS position. Each test first waits for the loading view to
 * disappear. It then reads dish cells, the detail dialog and the load-more footer through the list
 * adapter, or checks the message shown for a vendor with no dishes.
 */
package com.quasarel.wdt.allgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.quasarel.wdt.Device;
import com.quasarel.wdt.allgoods.view.XListView;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Toolbar;
import com.wowotuan.appfactory.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import com.quasarel.wdt.ServerTest;


@RunWith(RobolectricTestRunner.class)
public class AllGoodsActivityTest extends ServerTest {
	private AllGoodsActivity activity;
	private XListView list;

	/** Opens the screen for a toolbar entry as the config's toolbar does, the device being at 116.39,39.91. */
	private void open(Toolbar entry) {
		// The position is set before the activity starts, so its location lookup can store
		// "116.39,39.91" in shared preferences.
		Device.position(116.39, 39.91);
		Bundle bundle = new Bundle();
		bundle.putParcelable("model", entry);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllGoodsActivity.class).putExtra("bundle", bundle);
		activity = Robolectric.buildActivity(AllGoodsActivity.class, intent).setup().get();
		list = (XListView) activity.findViewById(R.id.goods_list);
		// The loading view turning GONE marks the first page as answered.
		waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	/**
	 * Advances the main looper 10 ms at a time for up to 10 s, then asserts once, so a timeout
	 * fails here and not at a later check.
	 */
	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Returns the first toolbar entry in the app's config that has a vendor id, or null if no
	 * entry has one.
	 */
	private static Toolbar allGoodsEntry() {
		for (Toolbar entry : ((WDTContext) RuntimeEnvironment.getApplication()).getConfigs().getToolbars()) {
			if (entry.getVendorid() != null) {
				return entry;
			}
		}
		return null;
	}

	/** The cell of the dish at index i, two to a row after the header. */
	private View cell(int i) {
		// Adapter rows start after the header views and hold two cells each; for example, i = 3 is
		// row header+1, child 1, and i = 4 is row header+2, child 0.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() + i / 2, null, list);
		return row.getChildAt(i % 2);
	}

	/**
	 * The last adapter position holds the load-more footer.
	 */
	private View footer() {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	@Test
	public void showsTheVendorsDishesAndADishsDetail() {
		open(allGoodsEntry());

		assertEquals("allgoods", text(activity.getWindow().getDecorView(), R.id.activity_title));
		assertEquals("116.39,39.91", Util.getStringFromShares(activity, "prefs_str_lon_lat", ""));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("Egg fried rice", text(cell(3), R.id.goods_text));
		assertEquals("￥18", text(cell(3), R.id.goods_price));

		// Clicking a cell opens a dialog that shows the dish's name, description, price and old
		// price.
		cell(3).performClick();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail.isShowing());
		assertEquals("Egg fried rice", text(detail.getWindow().getDecorView(), R.id.title));
		assertEquals("Wok-fried with spring onion", text(detail.getWindow().getDecorView(), R.id.content));
		assertEquals("￥18", text(detail.getWindow().getDecorView(), R.id.price));
		assertEquals("20", text(detail.getWindow().getDecorView(), R.id.old_price));
	}

	@Test
	public void loadsMorePagesUntilTheLastOne() {
		open(allGoodsEntry());
		assertEquals(View.VISIBLE, footer().getVisibility());

		footer().performClick();
		// After one more page the adapter holds the headers, 3 dish rows (6 cells) and the footer;
		// cells 4 and 5 fill the third row, and the footer hides once no page is left.
		waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 3 + 1);
		assertEquals("Hot and sour soup", text(cell(4), R.id.goods_text));
		assertEquals("Seasonal greens", text(cell(5), R.id.goods_text));
		assertEquals(View.GONE, footer().getVisibility());
	}

	@Test
	public void saysSoWhenTheVendorHasNoDishes() {
		// A hand-built entry for vendor v2, which has no dishes, must hide the list and show the
		// no-data info.
		open(new Gson().fromJson("{\"name\": \"allgoods\", \"vendorid\": \"v2\"}", Toolbar.class));

		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.errinfo).getVisibility());
		assertEquals(activity.getString(R.string.public_nodatainfo), text(activity.getWindow().getDecorView(), R.id.info));
	}
}
