/*
 * Shows a vendor's dishes in a pull-to-refresh list with paging, and a popup with a dish's
 * details. onCreate reads a Toolbar from the intent bundle for the title and vendor id, then
 * starts location; locationEnd makes the first fetch of page "1". getAllGoodsList runs the request
 * on a worker thread and posts a coded Message to allGoodsHandler, which updates views on the
 * thread that built the activity. The codes are 1xxxx for the first load, 2xxxx for refresh and
 * 3xxxx for load more. The page field holds the server's next-page token between calls.
 */
package com.quasarel.wdt.allgoods;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasarel.wdt.allgoods.view.PLA_AdapterView;
import com.quasarel.wdt.allgoods.view.XListView;
import com.quasarel.wdt.dataservice.BaseLocationActivity;
import com.quasarel.wdt.dataservice.RequestManager;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.dataservice.entity.Dish;
import com.quasarel.wdt.dataservice.entity.Toolbar;
import com.quasarel.wdt.dataservice.image.AsyncImageView;
import com.quasarel.wdt.dataservice.response.DishesResponse;

import java.util.ArrayList;

public class AllGoodsActivity extends BaseLocationActivity implements
		View.OnClickListener, XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

	private RelativeLayout top_bar;
	private ImageView back;
	private TextView activity_title;
	private int colorBg;
	private XListView goods_list;
	private Resources myResources;
	private Toast myToast;
	private LinearLayout loading,errinfoview;
	private TextView errinfo;
	private Button btn_reload;

	private String net_erro, server_erro, no_data;
	/**
	 * Holds the next-page token from the last successful reply; empty means no further pages.
	 */
	private String page = "1";
	DishesResponse allGoodsResponse;
	private AllGoodsAdapter allGoodsAdapter;
	private String vendorid;
	Bundle bundle;
	private ArrayList<Dish> dishList;
	private DetailView detailView;
	int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_goods);
		myResources = getResources();
		final WDTContext wDTContext = (WDTContext) getApplication();
		Configs configs = wDTContext.getConfigs();
		colorBg = configs.getBgColor();
		bundle = getIntent().getBundleExtra("bundle");
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		init();
		startLocation();
	}

	private void init() {

		activity_title = (TextView) findViewById(R.id.activity_title);
		if (bundle != null) {
			Toolbar toolbar = bundle.getParcelable("model");
			activity_title.setText(toolbar.getName());
			vendorid = toolbar.getVendorid();
		}

		net_erro = myResources.getString(R.string.net_erro);
		server_erro = myResources.getString(R.string.server_erro);
		no_data = myResources.getString(R.string.public_nodatainfo);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		top_bar.setBackgroundColor(colorBg);

		loading = (LinearLayout) findViewById(R.id.loading);

		goods_list = (XListView) findViewById(R.id.goods_list);
		goods_list.setPullLoadEnable(true);
		goods_list.setXListViewListener(this);
		goods_list.setOnItemClickListener(this);

		errinfoview = (LinearLayout) findViewById(R.id.errinfo);
		errinfo = (TextView) findViewById(R.id.info);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(this);
	}

	/**
	 * Created in a field initializer, so it is tied to the thread that constructs the activity and
	 * may touch views there.
	 */
	private Handler allGoodsHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// This is null when the request threw before a response was stored.
			allGoodsResponse = (DishesResponse) msg.obj;

			// Every reply, whatever its code, hides the spinner and ends both pull gestures.
			loading.setVisibility(View.GONE);
			goods_list.stopRefresh();
			goods_list.stopLoadMore();

			switch (msg.what) {
			// allGoodsList 请求成功
			case 10001:

				page = allGoodsResponse.getP();
				if (TextUtils.isEmpty(page)) {
					goods_list.setPullLoadEnable(false);
				}
				// The adapter is given this same list object, so a later 30001 addAll extends the
				// rows it shows.
				dishList = (ArrayList<Dish>) allGoodsResponse.getDishs();

				if (dishList != null && dishList.size() > 0) {
					goods_list.setVisibility(View.VISIBLE);
					errinfoview.setVisibility(View.GONE);
					allGoodsAdapter = new AllGoodsAdapter(dishList,
							AllGoodsActivity.this, colorBg,screenWidth);
					goods_list.setAdapter(allGoodsAdapter);
				} else {
					errinfoview.setVisibility(View.VISIBLE);
					goods_list.setVisibility(View.GONE);
					// The list is hidden on an empty result, so reload stays offered.
					btn_reload.setVisibility(View.VISIBLE);
					errinfo.setText(no_data);
				}
				break;

			// initial load: server returned an error
			case 10002:
				showToast(server_erro);
				errinfoview.setVisibility(View.VISIBLE);
				goods_list.setVisibility(View.GONE);
				if (allGoodsResponse != null
						&& !TextUtils.isEmpty(allGoodsResponse.getTxt())) {
					errinfo.setText(allGoodsResponse.getTxt());
				} else {
					errinfo.setText(server_erro);
				}

				break;

			// initial load: request failed
			case 10003:
				showToast(net_erro);
				errinfoview.setVisibility(View.VISIBLE);
				errinfo.setText(net_erro);
				break;


			// refresh succeeded
			case 20001:

				goods_list.setVisibility(View.VISIBLE);
				dishList = (ArrayList<Dish>) allGoodsResponse.getDishs();
				page = allGoodsResponse.getP();
				if (TextUtils.isEmpty(page)) {
					goods_list.setPullLoadEnable(false);
				} else {
					goods_list.setPullLoadEnable(true);
				}

				// A null list still works here, because the adapter's getCount returns 0 for null.
				allGoodsAdapter = new AllGoodsAdapter(dishList,
						AllGoodsActivity.this, colorBg,screenWidth);
				goods_list.setAdapter(allGoodsAdapter);

				break;

			// refresh: server returned an error
			case 20002:
				if (allGoodsResponse != null
						&& !TextUtils.isEmpty(allGoodsResponse.getTxt())) {
					showToast(allGoodsResponse.getTxt());
				} else {
					showToast(server_erro);
				}
				break;

			// load more succeeded
			case 30001:
				ArrayList<Dish> more_dishList = (ArrayList<Dish>)allGoodsResponse.getDishs();
				page = allGoodsResponse.getP();
				if (TextUtils.isEmpty(page)) {
					goods_list.setPullLoadEnable(false);
				} else {
					goods_list.setPullLoadEnable(true);
				}
				if(more_dishList!=null&&more_dishList.size()>0){
					// Needs a list from an earlier 10001 or 20001; appending to the shared list
					// and notifying redraws the new rows without a new adapter.
					dishList.addAll(more_dishList);
					allGoodsAdapter.notifyDataSetChanged();
				}
				break;

			// load more: server returned an error
			case 30002:
				if (allGoodsResponse != null
						&& !TextUtils.isEmpty(allGoodsResponse.getTxt())) {
					showToast(allGoodsResponse.getTxt());
				} else {
					showToast(server_erro);
				}
				break;

			// refresh or load more: request failed
			case 30003:
				showToast(net_erro);
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back) {
			finish();
		}
		
		if (v.getId() == R.id.btn_reload) {
			// With the inherited isLocation flag set, page "1" is fetched at once; otherwise
			// location restarts and locationEnd makes the fetch.
			if (isLocation) {
				getAllGoodsList("1", false,false);
			} else {
				startLocation();
				loading.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The response goes to the UI thread with its message. ref takes priority over more.
	 */
	private void getAllGoodsList(final String page, final boolean ref,final boolean more) {
		// For example, ref false, more true and ret "0" give 30001; another ret gives 30002; an
		// exception gives 30003. On the first load the codes are 10001, 10002 and 10003.
		final Message msg = new Message();
		// Reads the stored longitude and latitude from the inherited settings; an empty string is
		// sent when none is stored.
		final String location = settings.getString("prefs_str_lon_lat", "");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					DishesResponse response = RequestManager.getInstance()
							.doGetDishList(AllGoodsActivity.this, vendorid,
									location, page, "");
					msg.obj = response;
					if ("0".equals(response.getRet())) {
						if (ref) {
							msg.what = 20001;
						}else if (more) {
							msg.what = 30001;
						}else {
							msg.what = 10001;
						}
					}else{
						if (ref) {
							msg.what = 20002;
						}else if(more){
							msg.what = 30002;
						}else{
							msg.what = 10002;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (ref) {
						msg.what = 30003;
					}else if (more) {
						msg.what = 30003;
					}else{
						msg.what = 10003;
					}
				}
				// Sent from the worker thread, so the handler runs the view updates on its own
				// thread.
				allGoodsHandler.sendMessage(msg);
			}

		}).start();
	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from page "1" and replaces the adapter on success.
		page = "1";
		getAllGoodsList(page, true,false);
	}

	@Override
	public void onLoadMore() {
		// The token comes from the last successful reply; when it is empty, load more is switched
		// off instead of sending a request.
		if (!TextUtils.isEmpty(page)) {
			getAllGoodsList(page, false,true);
		} else {
			goods_list.setPullLoadEnable(false);
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		if (dishList != null && dishList.size() > 0) {
			// Positions count the list's header rows before the dishes.
			initDishDetail(dishList.get(position - goods_list.getHeaderViewsCount()));
		}
	}
	
	@Override
	protected void locationEnd(boolean isLocation, String address) {
		// Runs whether or not location succeeded, and always makes a first load of page "1" with
		// both flags false, so the reply uses the 1000x codes.
		loading.setVisibility(View.VISIBLE);
		page = "1";
		getAllGoodsList(page, false,false);
	}
	
	private void showToast(String text) {
		// One Toast is reused, so quick messages replace its text rather than queue.
		if (myToast == null) {
			myToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			myToast.setText(text);
		}
		myToast.show();
	}

	private void initDishDetail(Dish dish){
		
		// The DetailView is built once and refilled with each clicked dish.
		if(detailView == null){
			detailView = new DetailView(this);
		}
		
		AsyncImageView img = (AsyncImageView)detailView.findViewById(R.id.img);
		TextView title = (TextView)detailView.findViewById(R.id.title);
		TextView content = (TextView)detailView.findViewById(R.id.content);
		TextView price = (TextView)detailView.findViewById(R.id.price);
		TextView old_price = (TextView)detailView.findViewById(R.id.old_price);
		
		
		img.loadRoundUrl(dish.getImgUrl());
		title.setText(dish.getTitle());
		content.setText(dish.getDesc());
		String priceStr = dish.getPrice();
		// Only a non-empty price gets the currency sign, so a missing price shows blank.
		if(!TextUtils.isEmpty(priceStr)){
			priceStr = "￥"+priceStr;
		}
		price.setText(priceStr);
		price.setTextColor(colorBg);
		
		old_price.setText(dish.getFirstprice());
		
		detailView.show();
	}
}
