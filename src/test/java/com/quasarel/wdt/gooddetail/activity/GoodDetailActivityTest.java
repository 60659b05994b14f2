/*
 * Opens the goods and activity detail screen the way callers do, then checks what it shows from
 * the server's answers: texts, prices, images, rich description, buy, share, call and the error
 * view. open builds a plain Activity and lets IntentHandler start the detail from a Bundle. It
 * then takes the captured intent from the shadow, builds GoodDetailActivity with it and calls
 * background.finish(). Tests that buy first call login, which writes the isUserLoginSuccess flag
 * to shared preferences.
 */
package com.quasarel.wdt.gooddetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quasarel.wdt.Background;
import com.quasarel.wdt.gooddetail.R;
import com.quasarel.wdt.gooddetail.responsedto.GoodsOrderInfoDto;
import com.quasarel.wdt.gooddetail.utils.Util;
import com.quasarel.wdt.gooddetail.widget.MyURLSpan;
import com.quasarel.wdt.publicresource.util.Config;
import com.quasarel.wdt.publicresource.util.IntentHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quasarel.wdt.ServerTest;


@RunWith(RobolectricTestRunner.class)
public class GoodDetailActivityTest extends ServerTest {
	private final Background background = new Background();

	/** Opens the detail the way the home screen does, and waits for its data. */
	private GoodDetailActivity open(boolean activity, String id) {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle bundle = new Bundle();
		// An activity detail needs type 1 and goodsOrActivityId, while goods need only goodid;
		// each kind goes through its own IntentHandler method.
		if (activity) {
			bundle.putInt("type", 1);
			bundle.putString("goodsOrActivityId", id);
			IntentHandler.activityDetailActivity(home, bundle);
		} else {
			bundle.putString("goodid", id);
			IntentHandler.goodDetailActivity(home, bundle);
		}
		// The detail is never started for real. The intent captured by the shadow goes to
		// buildActivity, so the extras are read exactly as IntentHandler put them.
		Intent intent = shadowOf(home).getNextStartedActivity();
		GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class, intent).setup().get();
		background.finish();
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Buying checks this flag; the tests set it after the detail is open and before the buy click.
	 */
	private static void login(Activity activity) {
		Util.setBooleanToShares(activity, "isUserLoginSuccess", true);
	}

	@Test
	public void activityDetail() {
		GoodDetailActivity detail = open(true, "a301");
		// Type 1 shows the activity block and hides the goods block; the goods test checks the
		// reverse.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activitydetails_info).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.goodsdetails_info).getVisibility());
		assertEquals("Lunch set for two", text(detail, R.id.activitydetails_name));
		assertEquals("2026-05-01 至 2026-05-31", text(detail, R.id.activitydetails_time));
		TextView desc = (TextView) detail.findViewById(R.id.activitydetails_des);
		assertEquals("Weekdays 11:00-14:00\nMenu: www.example.com/lunch", desc.getText().toString());
		// Exactly one MyURLSpan sits in the description, which holds one web address, so the rest
		// stays plain text.
		assertEquals(1, ((Spanned) desc.getText()).getSpans(0, desc.length(), MyURLSpan.class).length);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.activitydetails_image).findViewById(R.id.pager);
		// Two images fill the pager and show the indicator, while the goods gallery with one image
		// hides it.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.indicator).getVisibility());
		WebView rich = (WebView) detail.findViewById(R.id.activitydetails_rich);
		// The % and # in the expected data show that the HTML reaches loadDataWithBaseURL
		// unencoded.
		assertEquals("<p>Book a table: 50% off for #1 guests</p>", shadowOf(rich).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void goodsDetail() {
		GoodDetailActivity detail = open(false, "g101");
		assertEquals(View.GONE, detail.findViewById(R.id.activitydetails_info).getVisibility());
		assertEquals("Steamed fish", text(detail, R.id.goodsdetails_name));
		assertEquals("Fresh river fish\nwith ginger", text(detail, R.id.goodsdetails_des));
		// Prices carry the ￥ sign and two decimals; the old price also has the strike-through bit
		// set in its paint flags.
		assertEquals("￥54.00", text(detail, R.id.goodsdetails_price));
		TextView oldPrice = (TextView) detail.findViewById(R.id.goodsdetails_old_price);
		assertEquals("￥68.00", oldPrice.getText().toString());
		assertTrue((oldPrice.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("2026-05-01 至 2026-05-31", text(detail, R.id.goodsdetails_promotion_time));
		// Delivery styles are joined with the 、 sign. This goods shows the delivery area row and
		// hides the time row.
		assertEquals("物流配送、到店自提", text(detail, R.id.goodsdetails_style));
		assertEquals("Within 5 km", text(detail, R.id.goodsdetails_area));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.goodsdetails_ll_deliveryarea).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.goodsdetails_ll_time).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.goodsdetails_soldout).getVisibility());
		View gallery = detail.findViewById(R.id.goods_gallery);
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(View.GONE, gallery.findViewById(R.id.indicator).getVisibility());
	}

	@Test
	public void buyOpensTheOrderForm() {
		GoodDetailActivity detail = open(false, "g101");
		login(detail);
		detail.findViewById(R.id.goodsdetails_buy).performClick();
		background.finish();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The order form gets a GoodsOrderInfoDto under orderinfo, with price as the plain text
		// 54.00 and quantity as 20. The form then shows the name, and the price with the sign
		// again.
		assertEquals(NewOrderFormActivity.class.getName(), intent.getComponent().getClassName());
		GoodsOrderInfoDto order = (GoodsOrderInfoDto) intent.getSerializableExtra("orderinfo");
		assertEquals("54.00", order.getPrice());
		assertEquals("20", order.getQuantity());
		NewOrderFormActivity form = Robolectric.buildActivity(NewOrderFormActivity.class, intent).setup().get();
		assertEquals("Steamed fish", text(form, R.id.neworderform_name));
		assertEquals("￥54.00", text(form, R.id.neworderform_price));
	}

	@Test
	public void noStockOrSoldOutCannotBeBought() {
		GoodDetailActivity detail = open(false, "g102");
		login(detail);
		// This period is joined without spaces, unlike the promotion time.
		assertEquals("2026-06-01至2026-06-30", text(detail, R.id.goodsdetails_period));
		detail.findViewById(R.id.goodsdetails_buy).performClick();
		background.finish();
		// With no stock, the buy click only toasts, and no activity is started.
		assertEquals("该商品库存为0，不能购买！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		GoodDetailActivity soldOut = open(false, "g201");
		// A sold-out goods shows the sold-out mark, disables buy, hides the delivery style row and
		// leaves the old price empty.
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.goodsdetails_soldout).getVisibility());
		assertFalse(soldOut.findViewById(R.id.goodsdetails_buy).isEnabled());
		assertEquals(View.GONE, soldOut.findViewById(R.id.goodsdetails_ll_deliverystyle).getVisibility());
		assertEquals("", text(soldOut, R.id.goodsdetails_old_price));
	}

	@Test
	public void shareHandsTheTextToTheChooser() {
		GoodDetailActivity detail = open(true, "a301");
		// The link is set after the detail opened and still appears in the shared text, so it is
		// read when share is clicked.
		Util.setStringToShares(detail, Config.PREFS_APP_URL, "http://www.example.com/app");
		View share = detail.findViewById(R.id.activitydetails_share);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND intent. Its subject is the activity name, and its text
		// names the merchant, the activity and the app link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Lunch set for two", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我正在使用【Green Leaf Kitchen】手机客户端，【Lunch set for two】很给力，你也来看看！下载地址：http://www.example.com/app",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Clicks the call icon and the dialog's button at index; returns the button's text. */
	private static String call(GoodDetailActivity detail, int index) {
		detail.findViewById(R.id.activitydetails_call).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Phones are buttons inside calldialog_phones in order, so index 1 is the second one.
		Button button = (Button) ((ViewGroup) dialog.findViewById(R.id.calldialog_phones)).getChildAt(index);
		button.performClick();
		assertFalse(dialog.isShowing());
		return button.getText().toString();
	}

	@Test
	public void callDialsThePhonePicked() {
		GoodDetailActivity activity = open(true, "a301");
		// For the activity, the button text is the bare number, dialed as a tel: URI.
		assertEquals("010-87654321", call(activity, 1));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-87654321", dial.getDataString());

		GoodDetailActivity goods = open(false, "g101");
		// A goods button has a label before the number, and only the number goes into the tel:
		// URI.
		assertEquals("Riverside 010-5550202", call(goods, 1));
		assertEquals("tel:010-5550202", shadowOf(goods).getNextStartedActivity().getDataString());
	}

	@Test
	public void unknownIdShowsTheErrorAndReloads() {
		// An unknown id shows the reload view, hides the loading view and toasts the server's
		// message.
		GoodDetailActivity detail = open(false, "g999");
		View reload = detail.findViewById(R.id.activitydetails_reload);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.activitydetails_loading).getVisibility());
		assertEquals("no such goods: g999", ShadowToast.getTextOfLatestToast());
		// The click shows the loading view at once. After background.finish(), the same failure
		// gives a second toast and the reload view again.
		reload.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activitydetails_loading).getVisibility());
		background.finish();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(View.VISIBLE, reload.getVisibility());
	}
}
