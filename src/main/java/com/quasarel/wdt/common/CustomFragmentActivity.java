package com.quasarel.wdt.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.quasarel.wdt.R;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.dataservice.entity.Toolbar;

/**
 * A screen in the config's colours. It may be opened for a config toolbar entry ("model" in the
 * extra "bundle"), and a reload_btn in its layout loads its data again.
 */
public class CustomFragmentActivity extends FragmentActivity implements OnClickListener {
	public Configs configs;
	protected Toolbar toolbar;
	protected View reloadBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configs = ((WDTContext) getApplication()).getConfigs();
		// toolbar stays null when the screen was opened without the "bundle" extra.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			toolbar = bundle.getParcelable("model");
		}
	}

	protected void initLayout() {
		// Call this after setContentView, because the button is looked up in the current layout.
		reloadBtn = reloadButton(this, this, configs.getBgColor());
	}

	/**
	 * Gives a button the config's colour, darker while pressed.
	 */
	protected void setButtonBg(View button) {
		button.setBackgroundDrawable(buttonBg(configs.getBgColor()));
	}

	/**
	 * The screen's reload_btn, if its layout has one, wired to the listener.
	 */
	static View reloadButton(Activity activity, OnClickListener listener, int color) {
		// This may be null. Callers keep it anyway, so their onClick then never matches it.
		View button = activity.findViewById(R.id.reload_btn);
		if (button != null) {
			button.setOnClickListener(listener);
			button.setBackgroundDrawable(buttonBg(color));
		}
		return button;
	}

	static StateListDrawable buttonBg(int color) {
		StateListDrawable background = new StateListDrawable();
		// When pressed, each channel is scaled by 3/4 with integer division, so 0xFF8040 gives
		// 0xBF6030. Alpha is not carried over, so the pressed colour is always opaque.
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.rgb(
				Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4)));
		// The empty state set matches every state. StateListDrawable takes the first match, so
		// this must come after the pressed state.
		background.addState(new int[0], new ColorDrawable(color));
		return background;
	}

	@Override
	public void onClick(View v) {
		if (v == reloadBtn) {
			getDataFromWeb();
		}
	}

	/**
	 * Loads the screen's data from the server; screens that have any override it.
	 */
	public void getDataFromWeb() {
	}
}
