/*
 * Shows a dialog with no title, one full-width button per phone entry and a cancel button. Tapping
 * an entry opens the dialer with its number and closes the dialog. addPhone gathers entries into
 * two parallel lists, labels and numbers, and onCreate turns them into buttons when the dialog is
 * first shown. The public constructor labels each phone with its own number, while subclasses use
 * the protected constructor and add their own labels.
 */
package com.quasarel.wdt.gooddetail.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.dataservice.entity.Phone;
import com.quasarel.wdt.gooddetail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists phone numbers, one button each; the one picked is handed to the device's dialer.
 */
public class CallDialog extends Dialog {
	private Activity activity;
	private Configs configs;
	private List<String> labels = new ArrayList<String>();
	private List<String> numbers = new ArrayList<String>();

	public CallDialog(Activity activity, Configs configs, List<? extends Phone> phones) {
		this(activity, configs);
		// A null list gives a dialog with only the cancel button.
		for (int i = 0; phones != null && i < phones.size(); i++) {
			addPhone(phones.get(i).getPhone(), phones.get(i).getPhone());
		}
	}

	protected CallDialog(Activity activity, Configs configs) {
		super(activity);
		this.activity = activity;
		this.configs = configs;
	}

	/**
	 * Adds a button that shows the label and dials the number.
	 */
	protected void addPhone(String label, String number) {
		// Both lists grow together, so one index gives a label and its number. Buttons are built
		// from them only in onCreate, so entries added after the dialog's first show never appear.
		labels.add(label);
		numbers.add(number);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calldialog);
		LinearLayout list = (LinearLayout) findViewById(R.id.calldialog_phones);
		for (int i = 0; i < numbers.size(); i++) {
			// Copied into a final local so each button's listener dials its own number.
			final String number = numbers.get(i);
			Button button = new Button(activity);
			button.setText(labels.get(i));
			button.setTextColor(Color.WHITE);
			button.setBackgroundColor(configs.getBgColor());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only fills in the dialer; the user still has to place the call.
					activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
					dismiss();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Leaves a gap of 10 raw pixels, not dp, above every button except the first.
			params.topMargin = i == 0 ? 0 : 10;
			list.addView(button, params);
		}
		findViewById(R.id.calldialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
