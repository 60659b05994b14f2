/*
 * Shows a list of goods that supports pull-down refresh and pull-up loading of more pages.
 * Requests go through WebServiceImpl and are built from the shared fields p, sort and tag.
 * onCreate restores the saved tag, builds the views and starts the first-page load, GetGoodsList.
 * Pulling down runs GetNewGoodsList, pulling up runs GetGoodsListByPage, and the sort buttons
 * reload page one with a new sort. Each task's onPostExecute fills or appends to normalGoodsList
 * behind a single GoodsListAdapter. It also stores the next page value in p, and that value turns
 * load-more on or off.
 */
package com.quasarel.wdt.gooddetail.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quasarel.wdt.dataservice.BaseLocationActivity;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.gooddetail.R;
import com.quasarel.wdt.gooddetail.adapter.GoodsListAdapter;
import com.quasarel.wdt.gooddetail.exceptions.ServiceException;
import com.quasarel.wdt.gooddetail.requestdto.RequestGoodsListDto;
import com.quasarel.wdt.gooddetail.responsedto.GoodsListDto;
import com.quasarel.wdt.gooddetail.responsedto.NormalGoodsDto;
import com.quasarel.wdt.gooddetail.responsedto.TagDto;
import com.quasarel.wdt.gooddetail.service.WebService;
import com.quasarel.wdt.gooddetail.service.impl.WebServiceImpl;
import com.quasarel.wdt.gooddetail.utils.Tools;
import com.quasarel.wdt.gooddetail.utils.Util;
import com.quasarel.wdt.publicresource.imageloader.ImageFetcher;
import com.quasarel.wdt.publicresource.imageloader.Utils;
import com.quasarel.wdt.publicresource.pullload.PullLoadListView;

import java.util.List;

public class GoodsActivity extends BaseLocationActivity implements View.OnClickListener {

	private PullLoadListView listView;
	/**
	 * The adapter is built over this same list object. Later loads therefore change it in place
	 * with clear/addAll before notifyDataSetChanged, rather than replacing it.
	 */
	private List<NormalGoodsDto> normalGoodsList;
	private GoodsListAdapter goodsListAdapter;
	/**
	 * Page value sent in each request. It is reset to "1" for fresh loads and overwritten with
	 * result.getP() after each successful load. A null, "0" or empty value means there is no
	 * further page.
	 */
	private String p = "1";
	/**
	 * Takes the values "1", "2" or "3" from the middle, left and right buttons; the start value
	 * "1" matches the middle button.
	 */
	private String sort = "1";
	/**
	 * Tag id sent with every request. onCreate restores it (default "0"), and a successful
	 * first-page load stores it again.
	 */
	private String tag;
	private RelativeLayout top;
	private Button cityChoice, middle, left, right, goodsTags;
	private ImageButton backButton, searchButton;
	private LayoutInflater inflater;
	private Resources res;
	private LinearLayout rl_buttons,reload;
	private View loading;
	/**
	 * Must be true before a returned tag list can enable goodsTags; it starts false.
	 */
	private boolean hasGoodfilter = false;
	private boolean currentIsVisual = true;
	private String thisPageName = "goodspage";
	private Configs configs;
	private Context mContext;
	private List<TagDto> tagsList;
	/**
	 * Number of refresh tasks started and not yet finished.
	 */
	private int count = 0;
	private String tagName;

	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods);
		inflater = getLayoutInflater();
		res = getResources();
		mContext = this;
		// configs must be non-null here, because initGoodsView reads its background colour.
		configs = ((WDTContext) getApplication()).getConfigs();

		// 加载图片
		mImageFetcher = ImageFetcher.getInstance(getApplicationContext());

		backButton = (ImageButton) findViewById(R.id.goods_return);
		backButton.setVisibility(View.GONE);

		cityChoice = (Button) findViewById(R.id.homepage_city);

		// Hides the city button and turns the back button, set GONE just above, visible again so
		// that it finishes the activity.
		initTitleBack();

		// goodsTags must be looked up before initGoodsView, which disables it.
		goodsTags = (Button) findViewById(R.id.goods_tags);
		goodsTags.setOnClickListener(this);
		// Restores the tag id and name saved by the last successful GetGoodsList, falling back to
		// id "0" and the default name.
		tag = Util.getStringFromShares(this, "goodsTagId", "0");
		tagName = Util.getStringFromShares(this, "goodtagname",
				"全部");
		goodsTags.setText(tagName);
		initGoodsView();
		// First-page load with the cache allowed and tags requested; p is still "1" at this point.
		getGoodsList(true, true);

		searchButton = (ImageButton) findViewById(R.id.goods_search);
		initTitleSearch();
		// A separate page-one request with the cache off; its onPostExecute leaves the views as
		// they are.
		new GetGoodsListBack().execute();
		
	}

	private void initTitleSearch() {
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}



	// 初始化标题栏返回键
	private void initTitleBack() {
		cityChoice.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsActivity.this.finish();
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		currentIsVisual = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentIsVisual = true;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds its own page-one request instead of calling initRequestGoodsData, reading sort and
	 * tag when doInBackground runs.
	 */
	class GetGoodsListBack extends
			AsyncTask<Void, Void, GoodsListDto> {

		@Override
		protected GoodsListDto doInBackground(Void... params) {

			GoodsListDto goodsListDto = null;
			WebService webService = new WebServiceImpl();
			try {
				RequestGoodsListDto requestGoodsListDto = new RequestGoodsListDto();
				requestGoodsListDto.setP("1");
				requestGoodsListDto.setSort(sort);
				requestGoodsListDto.setTag(tag);
				requestGoodsListDto.setMerchantid(res
						.getString(R.string.merchantid));
				requestGoodsListDto.setPid(res.getString(R.string.pid));
				requestGoodsListDto.setLoadFromCache(false);

				requestGoodsListDto.setIsSend(1);
				goodsListDto = webService.getGoodsList(requestGoodsListDto,
						getApplicationContext());
			} catch (ServiceException e) {
				e.printStackTrace();
			}

			return goodsListDto;
		}

		@Override
		protected void onPostExecute(GoodsListDto result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * 用来加载最新数据，通过下拉刷新来得到结果
	 */
	class GetNewGoodsList extends
			AsyncTask<RequestGoodsListDto, Void, GoodsListDto> {
		/**
		 * Message of any ServiceException, read later on the main thread. It stays null when the
		 * call succeeds.
		 */
		String ErrorMsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The count goes up here and comes back down in onPostExecute, both on the main
			// thread, so it is balanced on every finished run.
			count++;
		}

		@Override
		protected GoodsListDto doInBackground(RequestGoodsListDto... params) {
			GoodsListDto goodsListDto = null;
			WebService webService = new WebServiceImpl();
			try {
				goodsListDto = webService.getGoodsList(params[0],
						getApplicationContext());
			} catch (ServiceException e) {
				ErrorMsg = e.getMessage();
				e.printStackTrace();
			}
			return goodsListDto;
		}

		@Override
		protected void onPostExecute(GoodsListDto result) {
			super.onPostExecute(result);

			// 停止刷新
			count--;
			// Stops the pull-down indicator whether the request worked or not.
			listView.onRefreshComplete();

			if (result == null) {
				// When refreshes overlap, only the last one to finish reports its error. For
				// example, with two running, if the first fails, count is still 1 and no toast is
				// shown.
				if (ErrorMsg != null && count < 1) {
					Tools.ShowToastCenter(mContext, ErrorMsg, Toast.LENGTH_SHORT);
				}
			} else {

				// 存储刷新时间
				String dataStr = Util.date2String();
				Util.setStringToShares(GoodsActivity.this, "goodsreFreshTime",
						dataStr);
				listView.setRefreshTime(dataStr);

				// If the adapter exists, it already holds normalGoodsList, so that list is
				// refilled in place. Otherwise the result's list becomes the adapter's list.
				if (goodsListAdapter != null) {
					normalGoodsList.clear();
					normalGoodsList.addAll(result.getGbs());

					goodsListAdapter.notifyDataSetChanged();
				} else {
					normalGoodsList = result.getGbs();
					goodsListAdapter = new GoodsListAdapter(GoodsActivity.this,
							normalGoodsList, mImageFetcher);
					listView.setAdapter(goodsListAdapter);
				}

				tagsList = result.getTags();
				// Unlike GetGoodsList, an empty or missing tag list here disables goodsTags and
				// removes its arrow drawable.
				if (hasGoodfilter && tagsList != null && tagsList.size() > 0) {
					goodsTags.setEnabled(true);
					Drawable drawable = res.getDrawable(R.drawable.h_pull);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					goodsTags.setCompoundDrawables(null, null, drawable, null);
				} else {
					goodsTags.setEnabled(false);
					goodsTags.setCompoundDrawables(null, null, null, null);
				}

				// For example, p "2" turns pull-up loading on, while null, "0" or "" turns it off.
				p = result.getP();
				if (p != null && !p.equals("0") && !p.equals("")) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}

			}
		}
	}

	/**
	 * 加载第一页数据，显示加载中和重新加载视图
	 */
	class GetGoodsList extends
			AsyncTask<RequestGoodsListDto, Void, GoodsListDto> {

		private String ErrorMsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading view and hides the reload view while the first page is fetched.
			loading.setVisibility(View.VISIBLE);
			reload.setVisibility(View.GONE);
		}

		@Override
		protected GoodsListDto doInBackground(RequestGoodsListDto... params) {

			GoodsListDto goodsListDto = null;
			WebService webService = new WebServiceImpl();
			try {
				goodsListDto = webService.getGoodsList(params[0],
						getApplicationContext());
			} catch (ServiceException e) {
				ErrorMsg = e.getMessage();
				e.printStackTrace();
			}

			return goodsListDto;
		}

		@Override
		protected void onPostExecute(GoodsListDto result) {
			super.onPostExecute(result);
			if (result == null) {
				// On failure the reload view replaces the loading view, and any error message is
				// shown as a toast.
				loading.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
				if (ErrorMsg != null) {
					Tools.ShowToastCenter(mContext, ErrorMsg, Toast.LENGTH_SHORT);
				}
			} else {
				loading.setVisibility(View.GONE);
				reload.setVisibility(View.GONE);
				// 刷新时间
				String refreshTime = Util.getStringFromShares(
						GoodsActivity.this, "goodsreFreshTime", "");
				if ("".equals(refreshTime)) {
					// 存储刷新时间
					String newRefreshTime = Util.date2String();
					Util.setStringToShares(GoodsActivity.this,
							"goodsreFreshTime", newRefreshTime);
					listView.setRefreshTime(newRefreshTime);
				} else {
					listView.setRefreshTime(refreshTime);
				}

				if (goodsListAdapter == null) {
					normalGoodsList = result.getGbs();
					goodsListAdapter = new GoodsListAdapter(GoodsActivity.this,
							normalGoodsList, mImageFetcher);
					listView.setAdapter(goodsListAdapter);
				} else {
					normalGoodsList.clear();
					normalGoodsList.addAll(result.getGbs());
					goodsListAdapter.notifyDataSetChanged();
				}

				// Tags replace tagsList only when the result has some. An empty tag result leaves
				// goodsTags in its current state.
				if (hasGoodfilter) {
					if (result.getTags() != null && result.getTags().size() > 0) {
						if (tagsList == null) {
							tagsList = result.getTags();
						} else {
							tagsList.clear();
							tagsList.addAll(result.getTags());
						}

						if (tagsList != null && tagsList.size() > 0) {
							goodsTags.setEnabled(true);

							Drawable drawable = res
									.getDrawable(R.drawable.h_pull);
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(),
									drawable.getMinimumHeight());
							goodsTags.setCompoundDrawables(null, null, drawable,
									null);
						}
					}
				}
				// Scrolls back to the top, because the list content has been replaced.
				listView.setSelection(0);
				// The tag id and name are saved only after a load succeeds, so onCreate restores
				// only a tag whose list actually loaded.
				Util.setStringToShares(GoodsActivity.this, "goodsTagId", tag);
				Util.setStringToShares(GoodsActivity.this,
						"goodtagname", tagName);

				p = result.getP();
				if (p != null && !p.equals("0") && !p.equals("")) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}

			}

		}
	}

	/**
	 * 分页加载
	 */
	class GetGoodsListByPage extends
			AsyncTask<RequestGoodsListDto, Void, GoodsListDto> {
		private String ErrorMsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GoodsListDto doInBackground(RequestGoodsListDto... params) {

			GoodsListDto goodsListDto = null;
			WebService webService = new WebServiceImpl();
			try {
				// Unlike the other tasks, this one passes the activity itself as the context.
				goodsListDto = webService.getGoodsListByPage(params[0], GoodsActivity.this);
			} catch (ServiceException e) {
				ErrorMsg = e.getMessage();
				e.printStackTrace();
			}

			return goodsListDto;
		}

		@Override
		protected void onPostExecute(GoodsListDto result) {
			super.onPostExecute(result);
			// Ends the load-more footer whether the page arrived or not.
			listView.stopLoadMore();
			if (result == null) {
				if (ErrorMsg != null) {
					Tools.ShowToastCenter(mContext, ErrorMsg, Toast.LENGTH_SHORT);
				}
			} else {
				// Without an adapter, one is made over the current normalGoodsList and this page's
				// goods are not added. Otherwise the page is appended to the goods already shown.
				if (goodsListAdapter == null) {
					goodsListAdapter = new GoodsListAdapter(GoodsActivity.this,
							normalGoodsList, mImageFetcher);
					listView.setAdapter(goodsListAdapter);
				} else {
					normalGoodsList.addAll(result.getGbs());
					goodsListAdapter.notifyDataSetChanged();
				}

				p = result.getP();
				if (p != null && !p.equals("0") && !p.equals("")) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			}
		}

	}

	private void getNewGoodsList() {
		// Resets to page one and cancels a running load-more, so that its page is not appended
		// after the refresh. Each refresh starts a new task.
		p = "1";
		if (getGoodsListByPage != null
				&& getGoodsListByPage.getStatus() == AsyncTask.Status.RUNNING) {
			getGoodsListByPage.cancel(true);
		}
		RequestGoodsListDto requestGoodsListDto = initRequestGoodsData(false,
				true);

		new GetNewGoodsList().execute(requestGoodsListDto);
	}

	/**
	 * The latest load-more task, kept so that fresh loads and onStop can reach it.
	 */
	private GetGoodsListByPage getGoodsListByPage;

	/**
	 * Cancels any running load-more and any running first-page load before starting a new one. A
	 * cancelled AsyncTask skips onPostExecute, so only the latest sort or tag request fills the
	 * list.
	 */
	private void getGoodsList(boolean isLoadCache, boolean isSendTags) {
		if (getGoodsListByPage != null
				&& getGoodsListByPage.getStatus() == AsyncTask.Status.RUNNING) {
			getGoodsListByPage.cancel(true);
		}

		RequestGoodsListDto requestGoodsListDto = initRequestGoodsData(
				isLoadCache, isSendTags);

		if (getGoodsList != null && getGoodsList.getStatus() == AsyncTask.Status.RUNNING) {
			getGoodsList.cancel(true);
		}
		getGoodsList = new GetGoodsList();
		getGoodsList.execute(requestGoodsListDto);
	}

	private GetGoodsList getGoodsList;

	/**
	 * Copies the current p, sort and tag into a new request when called. isSendTags becomes isSend
	 * 1 for true and 0 for false.
	 */
	private RequestGoodsListDto initRequestGoodsData(boolean isLoadFromCache,
			boolean isSendTags) {
		RequestGoodsListDto requestGoodsListDto = new RequestGoodsListDto();
		requestGoodsListDto.setP(p);
		requestGoodsListDto.setSort(sort);
		requestGoodsListDto.setTag(tag);
		requestGoodsListDto.setMerchantid(res.getString(R.string.merchantid));
		requestGoodsListDto.setPid(res.getString(R.string.pid));
		requestGoodsListDto.setLoadFromCache(isLoadFromCache);
		if (isSendTags) {
			requestGoodsListDto.setIsSend(1);
		} else {
			requestGoodsListDto.setIsSend(0);
		}
		return requestGoodsListDto;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the reference only to a load-more task that has already finished.
		if (getGoodsListByPage != null
				&& getGoodsListByPage.getStatus() == AsyncTask.Status.FINISHED) {
			getGoodsListByPage.cancel(true);
			getGoodsListByPage = null;
		}
		mImageFetcher.flushCache();
	}

	/************************************** 商品 **********************************************/
	private void initGoodsView() {

		top = (RelativeLayout) findViewById(R.id.goods_rl_title);
		// The title bar takes its background colour from the configs loaded in onCreate.
		top.setBackgroundColor(configs.getBgColor());

		rl_buttons = (LinearLayout) findViewById(R.id.goods_sort_btn);
		left = (Button) findViewById(R.id.left);
		middle = (Button) findViewById(R.id.middle);
		right = (Button) findViewById(R.id.right);

		reload = (LinearLayout) findViewById(R.id.goods_reload);
		reload.setOnClickListener(this);
		loading = findViewById(R.id.goods_loading);
		loading.setOnClickListener(this);

		listView = (PullLoadListView) findViewById(R.id.goods_list);

		// The sort button row starts hidden. goodsTags stays disabled until a load returns tags
		// while hasGoodfilter is set.
		rl_buttons.setVisibility(View.GONE);
		goodsTags.setEnabled(false);

		listView.setXListViewListener(new PullLoadListView.IXListViewListener() {
			@Override
			public void onRefresh() { // 下拉刷新
				getNewGoodsList();
			}

			@Override
			public void onLoadMore() { // 上拉加载
				// Load-more uses the p left by the last successful result, with the cache off and
				// tags not requested.
				RequestGoodsListDto requestGoodsListDto = initRequestGoodsData(
						false, false);
				getGoodsListByPage = new GetGoodsListByPage();
				getGoodsListByPage.execute(requestGoodsListDto);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are not treated as goods, so goods index i sits at position i
				// + 2. For example, position 2 maps to index 0.
				if (position > 1 && position <= normalGoodsList.size() + 1) {
					int currentPosition = position - 2;
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pause fetcher to ensure smoother scrolling when flinging
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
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

		middle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				middleButtonClick();
			}
		});

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftButtonClick();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightButtonClick();
			}
		});
	}

	private void leftButtonClick() {
		// Selects sort "2" and shows left in white and the other buttons in the base colour. It
		// then reloads page one with the cache off and tags requested. Pressing the sort already
		// chosen does nothing.
		if (!sort.equals("2")) {
			sort = "2";
			p = "1";
			middle.setTextColor(res.getColor(R.color.first_base_text_color));
			left.setTextColor(res.getColor(R.color.white));
			right.setTextColor(res.getColor(R.color.first_base_text_color));
			getGoodsList(false, true);
		}
	}

	private void middleButtonClick() {
		// Same steps as the left button, for sort "1" with the middle button highlighted.
		if (!sort.equals("1")) {
			sort = "1";
			p = "1";
			middle.setTextColor(res.getColor(R.color.white));
			left.setTextColor(res.getColor(R.color.first_base_text_color));
			right.setTextColor(res.getColor(R.color.first_base_text_color));
			getGoodsList(false, true);
		}
	}

	private void rightButtonClick() {
		// Same steps as the left button, for sort "3" with the right button highlighted.
		if (!sort.equals("3")) {
			sort = "3";
			p = "1";
			middle.setTextColor(res.getColor(R.color.first_base_text_color));
			left.setTextColor(res.getColor(R.color.first_base_text_color));
			right.setTextColor(res.getColor(R.color.white));
			getGoodsList(false, true);
		}
	}

	@Override
	protected void locationEnd(boolean isLocation, String address) {
	}
}
