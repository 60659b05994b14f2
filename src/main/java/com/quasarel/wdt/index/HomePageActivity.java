/*
 * Builds a home screen with a pull-to-refresh goods list whose header is an auto-advancing ad
 * pager. On create it first shows the ads and goods cached as JSON in shared preferences, then
 * getDataFromWeb starts one AsyncTask for ads and one per content category. Each category task
 * removes its name from listFunctions; once none is left, the last answer merges the four category
 * lists into goodsDtoList, caches the merge and calls initContent. initContent rebuilds the
 * indicator dots, restarts the ad timer, attaches or detaches the ad header and refreshes both
 * adapters. A timer thread posts page numbers through a Handler to the main thread; onPause and
 * onResume stop and restart it, and onStop cancels the fetch tasks.
 */
package com.quasarel.wdt.index;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wowotuan.appfactory.dto.AdItemDto;
import com.wowotuan.appfactory.dto.AdListDto;
import com.wowotuan.appfactory.dto.CityDto;
import com.wowotuan.appfactory.dto.MainContentListDto;
import com.wowotuan.appfactory.dto.MainFormListDto;
import com.wowotuan.appfactory.dto.RequestCityListDto;
import com.wowotuan.appfactory.dto.RequestGetAdListDto;
import com.wowotuan.appfactory.dto.RequestMainFormDto;
import com.wowotuan.appfactory.dto.SpecialGoodsDto;
import com.wowotuan.appfactory.exceptions.ServiceException;
import com.wowotuan.appfactory.service.WebService;
import com.wowotuan.appfactory.service.impl.WebServiceImpl;
import com.wowotuan.appfactory.utility.SessionManager;
import com.wowotuan.appfactory.utility.Tools;
import com.wowotuan.appfactory.utility.Util;
import com.quasarel.wdt.citychoice.CityChoiceActivity;
import com.quasarel.wdt.citychoice.CityLocation;
import com.quasarel.wdt.common.CustomFragmentActivity;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.publicresource.imageloader.ImageFetcher;
import com.quasarel.wdt.publicresource.imageloader.Utils;
import com.quasarel.wdt.publicresource.pullload.PullLoadListView;
import com.quasarel.wdt.publicresource.pullload.PullLoadListView.IXListViewListener;
import com.quasarel.wdt.publicresource.util.IntentHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomePageActivity extends CustomFragmentActivity {

	private RelativeLayout top;

	private Context mContext;
	private ViewPager mPager;
	// start far from zero so the ad pager can be scrolled in both directions
	private int currentItem = 3000;
	private TextView name;
	private TextView recommendName;
	private View homePageHead;
	private View homePageFoot;
	private ImageButton returnButton;
	private Button cityChoice;
	private LinearLayout reload;
	private ImageFetcher mImageFetcher;

	private LayoutInflater inflater;
	private HomePageImageFragmentAdapter homePageImageFragmentAdapter;
	private HomePageListAdapter homePageListAdapter;

	private ScheduledExecutorService scheduledExecutorService;
	private Resources res;
	private View loading;

	/**
	 * Ads in pager order, filled from the cache or from GetAdlist; the pager adapter, the
	 * indicator dots and the title lookup in onPageSelected all follow its size.
	 */
	private ArrayList<AdItemDto> adImageList = new ArrayList<AdItemDto>();

	/**
	 * Merged goods shown by HomePageListAdapter, which is given this list; after changing it,
	 * initContent calls notifyDataSetChanged.
	 */
	private List<SpecialGoodsDto> goodsDtoList = new ArrayList<SpecialGoodsDto>();

	/**
	 * Latest answer of each category, kept across loads, so a category whose request fails still
	 * adds its earlier items to the next merge.
	 */
	private List<SpecialGoodsDto> cxDtosList = new ArrayList<SpecialGoodsDto>();
	private List<SpecialGoodsDto> voteDtosList = new ArrayList<SpecialGoodsDto>();
	private List<SpecialGoodsDto> ptDtosList = new ArrayList<SpecialGoodsDto>();
	private List<SpecialGoodsDto> jxDtosList = new ArrayList<SpecialGoodsDto>();

	/**
	 * Command names of the categories still waiting for an answer; getDataFromWeb fills it and
	 * each GetMainContenList removes its own name in onPostExecute.
	 */
	private ArrayList<String> listFunctions = new ArrayList<String>();
	/**
	 * False until content is first shown, and false again after the reload button; while false,
	 * the tasks show the loading view and, on failure, the reload view.
	 */
	private boolean isRefsh = false;
	/**
	 * Set while a pull refresh is in progress, so a second pull does not start another round of
	 * requests.
	 */
	private boolean isRefshing = false;
	/**
	 * Whether ads are known; initContent uses it to attach or detach the ad header.
	 */
	private boolean hasad = false;

	private ArrayList<String> homeFunctions;
	private PullLoadListView listView;
	Gson gson = new Gson();

	private CityDto GPSCityDto;
	private CityDto choiceCityDto;
	private CityLocation cityLocation;
	private String thisPageName = "mainpage";

	/**
	 * One indicator dot per ad; initContent rebuilds it and fills it only when there are at least
	 * two ads.
	 */
	private ImageView[] tips;
	private LinearLayout ln_indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hom_page);
		// Marked true here and false again in onDestroy.
		WDTContext.isOpened = true;
		res = getResources();
		mContext = this;

		top = (RelativeLayout) findViewById(R.id.home_title);
		top.setBackgroundColor(configs.getBgColor());

		mImageFetcher = ImageFetcher.getInstance(getApplicationContext());

		reload = (LinearLayout) findViewById(R.id.homepage_reload);
		loading = findViewById(R.id.homepage_loading);

		choiceCityDto = Util.getFromShareToCityDto(this);
		cityChoice = (Button) findViewById(R.id.homepage_city);
		returnButton = (ImageButton) findViewById(R.id.homepage_return);
		// Style "1" takes the city-button title; any other style shows only the back button.
		if (configs.getStyle().equals("1")) {
			initTitleCity();
		} else {
			initTitleBack();
		}

		inflater = getLayoutInflater();
		homePageHead = inflater.inflate(R.layout.homepagehead, null);
		homePageFoot = inflater.inflate(R.layout.sortdivider, null);

		name = (TextView) findViewById(R.id.homepage_shopname);

		// Without a toolbar entry, the title falls back to a fixed text.
		if (toolbar != null) {
			name.setText(toolbar.getName());
		} else {
			name.setText("\u9996\u9875");
		}

		recommendName = (TextView) homePageHead
				.findViewById(R.id.homepage_reconame);

		mPager = (ViewPager) homePageHead.findViewById(R.id.homepage_pager);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int selectItems) {
				// Stored so the next timer tick continues from the page the user swiped to.
				currentItem = selectItems;
				// Example with 4 ads: page 3000 gives 3000 % 4 = 0, the first ad; a tick to 3001
				// selects dot 1 and the title of ad 1.
				setImageBackground(selectItems % tips.length);
				AdItemDto item = adImageList.get(selectItems % tips.length);
				recommendName.setText(item.getTitle());
			}
		});

		ln_indicator = (LinearLayout) homePageHead.findViewById(R.id.indicator);
		listView = (PullLoadListView) findViewById(R.id.homepage_lv);
		listView.setPullLoadEnable(false);

		// The header and footer are added here, before initContent sets the adapter.
		listView.addHeaderView(homePageHead);
		listView.addFooterView(homePageFoot);

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during a fling only when Utils.hasGingerbread() returns
				// false; any other scroll state resumes it.
				if (scrollState == SCROLL_STATE_FLING) {
					if (!Utils.hasGingerbread()) {
						mImageFetcher.setPauseWork(true);
					}
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int currentPos = 0;
				if (listView.getHeaderViewsCount() > 1) {
					// With the ad header in the list, the rows at positions 0 and 1 come before the
					// goods, so position 2 is goods index 0. Without it, position 1 is index 0. The
					// upper bound skips the footer row.
					if (position <= 1 || position > goodsDtoList.size() + 1) {
						return;
					}
					// Example with five goods and the ad header: position 2 opens goods 0 and
					// position 6 opens goods 4, while position 7 is the footer and returns above.
					currentPos = position - 2;
				} else {
					if (position <= 0 || position > goodsDtoList.size()) {
						return;
					}
					currentPos = position - 1;
				}

				SpecialGoodsDto goodsDto = goodsDtoList.get(currentPos);
				// Type 3 opens the activity detail with type 1, type 4 opens vote details, and
				// every other type opens the goods detail, each passing the item id.
				if (goodsDto.getType() == 3) {
					Bundle data = new Bundle();
					data.putInt("type", 1);
					data.putString("goodsOrActivityId", goodsDto.getId());
					IntentHandler.activityDetailActivity(HomePageActivity.this,
							data);
				} else if (goodsDto.getType() == 4) {
					Bundle data = new Bundle();
					data.putString("voteId", goodsDto.getId());
					IntentHandler.startVotedetailsActivity(
							HomePageActivity.this, data);
				} else {
					Bundle data = new Bundle();
					data.putString("goodid", goodsDto.getId());
					IntentHandler.goodDetailActivity(HomePageActivity.this,
							data);
				}
			}
		});

		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// isRefsh is set so the tasks leave the loading and reload views alone and end the
				// refresh animation when they answer.
				if (!isRefshing) {
					isRefshing = true;
					isRefsh = true;
					getDataFromWeb();
				}
			}

			@Override
			public void onLoadMore() {

			}
		});

		super.initLayout();

		// Runs after all listeners are set, since it may call initContent, which sets the
		// adapters.
		getDataFromCache();
	}

	private void initTitleCity() {
		// The city button appears only when this page is the first toolbar entry. The back button
		// appears only when the page is not in the toolbars at all. Example: toolbars [other,
		// mainpage] give neither button; toolbars without mainpage give only the back button.
		boolean showCityButton = thisPageName.equals(configs.getToolbars()
				.get(0).getName());
		boolean showBackButton = true;
		if (!showCityButton) {
			for (int i = 0; i < configs.getToolbars().size(); i++) {
				if (configs.getToolbars().get(i).getName()
						.equals(thisPageName)) {
					showBackButton = false;
					break;
				}
			}
		} else {
			showBackButton = false;
		}
		if (showCityButton) {
			returnButton.setVisibility(View.GONE);
			if (choiceCityDto != null) {
				cityChoice.setText(choiceCityDto.getName());
			}

			// The shared "isSingle" flag, true by default, leaves the city button disabled with no
			// pull-down icon.
			boolean isSingle = Util.getBooleanFromShares(this, "isSingle",
					true);

			if (isSingle) {
				cityChoice.setEnabled(false);
			} else {
				cityChoice.setEnabled(true);

				Drawable drawable = getResources().getDrawable(
						R.drawable.h_pull);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());

				cityChoice.setCompoundDrawables(null, null, drawable, null);
				super.setButtonBg(cityChoice);

			}
			cityChoice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomePageActivity.this,
							CityChoiceActivity.class);
					// cityLocation is created below, before any click can reach this listener.
					GPSCityDto = cityLocation.getGPSCityDto();
					intent.putExtra("GPScity", GPSCityDto);
					startActivityForResult(intent, 1);
				}
			});

			// The city list request carries the merchant id and pid from resources; CityLocation
			// is handed the button and the saved city.
			RequestCityListDto requestCityListDto = new RequestCityListDto();
			requestCityListDto.setMerchantid(res.getString(R.string.merchantid));
			requestCityListDto.setPid(res.getString(R.string.pid));

			cityLocation = new CityLocation(
					getApplicationContext(), res, choiceCityDto, cityChoice,
					this);
			cityLocation.getCityList(requestCityListDto);
		}
		if (showBackButton) {
			initTitleBack();
		}
	}

	private void initTitleBack() {
		cityChoice.setVisibility(View.GONE);
		returnButton.setVisibility(View.VISIBLE);
		super.setButtonBg(returnButton);
		returnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void getDataFromCache() {
		// "mainad" holds the last AdListDto as JSON, and "mainform" holds the merged goods under a
		// "list" key; an empty string means nothing cached.
		String mainAd = Util.getStringFromShares(this, "mainad", "");
		String mainList = Util
				.getStringFromShares(this, "mainform", "");

		// With no cache, only the web load runs and the loading view stays as laid out.
		if (mainAd.equals("") && mainList.equals("")) {
			getDataFromWeb();
		} else {
			if (!mainAd.equals("")) {
				adImageList.clear();
				AdListDto adlist = gson.fromJson(mainAd, AdListDto.class);
				List<AdItemDto> list = adlist.getList();
				adImageList.addAll(list);
				hasad = true;
			}

			if (!mainList.equals("")) {
				goodsDtoList.clear();

				MainFormListDto mainFormListDto = gson.fromJson(mainList,
						MainFormListDto.class);
				List<SpecialGoodsDto> list = mainFormListDto.getList();
				goodsDtoList.addAll(list);
			}

			// Cached content is shown at once, then the web load replaces it; initContent sets
			// isRefsh, so that load shows no loading view.
			loading.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);

			initContent();
			getDataFromWeb();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == reloadBtn) {
			// Clearing isRefsh makes the next load show the loading view again and the reload view
			// if it fails.
			isRefsh = false;
		}
		super.onClick(v);
	}

	/**
	 * Runs on the main thread, so the timer thread changes the pager only through this handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mPager != null && msg != null) {
				mPager.setCurrentItem(msg.arg1);
			}
		}
	};

	class Cycle implements Runnable {
		@Override
		public void run() {
			// Each tick moves one page forward from currentItem, so the ads run on without
			// wrapping back to 3000.
			Message ms = handler.obtainMessage();
			currentItem++;
			ms.arg1 = currentItem;
			handler.sendMessage(ms);
		}
	}

	/**
	 * Each call queues the content category names again in listFunctions. GetMainContenList
	 * removes its own name when it answers.
	 */
	@Override
	public void getDataFromWeb() {
		// listFunctions is cleared first, so names left from an earlier round cannot hold back the
		// merge of this one.
		listFunctions.clear();
		homeFunctions = new ArrayList<String>();

		// Ads go through getAdList and are not queued in listFunctions, so the goods merge never
		// waits for them.
		homeFunctions.add("ad");
		homeFunctions.add("cx");
		homeFunctions.add("vote");
		homeFunctions.add("pt");
		homeFunctions.add("jx");
		if (homeFunctions != null && homeFunctions.size() > 0) {
			for (int i = 0; i < homeFunctions.size(); i++) {
				if (homeFunctions.get(i).equals("ad")) {
					getAdList();

				} else if (homeFunctions.get(i).equals("cx")) {
					listFunctions.add("MainPromotion");
					getContentList("MainPromotion");

				} else if (homeFunctions.get(i).equals("vote")) {
					listFunctions.add("MainVote");
					getContentList("MainVote");

				} else if (homeFunctions.get(i).equals("pt")) {
					listFunctions.add("MainPreferen");
					getContentList("MainPreferen");

				} else if (homeFunctions.get(i).equals("jx")) {
					listFunctions.add("MainBoutique");
					getContentList("MainBoutique");

				} else if (homeFunctions.get(i).equals("voucher")) {
					listFunctions.add("mainvoucherlist");
					getContentList("mainvoucherlist");

				}

			}
		} else {
			loading.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			initContent();
			if (isRefsh) {
				listView.onRefreshComplete();
				isRefshing = false;
			}
			return;
		}
	}

	private GetAdlist getAdlist;

	private void getAdList() {
		// A new ad task starts only when none exists or the last one has finished; a pending or
		// running one is left to answer.
		if (getAdlist == null || getAdlist.getStatus() == Status.FINISHED) {

			getAdlist = new GetAdlist();
			getAdlist.execute();
		}

	}

	GetMainContenList getCXContenList;
	GetMainContenList getJXContenList;
	GetMainContenList getVoucherContentList;
	GetMainContenList getPTContenList;
	GetMainContenList getVOTEContenList;

	/**
	 * Constant names must equal the command strings, since getCurrent maps a command with valueOf.
	 */
	private enum HomeDataType {
		MainPromotion,
		MainVote,
		MainPreferen,
		MainBoutique;

		private static HomeDataType getCurrent(String current) {
			return HomeDataType.valueOf(current);
		}

	}

	private void getContentList(String cmdString) {
		RequestMainFormDto requestMainFormDto = new RequestMainFormDto();
		requestMainFormDto.setMerchantid(res.getString(R.string.merchantid));
		requestMainFormDto.setPid(res.getString(R.string.pid));
		requestMainFormDto.setLoadFromCatch(false);
		requestMainFormDto.setCmd(cmdString);

		// Each category has its own task field. A request is skipped while that category's task
		// runs, and its queued name is then removed when the running task answers.
		if (cmdString.equals("MainPromotion")) {
			if (getCXContenList == null
					|| getCXContenList.getStatus() != Status.RUNNING) {
				getCXContenList = new GetMainContenList();
				getCXContenList.execute(requestMainFormDto);
			}
		} else if (cmdString.endsWith("MainVote")) {
			if (getVOTEContenList == null
					|| getVOTEContenList.getStatus() != Status.RUNNING) {
				getVOTEContenList = new GetMainContenList();
				getVOTEContenList.execute(requestMainFormDto);
			}
		} else if (cmdString.equals("MainPreferen")) {
			if (getPTContenList == null
					|| getPTContenList.getStatus() != Status.RUNNING) {
				getPTContenList = new GetMainContenList();
				getPTContenList.execute(requestMainFormDto);
			}
		} else if (cmdString.equals("MainBoutique")) {
			if (getJXContenList == null
					|| getJXContenList.getStatus() != Status.RUNNING) {
				getJXContenList = new GetMainContenList();
				getJXContenList.execute(requestMainFormDto);
			}
		} else if (cmdString.endsWith("mainvoucherlist")) {
			if (getVoucherContentList == null
					|| getVoucherContentList.getStatus() != Status.RUNNING) {
				getVoucherContentList = new GetMainContenList();
				getVoucherContentList.execute(requestMainFormDto);
			}
		} else {
			// Any other command starts no task and only ends the refresh animation.
			listView.onRefreshComplete();
		}
	}

	private void initContent() {
		// The old timer is stopped first, so repeated calls never leave two timers advancing the
		// pager.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}

		// The array is sized to the ads even when no dots are built, so the modulo in
		// onPageSelected uses the ad count.
		tips = new ImageView[adImageList.size()];
		ln_indicator.removeAllViews();

		// With fewer than two ads, no dots are added and no timer starts.
		if (tips == null || tips.length < 2) {
			ln_indicator.setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				tips[i] = imageView;
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.h_home_indicator_sel);
				} else {
					tips[i].setBackgroundResource(R.drawable.h_home_indicator);
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 3;
				layoutParams.rightMargin = 3;
				ln_indicator.addView(imageView, layoutParams);
			}

			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// The first tick comes 3 seconds after start, then one every 5 seconds.
			scheduledExecutorService.scheduleAtFixedRate(new Cycle(), 3,
					5, TimeUnit.SECONDS);
		}

		// The pager adapter is created once, starting at page 3000 with three pages kept on each
		// side; later calls only notify it.
		if (homePageImageFragmentAdapter == null) {
			homePageImageFragmentAdapter = new HomePageImageFragmentAdapter(
					getSupportFragmentManager(), adImageList);

			mPager.setAdapter(homePageImageFragmentAdapter);
			mPager.setCurrentItem(3000);
			mPager.setOffscreenPageLimit(3);
		} else {
			homePageImageFragmentAdapter.notifyDataSetChanged();
		}

		// The ad header stays in the list only while ads are known.
		if (!hasad && listView.getHeaderViewsCount() > 1) {
			listView.removeHeaderView(homePageHead);
		} else if (hasad && listView.getHeaderViewsCount() == 1) {
			listView.addHeaderView(homePageHead);
		}
		// The list adapter is also created once; later calls only notify it of changes to
		// goodsDtoList.
		if (homePageListAdapter == null) {
			homePageListAdapter = new HomePageListAdapter(this, goodsDtoList,
					mImageFetcher);
			listView.setAdapter(homePageListAdapter);
		} else {
			homePageListAdapter.notifyDataSetChanged();
		}

		// Once content has been shown, later loads count as refreshes, so a failure keeps the
		// shown content instead of switching to the reload view.
		isRefsh = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WDTContext.isOpened = false;

	}

	private void setImageBackground(int selectItems) {
		// Returns early for a single dot. With no ads the loop does not run, and the selected
		// index is always taken modulo the dot count.
		if (tips == null || tips.length == 1) {
			return;
		}
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.h_home_indicator_sel);
			} else {
				tips[i].setBackgroundResource(R.drawable.h_home_indicator);
			}
		}
	}

	class GetAdlist extends AsyncTask<RequestGetAdListDto, Void, AdListDto> {

		@Override
		protected AdListDto doInBackground(RequestGetAdListDto... params) {
			// The params are not used; the request is built here from resources and the session.
			AdListDto adListDto = null;
			WebService service = new WebServiceImpl();

			try {
				// Without a session id no request is made, and the null result takes the failure
				// path in onPostExecute.
				if (!TextUtils.isEmpty(SessionManager.getSessionId())) {
					RequestGetAdListDto requestGetAdListDto = new RequestGetAdListDto();
					requestGetAdListDto.setMerchantid(res
							.getString(R.string.merchantid));
					requestGetAdListDto.setPid(res.getString(R.string.pid));
					requestGetAdListDto
							.setSessionid(SessionManager.getSessionId());
					adListDto = service.GetAdList(requestGetAdListDto);
				}
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			return adListDto;
		}

		@Override
		protected void onPostExecute(AdListDto result) {
			super.onPostExecute(result);
			// The refresh animation ends here only during a refresh; the category tasks end it for
			// every answer.
			if (isRefsh) {
				listView.onRefreshComplete();
				isRefshing = false;
			}
			// A failed or skipped ad fetch keeps the current ads; it shows the reload view only
			// while no content is shown.
			if (result == null) {
				loading.setVisibility(View.GONE);
				if (!isRefsh) {
					reload.setVisibility(View.VISIBLE);
				}
				return;
			}
			loading.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);

			// An empty ad list clears hasad, so the ad list is emptied below and initContent
			// detaches the header; the old "mainad" cache is left as it was.
			if (result == null || result.getList() == null
					|| result.getList().size() == 0) {
				hasad = false;
			} else {
				recommendName.setText(result.getList().get(0).getTitle());

				// Only a non-empty answer is cached, as the JSON read back by getDataFromCache.
				Util.setStringToShares(HomePageActivity.this, "mainad",
						gson.toJson(result));
				hasad = true;
			}

			// The refresh time of this load is stored and shown.
			String newRefreshTime = Util.date2String();
			Util.setStringToShares(HomePageActivity.this,
					"mainformRefreshTime", newRefreshTime);
			listView.setRefreshTime(newRefreshTime);

			// The ads are replaced only after a successful answer, so a failure keeps the pager as
			// it was.
			adImageList.clear();
			if (hasad) {
				adImageList.addAll(result.getList());
			}
			initContent();
		}

		@Override
		protected void onCancelled() {
			// A fetch cancelled in onStop ends as a failed one.
			onPostExecute(null);
		}
	}

	class GetMainContenList extends
			AsyncTask<RequestMainFormDto, Void, MainContentListDto> {

		private String ErrorMsg;
		private String cmd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// During a refresh the pull header shows progress, so the full-screen loading view is
			// shown only on a first load or after the reload button.
			if (!isRefsh) {
				loading.setVisibility(View.VISIBLE);
				reload.setVisibility(View.GONE);
			}
		}

		@Override
		protected MainContentListDto doInBackground(
				RequestMainFormDto... requestMainFormDto) {
			WebService service = new WebServiceImpl();
			MainContentListDto contentListDto = null;
			// The command is kept in the task so onPostExecute can file the result and remove the
			// right name from listFunctions.
			cmd = requestMainFormDto[0].getCmd();

			try {
				contentListDto = service.GetMainContentList(requestMainFormDto[0]);
			} catch (ServiceException s) {
				// The service message is kept for a toast on the main thread, since doInBackground
				// cannot show one.
				ErrorMsg = s.getMessage();
				s.printStackTrace();
			}
			return contentListDto;
		}

		@Override
		protected void onPostExecute(MainContentListDto result) {
			super.onPostExecute(result);
			// Every answer ends the refresh animation, so the pull header closes as soon as the
			// first category replies.
			listView.onRefreshComplete();
			isRefshing = false;
			// Removal happens before the null check, so a failed category still counts as
			// answered.
			listFunctions.remove(cmd);

			// A failed category keeps its old list; the reload view appears only while no content
			// has been shown.
			if (result == null) {

				if (!isRefsh) {
					loading.setVisibility(View.GONE);
					reload.setVisibility(View.VISIBLE);
				}

				if (ErrorMsg != null) {
					Tools.ShowToastCenter(mContext, ErrorMsg, Toast.LENGTH_SHORT);
				}

			} else {

				if (!isRefsh) {
					loading.setVisibility(View.GONE);
					reload.setVisibility(View.GONE);
				}

				String newRefreshTime = Util.date2String();
				Util.setStringToShares(HomePageActivity.this,
						"mainformRefreshTime", newRefreshTime);
				listView.setRefreshTime(newRefreshTime);

				// Each result is filed under the category of the request that produced it.
				switch (HomeDataType.getCurrent(cmd)) {
				case MainPromotion:
					cxDtosList.clear();
					cxDtosList.addAll(result.getList());
					break;
				case MainVote:
					voteDtosList.clear();
					voteDtosList.addAll(result.getList());
					break;
				case MainPreferen:
					ptDtosList.clear();
					ptDtosList.addAll(result.getList());
					break;
				case MainBoutique:
					jxDtosList.clear();
					jxDtosList.addAll(result.getList());
					break;
				}
			}

			// The list is rebuilt only after every queued category has answered, also when the
			// last one failed, but not while no category has any answer. The order is always pt,
			// vote, cx, jx, whatever the order of the requests.
			if ((listFunctions == null || listFunctions.size() <= 0)
					&& (result != null || ptDtosList.size() + voteDtosList.size()
							+ cxDtosList.size() + jxDtosList.size() > 0)) {
				isRefshing = false;

				goodsDtoList.clear();
				goodsDtoList.addAll(ptDtosList);
				goodsDtoList.addAll(voteDtosList);
				goodsDtoList.addAll(cxDtosList);
				goodsDtoList.addAll(jxDtosList);

				// Written in the same {"list": ...} shape that getDataFromCache reads back as
				// MainFormListDto.
				Util.setStringToShares(HomePageActivity.this,
						"mainform", "{\"list\":" + gson.toJson(goodsDtoList)
								+ "}");
				initContent();
			}
		}

		@Override
		protected void onCancelled() {
			// A fetch cancelled in onStop ends as a failed one, so the refresh state ends.
			onPostExecute(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The timer restarts only with more than one ad, matching the rule in initContent.
		if (adImageList != null && adImageList.size() > 1) {
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new Cycle(), 3,
					5, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timer while the screen is not visible, so no page changes are posted in the
		// background.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finished or running tasks are cancelled and their fields cleared, so the next load
		// creates fresh tasks; pending tasks are left as they are.
		if (getAdlist != null
				&& (getAdlist.getStatus() == Status.FINISHED || getAdlist
						.getStatus() == Status.RUNNING)) {
			getAdlist.cancel(true);
			getAdlist = null;
		}
		if (getCXContenList != null
				&& (getCXContenList.getStatus() == Status.FINISHED || getCXContenList
						.getStatus() == Status.RUNNING)) {
			getCXContenList.cancel(true);
			getCXContenList = null;
		}
		if (getJXContenList != null
				&& (getJXContenList.getStatus() == Status.FINISHED || getJXContenList
						.getStatus() == Status.RUNNING)) {
			getJXContenList.cancel(true);
			getJXContenList = null;
		}
		if (getVOTEContenList != null
				&& (getVOTEContenList.getStatus() == Status.FINISHED || getVOTEContenList
						.getStatus() == Status.RUNNING)) {
			getVOTEContenList.cancel(true);
			getVOTEContenList = null;
		}
		if (getPTContenList != null
				&& (getPTContenList.getStatus() == Status.FINISHED || getPTContenList
						.getStatus() == Status.RUNNING)) {
			getPTContenList.cancel(true);
			getPTContenList = null;
		}
		if (getVoucherContentList != null
				&& (getVoucherContentList.getStatus() == Status.FINISHED || getVoucherContentList
						.getStatus() == Status.RUNNING)) {
			getVoucherContentList.cancel(true);
			getVoucherContentList = null;
		}
		// Writes the image cache out when the screen stops.
		mImageFetcher.flushCache();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is read, whatever the request code, as a city in JSON under
		// "choiceCity".
		if (data != null) {
			CityDto cityDto = gson.fromJson(data
					.getStringExtra("choiceCity"), CityDto.class);
			// The button text and choiceCityDto change only when no city was chosen before or the
			// id differs.
			if (choiceCityDto == null || !cityDto.getId().equals(choiceCityDto.getId())) {
				cityChoice.setText(cityDto.getName());
				choiceCityDto = cityDto;
			}
		}
	}
}
