package com.quasarel.wdt.account.third.utility;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.widget.Button;

import com.quasarel.wdt.account.R;

public class Util {

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean verifyPhoneNumber(String phone) {
		// matches needs the whole string: "13800138000" passes, while "+8613800138000" and
		// 10-digit numbers fail. A null phone throws.
		return phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * Ends a countdown at once: the button can ask for a code again.
	 */
	public static void StopTimeCount(Context context, TimeCount time, Button button, Resources res) {
		// A cancelled CountDownTimer never calls onFinish, so it is called by hand to re-enable
		// the button.
		time.cancel();
		time.onFinish();
	}

	/**
	 * The SMS button's countdown: while it runs the button is off and shows the seconds left.
	 */
	public static class TimeCount extends CountDownTimer {
		private final Button button;
		private final Resources res;

		public TimeCount(Context context, long millisInFuture, long countDownInterval, Button button, Resources res) {
			super(millisInFuture, countDownInterval);
			this.button = button;
			this.res = res;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			button.setEnabled(false);
			// Rounds up: 59,001 ms left shows 60, and 1 ms shows 1, so 0 is never shown.
			button.setText(res.getString(R.string.getcode_again, (millisUntilFinished + 999) / 1000));
		}

		@Override
		public void onFinish() {
			button.setEnabled(true);
			button.setText(R.string.getcode);
		}
	}
}
