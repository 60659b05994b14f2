package com.quasarel.wdt.gooddetail.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.pay.MiniPay;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.gooddetail.R;
import com.quasarel.wdt.gooddetail.responsedto.GoodsOrderInfoDto;
import com.quasarel.wdt.gooddetail.utils.Tools;
import com.quasarel.wdt.gooddetail.utils.Util;

/**
 * The order form of one goods item ("orderinfo"): shows the goods and its price and pays the order
 * through the payment SDK. Once the payment has ended it shows the SDK's result and sets "orderend",
 * so that the goods detail behind it closes too.
 */
public class NewOrderFormActivity extends Activity {
	private GoodsOrderInfoDto orderInfo;
	private Button pay;
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen needs the "orderinfo" extra; every field below is read from it.
		orderInfo = (GoodsOrderInfoDto) getIntent().getSerializableExtra("orderinfo");
		setContentView(R.layout.neworderform);
		findViewById(R.id.neworderform_top).setBackgroundColor(
				((WDTContext) getApplication()).getConfigs().getBgColor());
		findViewById(R.id.neworderform_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.neworderform_name)).setText(orderInfo.getGoodsname());
		((TextView) findViewById(R.id.neworderform_price)).setText("￥" + orderInfo.getPrice());
		result = (TextView) findViewById(R.id.neworderform_result);
		pay = (Button) findViewById(R.id.neworderform_pay);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until a result comes back, so one tap starts only one
				// payment.
				pay.setEnabled(false);
				new Pay().execute(getOrderString());
			}
		});
	}

	/**
	 * The order as the payment SDK takes it: key="value" pairs joined by "&".
	 */
	private String getOrderString() {
		// Values go in unchanged inside double quotes. For order 123, name Tea and price 9.50 this
		// gives out_trade_no="123"&subject="Tea"&total_fee="9.50".
		return "out_trade_no=\"" + orderInfo.getOrdernum() + "\"&subject=\"" + orderInfo.getGoodsname()
				+ "\"&total_fee=\"" + orderInfo.getPrice() + "\"";
	}

	/**
	 * The payment SDK's pay call: takes the order string and returns the SDK's result string, or
	 * null when the wait for it is interrupted.
	 */
	private String pay(String order) {
		try {
			// This call blocks, so it runs only on the task's background thread.
			return MiniPay.pay(this, order);
		} catch (InterruptedException e) {
			return null;
		}
	}

	class Pay extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return pay(params[0]);
		}

		@Override
		protected void onPostExecute(String payResult) {
			super.onPostExecute(payResult);
			// The button is enabled again whatever the result, so the user can retry.
			pay.setEnabled(true);
			if (payResult == null) {
				Tools.ShowToastCenter(NewOrderFormActivity.this, getString(R.string.wxerror),
						Toast.LENGTH_SHORT);
			} else {
				result.setText(payResult);
				// This is set for any result string from the SDK, not only for a successful
				// payment.
				Util.setBooleanToShares(getApplicationContext(), "orderend", true);
			}
		}
	}
}
