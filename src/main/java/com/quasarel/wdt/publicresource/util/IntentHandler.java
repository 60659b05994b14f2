/*
 * Screens are started by class name through start. Screens this app lacks show the wxerror toast
 * through unavailable and start nothing. Some entry points share a target: activity details open
 * the goods detail screen, and the main screen is the home page. startShareActivity instead builds
 * an implicit intent and sends plain text through the system chooser.
 */
package com.quasarel.wdt.publicresource.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quasarel.wdt.R;

/**
 * Opens the app's screens by name, handing each its Bundle as the extra "bundle". A screen this
 * app doesn't have opens nothing and says so.
 */
public class IntentHandler {

	private static void start(Context context, String activity, Bundle bundle) {
		Intent intent = new Intent();
		// The component is named within this app's package, so no other app can answer it. If the
		// class isn't a declared activity, startActivity throws ActivityNotFoundException.
		intent.setClassName(context, activity);
		// The whole Bundle travels as one extra, so the target reads it with
		// getBundleExtra("bundle"), not through the Bundle's keys directly.
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}

	private static void unavailable(Context context) {
		Toast.makeText(context, R.string.wxerror, Toast.LENGTH_SHORT).show();
	}

	public static void goodDetailActivity(Activity activity, Bundle bundle) {
		start(activity, "com.quasarel.wdt.gooddetail.activity.GoodDetailActivity", bundle);
	}

	public static void activityDetailActivity(Activity activity, Bundle bundle) {
		// The screen and the bundle are the same as for goods details, so only the bundle's
		// contents can tell the two apart.
		goodDetailActivity(activity, bundle);
	}

	/**
	 * Hands "share_text" (titled "share_title") to the share apps the user picks from.
	 */
	public static void startShareActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// A missing key gives null here, as Bundle.getString does.
		intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("share_title"));
		intent.putExtra(Intent.EXTRA_TEXT, bundle.getString("share_text"));
		context.startActivity(Intent.createChooser(intent, bundle.getString("share_title")));
	}

	public static void startBranchDetailActivity(Activity activity, Bundle bundle) {
		start(activity, "com.quasarel.wdt.branch.activity.SubbranchDetailsActivity", bundle);
	}

	public static void startIndexActivity(Activity activity, Bundle bundle) {
		start(activity, "com.quasarel.wdt.index.HomePageActivity", bundle);
	}

	public static void startMainActivity(Activity activity, Bundle bundle) {
		startIndexActivity(activity, bundle);
	}

	public static void startVotelistActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}

	public static void startVotedetailsActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}

	public static void startMerchantIntroduceActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}

	public static void startAppointmentServiceActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}

	public static void startTakeOutActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}

	public static void startMemberServiceActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}

	public static void startBranchActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}

	public static void startMerchantJoinActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}

	public static void startAboutActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}

	public static void startOrderDishesActivity(Activity activity, String mode, Bundle bundle) {
		unavailable(activity);
	}

	public static void startOrderSeatsActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}

	public static void startSignInActivity(Activity activity, Bundle bundle) {
		unavailable(activity);
	}
}
