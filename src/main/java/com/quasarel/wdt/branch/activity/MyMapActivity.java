package com.quasarel.wdt.branch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quasarel.wdt.branch.R;
import com.quasarel.wdt.branch.responsedto.PhoneDto;
import com.quasarel.wdt.dataservice.WDTContext;

import java.util.ArrayList;

/**
 * A branch on the map: its address, location ("lon,lat") and phones, from the extras "address",
 * "location" and "phones". The map SDK can't be had here, so a plain panel stands where the map
 * would be and shows the location.
 */
public class MyMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymap);
		// The top bar takes the app's configured colour.
		findViewById(R.id.mymap_top).setBackgroundColor(((WDTContext) getApplication()).getConfigs().getBgColor());
		findViewById(R.id.mymap_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.mymap_location)).setText(getIntent().getStringExtra("location"));
		((TextView) findViewById(R.id.mymap_address)).setText(getIntent().getStringExtra("address"));
		StringBuilder phones = new StringBuilder();
		// The extras may lack phones; null leaves the panel empty.
		ArrayList<PhoneDto> phoneDtos = getIntent().getParcelableArrayListExtra("phones");
		for (int i = 0; phoneDtos != null && i < phoneDtos.size(); i++) {
			// One phone per line, with no trailing newline.
			phones.append(i == 0 ? "" : "\n").append(phoneDtos.get(i).getPhone());
		}
		((TextView) findViewById(R.id.mymap_phones)).setText(phones);
	}
}
