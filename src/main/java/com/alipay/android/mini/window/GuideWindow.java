/*
 * Lazily created singleton that lays a one-time guide overlay over an activity's content for an
 * input element and remembers which guides were shown. Shown keys are checked in a static
 * in-memory set or in the "msp_guides" shared preferences, as the global config chooses, and each
 * guide that is shown is recorded in the preferences as well. When the app version changes, the
 * stored version is updated and three guide flags are reset so those guides can appear again. The
 * overlay's image button gets a click listener holding the edit text, element, content view and
 * old view, and hideGuide removes the overlay and clears guideView.
 */
package com.alipay.android.mini.window;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.uielement.BaseElement;
import com.alipay.android.mini.uielement.UIInput;
import com.alipay.android.mini.uielement.UISimplePassword;

import java.util.HashSet;
import java.util.Set;

import unnamed.GuideClickListener;

public class GuideWindow {
	private static GuideWindow instance;

	/**
	 * Static, so in memory mode shows each key at most once per process and starts empty after a
	 * restart.
	 */
	private static Set shownGuides = new HashSet();

	private SharedPreferences prefs;

	private final String versionKey = "version";

	private View guideView;

	private boolean guideShowing = false;

	public static GuideWindow getInstance() {
		if (instance == null) {
			instance = new GuideWindow();
		}
		return instance;
	}

	public static View getGuideView(GuideWindow window) {
		return window.guideView;
	}

	public static boolean setGuideShowing(GuideWindow window, boolean showing) {
		window.guideShowing = showing;
		return showing;
	}

	private GuideWindow(){
		Context context = GlobalContext.getInstance().getContext();

		prefs = context.getSharedPreferences("msp_guides", Context.MODE_PRIVATE);

		String version = DeviceInfo.getInstance(context).getVersion();
		String oldVersion = prefs.getString(versionKey, "");
		// An empty stored version means a first run and the current version is simply saved; a
		// different stored version is replaced and the info, switch and desc flags are set back to
		// false.
		if (!TextUtils.isEmpty(oldVersion)) {
			if (!TextUtils.equals(oldVersion, version)) {
				// 如果是新版本重新设置标记
				prefs.edit().putString(versionKey, version).commit();
				prefs.edit()
						.putBoolean("info", false)
						.putBoolean("switch", false)
						.putBoolean("desc", false).commit();
			}
		} else {
			prefs.edit().putString(versionKey, version).commit();
		}
	}

	public void showGuide(Activity activity, String guideKey, BaseElement element) {
		EditText edit = null;
		if (element instanceof UIInput) {
			edit = ((UIInput) element).getEditText();
		} else if (element instanceof UISimplePassword) {
			edit = ((UISimplePassword) element).getEditText();
		}
		
		// When the key was already shown, either branch tells the element its guide is done and
		// returns without drawing; in memory mode the key is marked before the overlay is built.
		if (GlobalContext.getInstance().getConfig().isGuideInMemory()) {
			if (shownGuides.contains(guideKey)) {
				if (element != null) {
					element.onGuideDone();
				}
				return;
			} else {
				shownGuides.add(guideKey);
			}
		} else {
			if (prefs.getBoolean(guideKey, false)) {
				if (element != null) {
					element.onGuideDone();
				}
				return;
			}
		}

		guideShowing = true;
		// Written in both modes, so isGuideShown reports true afterwards even when the in-memory
		// set made the decision.
		prefs.edit().putBoolean(guideKey, true).commit();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup contentVG = (ViewGroup) activity
				.findViewById(android.R.id.content);
		View oldView = contentVG
				.findViewById(ResUtils.getId("mini_content_layout"));
		LayoutInflater inflater = LayoutInflater.from(activity);
		// A guide taken off the window (hideGuide or a tap) is inflated anew; while one shows, no
		// second guide is added.
		if (guideView == null || guideView.getParent() == null) {
			guideView = inflater.inflate(
					ResUtils.getLayoutId("mini_guide_layout_paysetting"),
					null);
			ImageView img = (ImageView) guideView
					.findViewById(ResUtils.getId("button_img"));
			img.setOnClickListener(new GuideClickListener(this, edit, element, contentVG, oldView));
			contentVG.addView(guideView);
			guideView.setOnClickListener(null);
		} else {
			return;
		}

	}
	
	public boolean isGuideShown(String guideKey) {
		return prefs.getBoolean(guideKey, false);
	}
	
	public void hideGuide(Activity activity) {
		// Takes a guide that shows off the window; the guide's view is not kept.
		if(guideShowing) {
			ViewGroup contentVG = (ViewGroup) activity
					.findViewById(android.R.id.content);
			View oldView = contentVG
					.findViewById(ResUtils.getId("mini_layout"));
			guideShowing = false;
			contentVG.removeView(guideView);
			if (oldView != null) {
				oldView.setVisibility(View.VISIBLE);
			}
		}
		// Cleared even when no guide was showing, so the next showGuide inflates a fresh view.
		guideView = null;
	}
	
	public boolean isGuideShowing() {
		return guideShowing;
	}
}
