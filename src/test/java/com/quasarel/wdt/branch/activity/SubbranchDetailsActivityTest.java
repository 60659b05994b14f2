/*
 * Tests SubbranchDetailsActivity against the ServerTest server, opened with the intent
 * IntentHandler builds from a plain activity. AsyncTasks are held by a Background made with each
 * test instance, and data reaches the screen only when background.finish() runs them. The cases
 * cover a full branch (b7), a sparse one (b8), the map screen the address row starts, an unknown
 * id with reload, and a screen destroyed before its data arrives.
 */
package com.quasarel.wdt.branch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarel.wdt.Background;
import com.quasarel.wdt.branch.R;
import com.quasarel.wdt.gooddetail.widget.MyURLSpan;
import com.quasarel.wdt.publicresource.util.IntentHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quasarel.wdt.ServerTest;


@RunWith(RobolectricTestRunner.class)
public class SubbranchDetailsActivityTest extends ServerTest {
	/**
	 * JUnit makes a new instance per test, so each test installs a fresh paused executor for
	 * AsyncTask.
	 */
	private final Background background = new Background();

	/** Opens the branch the way the home screen's branch ad does, and waits for its data. */
	private SubbranchDetailsActivity open(String id) {
		// A plain activity acts as the caller; its next started intent is the one IntentHandler
		// built from the bundle.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle bundle = new Bundle();
		bundle.putString("subbranchID", id);
		IntentHandler.startBranchDetailActivity(home, bundle);
		Intent intent = shadowOf(home).getNextStartedActivity();
		SubbranchDetailsActivity branch = Robolectric.buildActivity(SubbranchDetailsActivity.class, intent).setup().get();
		// Runs the branch request and the main-thread work it posts before the screen is read.
		background.finish();
		return branch;
	}

	/** The details header: the list's row after its pull header. */
	private static View header(Activity branch) {
		ListView list = (ListView) branch.findViewById(R.id.subbranchdetails_goods);
		// Adapter position 0 is the pull header, so the details header is position 1.
		return list.getAdapter().getView(1, null, list);
	}

	@Test
	public void showsTheBranchAndDialsATappedPhone() {
		SubbranchDetailsActivity branch = open("b7");
		View header = header(branch);
		assertEquals("Riverside branch", text(branch.getWindow().getDecorView(), R.id.subbranchdetails_name));
		assertEquals("A walk through the dining room", text(header, R.id.vedio_title));
		assertEquals("10:00-22:00", text(header, R.id.subbranchdetails_worktime));
		assertEquals("Bus 5, 12: River Road stop", text(header, R.id.subbranchdetails_bus));
		assertEquals("8 River Road", text(header, R.id.subbranchdetails_add));
		assertEquals(View.VISIBLE, branch.findViewById(R.id.subbranchdetails_info).getVisibility());
		TextView website = (TextView) header.findViewById(R.id.subbranchdetails_website);
		// The website text carries exactly one MyURLSpan, and the pager holds two pages with its
		// indicator shown.
		assertEquals(1, ((Spanned) website.getText()).getSpans(0, website.length(), MyURLSpan.class).length);
		assertEquals(2, ((ViewPager) header.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, header.findViewById(R.id.indicator).getVisibility());

		// pull header, details, two goods, the gap
		ListView list = (ListView) branch.findViewById(R.id.subbranchdetails_goods);
		// Positions 2 and 3 are the goods rows, so position 3 shows the second dish.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Roast duck", text(list.getAdapter().getView(3, null, list), R.id.homepage_goodsname));

		// Tapping more shows the long description and hides the more row.
		header.findViewById(R.id.subbranchdetails_more).performClick();
		assertEquals(View.VISIBLE, header.findViewById(R.id.tv_desc_long).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.subbranchdetails_ll_more).getVisibility());

		ViewGroup phones = (ViewGroup) header.findViewById(R.id.subbranchdetails_ll_tel);
		// Two phone rows; tapping the second opens a call dialog with a single button, whose click
		// starts ACTION_DIAL with that number's tel: URI.
		assertEquals(2, phones.getChildCount());
		phones.getChildAt(1).findViewById(R.id.subbranchdetails_tel).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.calldialog_phones);
		assertEquals(1, buttons.getChildCount());
		buttons.getChildAt(0).performClick();
		Intent dial = shadowOf(branch).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-5550203", dial.getDataString());
	}

	@Test
	public void emptySectionsAreHidden() {
		SubbranchDetailsActivity branch = open("b8");
		View header = header(branch);
		assertEquals("Terminal 2", text(header, R.id.subbranchdetails_add));
		// Every section that b8's data leaves empty must be GONE.
		int[] hidden = { R.id.subbranchdetails_image, R.id.vedio_img,
				R.id.subbranchdetails_tel_pro, R.id.subbranchdetails_ll_time, R.id.subbranchdetails_rv_bus,
				R.id.fl_desc, R.id.subbranchdetails_rv_website, R.id.subbranchdetails_goods_pro };
		for (int id : hidden) {
			assertEquals(View.GONE, header.findViewById(id).getVisibility());
		}
		// a location starting with 0 is no location: no map
		assertEquals(View.GONE, branch.findViewById(R.id.subbranchdetails_info).getVisibility());
		// With no map location, the address row is disabled as well.
		assertFalse(header.findViewById(R.id.subbranchdetails_ll_address).isEnabled());
	}

	@Test
	public void theMapScreenShowsWhatTheAddressRowHandsIt() {
		SubbranchDetailsActivity branch = open("b7");
		// The address row starts MyMapActivity; running that intent shows the location, the
		// address and both phones joined by a newline.
		header(branch).findViewById(R.id.subbranchdetails_ll_address).performClick();
		Intent intent = shadowOf(branch).getNextStartedActivity();
		assertEquals(MyMapActivity.class.getName(), intent.getComponent().getClassName());
		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, intent).setup().get();
		assertEquals("116.39,39.91", text(map.getWindow().getDecorView(), R.id.mymap_location));
		assertEquals("8 River Road", text(map.getWindow().getDecorView(), R.id.mymap_address));
		assertEquals("010-5550202\n010-5550203", text(map.getWindow().getDecorView(), R.id.mymap_phones));
	}

	@Test
	public void anUnknownBranchShowsTheServersMessageAndReloads() {
		// b99 is unknown: the server's message becomes a toast, the loading view hides and the
		// reload view shows.
		SubbranchDetailsActivity branch = open("b99");
		View reload = branch.findViewById(R.id.subbranchdetails_reload);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(View.GONE, branch.findViewById(R.id.subbranchdetails_loading).getVisibility());
		assertEquals("no such branch: b99", ShadowToast.getTextOfLatestToast());
		// Reload shows the loading view at once; finishing the tasks repeats the failure, giving a
		// second toast and the reload view again.
		reload.performClick();
		assertEquals(View.VISIBLE, branch.findViewById(R.id.subbranchdetails_loading).getVisibility());
		background.finish();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(View.VISIBLE, reload.getVisibility());
	}

	@Test
	public void detailsArrivingAfterTheScreenIsLeftAreDropped() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle bundle = new Bundle();
		bundle.putString("subbranchID", "b7");
		IntentHandler.startBranchDetailActivity(home, bundle);
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Destroys the screen before its request runs; finish then delivers the response after
		// destruction, and the test passes as long as nothing throws.
		Robolectric.buildActivity(SubbranchDetailsActivity.class, intent).setup().destroy();
		background.finish();
	}
}
