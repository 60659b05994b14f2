/*
 * Shows one branch's details: a header of images, name, phones, hours, traffic, description,
 * address and website above a list of its goods. onCreate reads the branch id, builds the header
 * through initView, then getDataFromWeb starts a GetPtSubbranchDetails task. The task fetches the
 * details off the UI thread. On success it stores the result in subbranchDetailsDto and calls
 * initViewContent, which fills each section or hides it when its data is empty. onClick handles
 * back, the map and address row, the "more" description button and reload after a failed request.
 */
package com.quasarel.wdt.branch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasarel.wdt.branch.R;
import com.quasarel.wdt.branch.adapter.ImageFragmentAdapter;
import com.quasarel.wdt.branch.adapter.SubbranchDetailsGoodsAdapter;
import com.quasarel.wdt.branch.exceptions.ServiceException;
import com.quasarel.wdt.branch.requestdto.RequestSubbranchDetailsDto;
import com.quasarel.wdt.branch.responsedto.PhoneDto;
import com.quasarel.wdt.branch.responsedto.SubbranchDetailsDto;
import com.quasarel.wdt.branch.service.WebService;
import com.quasarel.wdt.branch.service.impl.WebServiceImpl;
import com.quasarel.wdt.branch.utils.MyURLSpan;
import com.quasarel.wdt.branch.utils.Tools;
import com.quasarel.wdt.branch.widget.CallDialog;
import com.quasarel.wdt.dataservice.BaseLocationActivity;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.publicresource.pageindicator.CirclePageIndicator;
import com.quasarel.wdt.publicresource.pullload.PullLoadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分部详情
 * 
 */
public class SubbranchDetailsActivity extends BaseLocationActivity implements
		OnClickListener {
	/**
	 * Application-wide settings; their background colour tints the top bar, the map button and
	 * each section title.
	 */
	private Configs configs;
	private Context mContext;
	private ImageButton map;
	private TextView webSite;
	private TextView promotion;
	private TextView subbranchIntroPro;
	private LinearLayout telShow = null;
	private LinearLayout addressll;
	private TextView address;
	private String subbranchId;
	private ImageView back;
	private RelativeLayout top;
	private Resources res;
	private RelativeLayout imageLayout;
	private CirclePageIndicator mIndicator;
	private ViewPager viewPager;
	private TextView subbranchName;
	private PullLoadListView goodsShow;
	private TextView vedioTitle;
	private TextView traffic;
	private ImageView vedioImg;
	private LinearLayout ll_workTime;
	private TextView goodsPro;
	private TextView tv_desc_long;
	private TextView tv_desc_short;
	private LinearLayout ll_moreInfo;
	private TextView workTime;
	private LinearLayout ll_traffic;
	private View third;
	private View fifth;
	private View second;
	private TextView telPro;
	private View first;
	private LinearLayout webSitell;
	private Button moreInfo;
	/**
	 * Makes the description measuring run only on the first pre-draw pass; it is never reset.
	 */
	private boolean isInit = false;
	private LinearLayout reload;
	/**
	 * Stays null until a request succeeds; initViewContent and the map click read it.
	 */
	private SubbranchDetailsDto subbranchDetailsDto;
	private FrameLayout fl_desc;
	private View loading;
	/**
	 * The most recent request; reload replaces it with a new task, and onDestroy cancels it.
	 */
	private GetPtSubbranchDetails getPtSubbranchDetails;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subbranchdetails_main);
		res = getResources();
		mContext = this;
		// Works only when the application object is a WDTContext.
		configs = ((WDTContext) getApplication()).getConfigs();
		back = (ImageView) findViewById(R.id.subbranchdetails_return);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		top = (RelativeLayout) findViewById(R.id.subbranchdetails_top);
		top.setBackgroundColor(configs.getBgColor());
		reload = (LinearLayout) findViewById(R.id.subbranchdetails_reload);
		reload.setOnClickListener(this);
		loading = findViewById(R.id.subbranchdetails_loading);
		// The id can come two ways: under "subbranchID" inside a Bundle extra named "bundle", or
		// as a plain string extra. The bundle is checked first.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			subbranchId = bundle.getString("subbranchID");
		} else {
			subbranchId = getIntent().getStringExtra("subbranchID");
		}

		// initView must come first, because a finished request calls initViewContent, and that
		// method uses the views initView looks up.
		initView();
		getDataFromWeb();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still running would otherwise fill the views cleared below.
		if (getPtSubbranchDetails != null) {
			getPtSubbranchDetails.cancel(true);
		}
		if (telShow != null) {
			telShow.removeAllViews();
			telShow = null;
		}
		viewPager = null;
		subbranchDetailsDto = null;
		mIndicator = null;
		subbranchDetailsDto = null;
	}

	/**
	 * 从网络获取数据
	 */
	private void getDataFromWeb() {
		// Besides the branch id, the request carries the merchant id and pid from string
		// resources.
		RequestSubbranchDetailsDto requestSubbranchDetailsDto = new RequestSubbranchDetailsDto();
		requestSubbranchDetailsDto.setBranchid(subbranchId);
		requestSubbranchDetailsDto.setMerchantid(res
				.getString(R.string.merchantid));
		requestSubbranchDetailsDto.setPid(res.getString(R.string.pid));
		// An AsyncTask can execute only once, so each call, including each reload, creates a new
		// task.
		getPtSubbranchDetails = new GetPtSubbranchDetails();
		getPtSubbranchDetails.execute(requestSubbranchDetailsDto);
	}

	/**
	 * 获取内容之后绑定数据
	 */
	private void initViewContent() {
		subbranchName.setText(subbranchDetailsDto.getName());
		// The section title shows the branch name as well.
		promotion.setText(subbranchDetailsDto.getName());
		// The video row is hidden when the media url is missing or empty.
		if (subbranchDetailsDto.getMediaUrl() == null
				|| subbranchDetailsDto.getMediaUrl().equals("")) {
			vedioImg.setVisibility(View.GONE);
			vedioTitle.setVisibility(View.GONE);
		} else {
			vedioTitle.setText(subbranchDetailsDto.getMediaTitle());
			vedioImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		// 所有信息都为空时隐藏标题
		if (((subbranchDetailsDto.getWebsite() == null || "".equals(subbranchDetailsDto
				.getWebsite()))
				&& (subbranchDetailsDto.getPhones() == null || subbranchDetailsDto
						.getPhones().size() == 0)
				&& (subbranchDetailsDto.getAddress() == null || ""
						.equals(subbranchDetailsDto.getAddress()))
				&& (subbranchDetailsDto.getBusinesshours() == null || ""
						.equals(subbranchDetailsDto.getBusinesshours())) && (subbranchDetailsDto.getDesc() == null || subbranchDetailsDto
				.getDesc().equals("")))
				&& (subbranchDetailsDto.getTraffic() == null || subbranchDetailsDto
						.getTraffic().equals(""))
				&& subbranchDetailsDto.getIsappointment().equals("0")
				&& subbranchDetailsDto.getIstakeout().equals("0")
				&& (subbranchDetailsDto.getTakeoutphones() == null || subbranchDetailsDto
						.getTakeoutphones().size() == 0)
				&& (subbranchDetailsDto.getAppointphones() == null || subbranchDetailsDto
						.getAppointphones().size() == 0)) {
			// The title stays when any single field has content, or when either the appointment or
			// the takeout flag is not "0".
			promotion.setVisibility(View.GONE);
		}
		if (subbranchDetailsDto.getPhones() != null
				&& subbranchDetailsDto.getPhones().size() > 0) {

			// Each phone gets its own inflated row. The number is captured as a final local, so
			// each button's dialog offers only that row's number.
			for (int i = 0; i < subbranchDetailsDto.getPhones().size(); i++) {
				View v = getLayoutInflater().inflate(
						R.layout.phonenumber_item, null);
				final Button tel = (Button) v
						.findViewById(R.id.subbranchdetails_tel);
				final String phoneNumber = subbranchDetailsDto.getPhones()
						.get(i).getPhone();
				// With a null number the button keeps its layout text, and a click still passes a
				// PhoneDto holding null.
				if (phoneNumber != null) {
					tel.setText(phoneNumber);
				}
				tel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PhoneDto phoneDto = new PhoneDto();
						phoneDto.setPhone(phoneNumber);
						List<PhoneDto> phoneDtos = new ArrayList<PhoneDto>();
						phoneDtos.add(phoneDto);
						new CallDialog(SubbranchDetailsActivity.this, configs,
								phoneDtos).show();
					}
				});
				telShow.addView(v);
			}
		} else {
			// With no phones, the label, the number container and the divider "first" are all
			// hidden.
			telPro.setVisibility(View.GONE);
			telShow.setVisibility(View.GONE);
			first.setVisibility(View.GONE);
		}

		if (subbranchDetailsDto.getBusinesshours() != null
				&& !subbranchDetailsDto.getBusinesshours().equals("")) {
			workTime.setText(subbranchDetailsDto.getBusinesshours());
		} else {
			// An empty value hides the row and its divider; the traffic and website blocks below
			// follow the same pattern.
			ll_workTime.setVisibility(View.GONE);
			second.setVisibility(View.GONE);
		}
		if (subbranchDetailsDto.getTraffic() != null
				&& !subbranchDetailsDto.getTraffic().equals("")) {
			traffic.setText(subbranchDetailsDto.getTraffic());
		} else {
			ll_traffic.setVisibility(View.GONE);
			third.setVisibility(View.GONE);
		}
		if (subbranchDetailsDto.getDesc() != null
				&& !subbranchDetailsDto.getDesc().equals("")) {
			// The same trimmed text goes into a short and a long view, and MyURLSpan.dispose
			// processes both. Which one stays visible is chosen later, in the pre-draw listener.
			tv_desc_short.setText(subbranchDetailsDto.getDesc().trim());
			tv_desc_long.setText(subbranchDetailsDto.getDesc().trim());
			MyURLSpan.dispose(this, tv_desc_short);
			MyURLSpan.dispose(this, tv_desc_long);
			ViewTreeObserver vto = fl_desc.getViewTreeObserver();
			// Line counts are known only after layout, so measuring waits for the first pre-draw.
			// Returning true lets that frame draw.
			vto.addOnPreDrawListener(new OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (!isInit) {
						// For example, a long view of 6 lines against a short view of 3 shows the
						// short view and the "more" row. Equal counts show only the long view.
						boolean result = mesureDescription(tv_desc_short,
								tv_desc_long);
						if (result) {
							ll_moreInfo.setVisibility(View.VISIBLE);
						} else {
							ll_moreInfo.setVisibility(View.GONE);
						}
						isInit = true;
					}
					return true;
				}

			});
		} else {
			ll_moreInfo.setVisibility(View.GONE);
			fl_desc.setVisibility(View.GONE);
			subbranchIntroPro.setVisibility(View.GONE);
		}
		// 判断地址
		if (subbranchDetailsDto.getLocation() != null
				&& !"".equals(subbranchDetailsDto.getLocation())
				&& !subbranchDetailsDto.getLocation().startsWith("0")) {
			map.setVisibility(View.VISIBLE);
			addressll.setEnabled(true);
			Drawable drawable = res.getDrawable(R.drawable.h_next);
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum
			// size is used.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			address.setCompoundDrawables(null, null, drawable, null);
		} else {
			map.setVisibility(View.GONE);
			addressll.setEnabled(false);
			address.setCompoundDrawables(null, null, null, null);
		}
		if (subbranchDetailsDto.getAddress() != null
				&& !subbranchDetailsDto.getAddress().equals("")) {
			address.setText(subbranchDetailsDto.getAddress());
		} else {
			// The address row is hidden when the text is empty, even if the location enabled the
			// map button.
			addressll.setVisibility(View.GONE);
		}
		if (subbranchDetailsDto.getGbs() != null
				&& subbranchDetailsDto.getGbs().size() > 0) {
			View gapView = getLayoutInflater().inflate(
					R.layout.gapview, null);
			// The gap view is added as a footer before the adapter is set. Older platform versions
			// reject footers added after setAdapter.
			goodsShow.addFooterView(gapView);
			goodsShow.setAdapter(new SubbranchDetailsGoodsAdapter(this,
					subbranchDetailsDto.getGbs()));
		} else {
			goodsPro.setVisibility(View.GONE);
			goodsShow.setAdapter(null);
		}
		// Images show only when the list is non-empty and the first image's url is non-empty.
		if (subbranchDetailsDto.getImgs() != null
				&& subbranchDetailsDto.getImgs().size() >= 1
				&& !subbranchDetailsDto.getImgs().get(0).getImg().equals("")) {
			viewPager.setAdapter(new ImageFragmentAdapter(
					getSupportFragmentManager(), subbranchDetailsDto.getImgs()));
			mIndicator.setViewPager(viewPager);
			// A single image needs no page dots, so the indicator is hidden.
			if (subbranchDetailsDto.getImgs().size() == 1) {
				mIndicator.setVisibility(View.GONE);
			}
		} else {
			imageLayout.setVisibility(View.GONE);
		}
		if ((subbranchDetailsDto.getWebsite() == null)
				|| ("".equals(subbranchDetailsDto.getWebsite()))) {
			webSitell.setVisibility(View.GONE);
			fifth.setVisibility(View.GONE);
		} else {
			webSite.setText(subbranchDetailsDto.getWebsite());
			MyURLSpan.dispose(this, webSite);
		}
	}

	/**
	 * 布局初始化
	 */
	private void initView() {
		// The header is inflated without a parent and added to the goods list at the end, so all
		// the details scroll with the goods. Views found through "view" belong to the header; map,
		// goodsShow and subbranchName come from the activity layout.
		View view = getLayoutInflater().inflate(
				R.layout.subbranchdetail_header, null);
		map = (ImageButton) findViewById(R.id.subbranchdetails_info);
		map.setOnClickListener(this);
		map.setBackgroundColor(configs.getBgColor());
		goodsShow = (PullLoadListView) findViewById(R.id.subbranchdetails_goods);
		// Pull-to-load and pull-to-refresh are both off, so the list only scrolls.
		goodsShow.setPullLoadEnable(false);
		goodsShow.setPullRefreshEnable(false);
		webSite = (TextView) view.findViewById(R.id.subbranchdetails_website);
		webSitell = (LinearLayout) view
				.findViewById(R.id.subbranchdetails_rv_website);
		fifth = view.findViewById(R.id.fifth);
		promotion = (TextView) view.findViewById(R.id.subbranchdetails_title);
		promotion.setBackgroundColor(configs.getBgColor());
		goodsPro = (TextView) view
				.findViewById(R.id.subbranchdetails_goods_pro);
		goodsPro.setBackgroundColor(configs.getBgColor());
		subbranchName = (TextView) findViewById(R.id.subbranchdetails_name);
		telPro = (TextView) view.findViewById(R.id.subbranchdetails_tel_pro);
		telShow = (LinearLayout) view.findViewById(R.id.subbranchdetails_ll_tel);
		first = view.findViewById(R.id.first);
		second = view.findViewById(R.id.second);
		third = view.findViewById(R.id.third);
		addressll = (LinearLayout) view
				.findViewById(R.id.subbranchdetails_ll_address);
		address = (TextView) view.findViewById(R.id.subbranchdetails_add);
		addressll.setOnClickListener(this);
		ll_workTime = (LinearLayout) view.findViewById(R.id.subbranchdetails_ll_time);
		workTime = (TextView) view.findViewById(R.id.subbranchdetails_worktime);
		ll_traffic = (LinearLayout) view.findViewById(R.id.subbranchdetails_rv_bus);
		traffic = (TextView) view.findViewById(R.id.subbranchdetails_bus);
		moreInfo = (Button) view.findViewById(R.id.subbranchdetails_more);
		subbranchIntroPro = (TextView) view.findViewById(R.id.subbranchdetails_intro);
		subbranchIntroPro.setBackgroundColor(configs.getBgColor());
		moreInfo.setOnClickListener(this);
		fl_desc = (FrameLayout) view.findViewById(R.id.fl_desc);
		tv_desc_short = (TextView) view
				.findViewById(R.id.tv_desc_short);
		tv_desc_long = (TextView) view
				.findViewById(R.id.tv_desc_long);
		ll_moreInfo = (LinearLayout) view
				.findViewById(R.id.subbranchdetails_ll_more);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current image in memory.
		viewPager.setOffscreenPageLimit(3);
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		vedioImg = (ImageView) view.findViewById(R.id.vedio_img);
		vedioImg.setBackgroundResource(R.drawable.videoimg);
		vedioTitle = (TextView) view.findViewById(R.id.vedio_title);
		imageLayout = (RelativeLayout) view
				.findViewById(R.id.subbranchdetails_image);
		goodsShow.addHeaderView(view);
	}

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns true when the long view wraps to more lines than the short one. In that case it
	 * shows the short view; otherwise it shows the long one and "more" is not needed.
	 */
	private boolean mesureDescription(TextView tv_short, TextView tv_long) {
		boolean isMore = false;
		int line_short = tv_short.getLineCount();
		int line_long = tv_long.getLineCount();
		if (line_long > line_short) {
			tv_short.setVisibility(View.VISIBLE);
			tv_long.setVisibility(View.GONE);
			isMore = true;
		} else {
			tv_short.setVisibility(View.GONE);
			tv_long.setVisibility(View.VISIBLE);
		}
		return isMore;
	}

	@Override
	public void onClick(View v) {
		// Each click is routed by view id. The map button and the address row open the same map
		// screen with the address, phones and location. The address row is disabled when the
		// location is unusable.
		if (v.getId() == R.id.subbranchdetails_return) {
			finish();
		} else if (v.getId() == R.id.subbranchdetails_info
				|| v.getId() == R.id.subbranchdetails_ll_address) {
			Intent intent = new Intent(this, MyMapActivity.class);
			intent.putExtra("address", subbranchDetailsDto.getAddress());
			intent.putParcelableArrayListExtra("phones",
					subbranchDetailsDto.getPhones());
			intent.putExtra("location", subbranchDetailsDto.getLocation());
			startActivity(intent);
		} else if (v.getId() == R.id.subbranchdetails_more) {
			// Expands the description for good; nothing switches it back to the short view.
			tv_desc_short.setVisibility(View.GONE);
			tv_desc_long.setVisibility(View.VISIBLE);
			ll_moreInfo.setVisibility(View.GONE);
		} else if (v.getId() == R.id.subbranchdetails_reload) {
			// The reload view is shown only after a failed request that reported an error message.
			getDataFromWeb();
		}
	}

	/**
	 * Runs the details request off the UI thread and switches between the loading and reload views
	 * around it.
	 */
	class GetPtSubbranchDetails extends
			AsyncTask<RequestSubbranchDetailsDto, Void, SubbranchDetailsDto> {

		/**
		 * Set on the background thread when the service throws, and read on the UI thread in
		 * onPostExecute. It stays null if the service returns null without throwing.
		 */
		private String ErrorMsg;

		/** {@inheritDoc} */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request: shows the loading view and hides reload.
			loading.setVisibility(View.VISIBLE);
			reload.setVisibility(View.GONE);
		}

		/** {@inheritDoc} */
		@Override
		protected SubbranchDetailsDto doInBackground(
				RequestSubbranchDetailsDto... params) {
			WebService webService = new WebServiceImpl();
			SubbranchDetailsDto subBranchDetails = null;
			try {
				// Only the first request passed to execute is used.
				subBranchDetails = webService.getSubBranchDetails(params[0]);
			} catch (ServiceException e) {
				ErrorMsg = e.getMessage();
				e.printStackTrace();
			}
			return subBranchDetails;
		}

		/** {@inheritDoc} */
		@Override
		protected void onPostExecute(SubbranchDetailsDto result) {
			super.onPostExecute(result);
			// A null result shows the toast and the reload view only when an error message was
			// captured.
			if (result == null) {
				if (ErrorMsg != null) {
					Tools.ShowToastCenter(mContext, ErrorMsg, Toast.LENGTH_SHORT);
					loading.setVisibility(View.GONE);
					reload.setVisibility(View.VISIBLE);
				}
			} else {
				loading.setVisibility(View.GONE);
				reload.setVisibility(View.GONE);
				subbranchDetailsDto = result;
				// 显示内容
				initViewContent();
			}
		}

	}

	/**
	 * Location results from the base activity are ignored here.
	 */
	@Override
	protected void locationEnd(boolean locationSuc, String msg) {
	}
}
