/*
 * Maps a transition key to a pair of enter and exit animation resource ids. The ids are looked up
 * through ResUtils when the enum class is first initialised, and fromKey turns a string key back
 * into a constant.
 */
package com.alipay.android.app.data;

import com.alipay.android.app.util.ResUtils;

public enum Orientation {
	LeftInOnly("left_in", ResUtils.getAnimId("alipay_left_in"), ResUtils
			.getAnimId("alipay_alpha_out")), RightInOnly("right_in", ResUtils
					.getAnimId("alipay_right_in"), ResUtils.getAnimId("alipay_alpha_out")), LeftInAndRightOut(
							"left_in_right_out", ResUtils.getAnimId("alipay_left_in"), ResUtils
									.getAnimId("alipay_right_out")), RightInAndLeftOut(
											"right_in_left_out", ResUtils.getAnimId("alipay_right_in"), ResUtils
													.getAnimId("alipay_left_out"));

	private int inAnimRes;
	private int outAnimRes;
	private String key;

	Orientation(String key, int inAnim, int outAnim) {
		this.key = key;
		inAnimRes = inAnim;
		outAnimRes = outAnim;
	}

	/**
	 * The match ignores case, so "LEFT_IN" gives LeftInOnly. A null or unknown key matches no
	 * constant and falls back to LeftInAndRightOut.
	 */
	public static Orientation fromKey(String key) {
		for (Orientation orientation : values()) {
			if (orientation.getKey().equalsIgnoreCase(key))
				return orientation;
		}
		return LeftInAndRightOut;
	}

	public String getKey() {
		return key;
	}

	public int getOutAnimRes() {
		return outAnimRes;
	}

	public int getInAnimRes() {
		return inAnimRes;
	}
}
