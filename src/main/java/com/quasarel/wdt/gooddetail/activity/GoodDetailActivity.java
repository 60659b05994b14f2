/*
 * Shows the detail page for either a goods item or an activity, chosen by the "type" value in the
 * launching intent's bundle. onCreate reads the id, shows the matching info panel and starts a
 * load. getDataFromWeb hands off to one of two AsyncTasks, which call WebServiceImpl off the main
 * thread and, on success, store the DTO in a field and fill the views through initGoodsView or
 * initActivityView. Those tasks toggle the progress and reload panels, so a failed load leaves a
 * tap-to-retry panel. For goods, the buy button runs a third task that fetches order info and
 * opens NewOrderFormActivity. An "orderend" shared-preference flag is checked in onRestart and
 * cleared in onStart.
 */
package com.quasarel.wdt.gooddetail.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quasarel.wdt.dataservice.BaseLocationActivity;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.dataservice.entity.Share;
import com.quasarel.wdt.gooddetail.R;
import com.quasarel.wdt.gooddetail.adapter.ImageFragmentAdapter;
import com.quasarel.wdt.gooddetail.exceptions.ServiceException;
import com.quasarel.wdt.gooddetail.requestdto.RequestGetgoodsinfoDto;
import com.quasarel.wdt.gooddetail.requestdto.RequestPtDetailsDto;
import com.quasarel.wdt.gooddetail.requestdto.RequestPtGoodsDetailDto;
import com.quasarel.wdt.gooddetail.responsedto.GoodsOrderInfoDto;
import com.quasarel.wdt.gooddetail.responsedto.KeyValueDto;
import com.quasarel.wdt.gooddetail.responsedto.PtDetailsDto;
import com.quasarel.wdt.gooddetail.responsedto.PtGoodsDetailsDto;
import com.quasarel.wdt.gooddetail.service.WebService;
import com.quasarel.wdt.gooddetail.service.impl.WebServiceImpl;
import com.quasarel.wdt.gooddetail.utils.Tools;
import com.quasarel.wdt.gooddetail.utils.Util;
import com.quasarel.wdt.gooddetail.widget.CallDialog;
import com.quasarel.wdt.gooddetail.widget.CommonLoadingDialog;
import com.quasarel.wdt.gooddetail.widget.MyURLSpan;
import com.quasarel.wdt.gooddetail.widget.SubbranchCallDialog;
import com.quasarel.wdt.publicresource.pageindicator.CirclePageIndicator;
import com.quasarel.wdt.publicresource.util.Config;
import com.quasarel.wdt.publicresource.util.IntentHandler;

import java.util.ArrayList;

public class GoodDetailActivity extends BaseLocationActivity {

    private RelativeLayout top;
    private LinearLayout reload;
    private LinearLayout progress;
    private ImageView back;
    private ImageView call;
    private ScrollView scrollView;
    /**
     * Stays -1 only until onCreate runs; afterwards 2 selects the goods path and any other value
     * selects the activity path, as getDataFromWeb tests only for 2.
     */
    private int type = -1;
    /**
     * Holds a goods id or an activity id depending on type; GetGoodOrderInfo also sends it as the
     * goods id, which only makes sense on the goods path.
     */
    private String goodsOrActivityId;
    private Resources res;
    private ViewPager goodsviewPager;
    private CirclePageIndicator goodsmIndicator;
    private ViewPager activityviewPager;
    private CirclePageIndicator activitymIndicator;
    private TextView activityname, activitydescription, activitytime;
    private WebView activityrichText;
    private TextView goodsname, goodsdescription, goodsprice, goodsoldPrice,
            goodstime;
    private Context mContext;
    private WebView goodsrichText;
    private Button share, buy;
    private RelativeLayout goodsGallery;
    /**
     * Taken from the WDTContext application; supplies the top bar colour, the share entries that
     * decide whether share buttons show, and the brand name used in share text.
     */
    private Configs configs;

    /**
     * Set only in GetPtGoodsDetails.onPostExecute, just before initGoodsView; the buy and call
     * listeners read it later, at click time.
     */
    private PtGoodsDetailsDto ptGoodsDetailsDto;
    /**
     * Set only in GetPtDetails.onPostExecute, just before initActivityView; the share and call
     * listeners read it at click time.
     */
    private PtDetailsDto ptDetailsDto;
    /**
     * Created anew in each GetGoodOrderInfo.onPreExecute and dismissed in its onPostExecute, so
     * the field always refers to the most recent buy request.
     */
    CommonLoadingDialog commonLoadingDialog;
    PtGoodsDetailsDto detailInfo;
    // view begin
    private View divider;
    private View llDeliveryArea;
    private View llDeliveryStyle;
    private View llConsumptionTime;
    private TextView soldOut;
    private TextView deliveryStyle;
    private TextView deliveryArea;
    private TextView consumptionTime;
    // view end

    // 富文本加载完成后隐藏的底部间隔
    private View goodsBottomGap;
    private View activityBottomGap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "bundle" extra makes getBundleExtra return null, and this line throws. The
        // load methods skip the request when the id is null or empty, which leaves only the
        // loading view visible. An activity comes with type 1 and "goodsOrActivityId", goods with
        // "goodid" and no type.
        type = getIntent().getBundleExtra("bundle").getInt("type", 2);
        // The key choice depends on the default of 2 in the previous line: without that default,
        // getInt would give 0 for a missing "type", and a goods launch would take the activity
        // path and read the wrong key.
        goodsOrActivityId = getIntent().getBundleExtra("bundle").getString(
                type == 2 ? "goodid" : "goodsOrActivityId");
        mContext = this;
        // The cast requires the application object to be a WDTContext; with any other Application
        // class this line throws ClassCastException.
        configs = ((WDTContext) getApplication()).getConfigs();
        setContentView(R.layout.activitydetails);
        top = (RelativeLayout) findViewById(R.id.activitydetails_top);
        progress = (LinearLayout) findViewById(R.id.activitydetails_loading);
        reload = (LinearLayout) findViewById(R.id.activitydetails_reload);
        back = (ImageView) findViewById(R.id.activitydetails_return);
        call = (ImageView) findViewById(R.id.activitydetails_call);
        // Only the panel for the current type is switched to visible here; the other keeps
        // whatever visibility the layout gives it.
        findViewById(type == 2 ? R.id.goodsdetails_info : R.id.activitydetails_info).setVisibility(View.VISIBLE);
        res = getResources();
        top.setBackgroundColor(configs.getBgColor());
        // The reload panel is made visible only by a failed load task, so this listener retries
        // the same goods-or-activity request with the same id.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataFromWeb();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The load is asynchronous, so when onCreate returns only the header and the progress
        // panel have content.
        getDataFromWeb();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shared entry for the first load and for each retry from the reload panel; a type of 2
     * selects the goods request and every other value selects the activity request.
     */
    private void getDataFromWeb() {
        if (type == 2) { // 商品
            getGoodsDataFromWeb();
        } else {
            getActivityDataFromWeb();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 先查看下单完成的标志位，是则退出
        if (Util.getBooleanFromShares(getApplicationContext(),
                "orderend", false)) {
            finish();
        }
        // scrollView is assigned only in initGoodsView or initActivityView, so it stays null when
        // no load has succeeded, and then this block is skipped.
        if (scrollView != null) {
            // Moving focus onto the ScrollView itself keeps a focused child from pulling the view
            // back down to that child after the scroll to the top.
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);
            scrollView.requestFocus();
            // 使页面回到顶部
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first start as well as on restarts, so a true value left from an earlier
        // order cannot close a newly created page.
        Util.setBooleanToShares(getApplicationContext(), "orderend",
                false);
    }

    @Override
    protected void onDestroy() {
        ptGoodsDetailsDto = null;
        goodsviewPager = null;
        goodsmIndicator = null;
        activityviewPager = null;
        activitymIndicator = null;
        ptDetailsDto = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads goods details on a worker thread; params[0] is the only request used. A null result
     * means failure, and ErrorMsg is filled only when the failure came from a ServiceException.
     */
    class GetPtGoodsDetails extends
            AsyncTask<RequestPtGoodsDetailDto, Void, PtGoodsDetailsDto> {
        /**
         * Written in doInBackground on the worker thread and read in onPostExecute, which
         * AsyncTask runs on the main thread after doInBackground has returned.
         */
        private String ErrorMsg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the reload panel while the request runs stops it from being tapped again
            // until this task finishes.
            reload.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected PtGoodsDetailsDto doInBackground(
                RequestPtGoodsDetailDto... params) {
            PtGoodsDetailsDto ptGoodsDetail;
            WebService webService = new WebServiceImpl();
            try {
                ptGoodsDetail = webService.getPtGoodsDetail(params[0]);
            } catch (ServiceException e) {
                ErrorMsg = e.getMessage();
                ptGoodsDetail = null;
                e.printStackTrace();
            }
            return ptGoodsDetail;
        }

        @Override
        protected void onPostExecute(PtGoodsDetailsDto result) {
            super.onPostExecute(result);
            // A null result can also come from the service returning null without throwing; then
            // ErrorMsg stays null, no toast is shown, and only the reload panel tells the user the
            // load failed.
            if (result == null) {
                reload.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                if (ErrorMsg != null )
                    Toast.makeText(GoodDetailActivity.this, ErrorMsg, Toast.LENGTH_SHORT)
                            .show();
            } else {
                reload.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                // The field must be set before initGoodsView, which reads every value from it
                // rather than from a parameter.
                ptGoodsDetailsDto = result;
                initGoodsView();
            }
        }
    }

    private void getGoodsDataFromWeb() {
        if (goodsOrActivityId != null && !goodsOrActivityId.equals("")) {
            RequestPtGoodsDetailDto requestPtGoodsDetailDto = new RequestPtGoodsDetailDto();
            // The merchant id and pid come from string resources, so every request from this
            // screen carries the same pair, and only the goods id changes.
            requestPtGoodsDetailDto.setMerchantid(res
                    .getString(R.string.merchantid));
            requestPtGoodsDetailDto.setPid(res.getString(R.string.pid));
            requestPtGoodsDetailDto.setGoodsid(goodsOrActivityId);
            new GetPtGoodsDetails()
                    .execute(requestPtGoodsDetailDto);
        }
    }

    /**
     * Same pattern as GetPtGoodsDetails, but for activity details: a null result shows the reload
     * panel, and success stores the DTO and calls initActivityView.
     */
    class GetPtDetails extends
            AsyncTask<RequestPtDetailsDto, Void, PtDetailsDto> {
        private String ErrorMsg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            reload.setVisibility(View.GONE);
        }

        @Override
        protected PtDetailsDto doInBackground(RequestPtDetailsDto... params) {
            PtDetailsDto ptDetail;
            WebService webService = new WebServiceImpl();
            try {
                ptDetail = webService.getPtDetail(params[0]);
            } catch (ServiceException e) {
                ErrorMsg = e.getMessage();
                ptDetail = null;
                e.printStackTrace();
            }
            return ptDetail;
        }

        @Override
        protected void onPostExecute(PtDetailsDto result) {
            super.onPostExecute(result);
            if (result == null) {
                progress.setVisibility(View.GONE);
                reload.setVisibility(View.VISIBLE);
                if (ErrorMsg != null )
                    Toast.makeText(GoodDetailActivity.this, ErrorMsg, Toast.LENGTH_SHORT)
                            .show();
            } else {
                progress.setVisibility(View.GONE);
                reload.setVisibility(View.GONE);
                // Must be assigned before initActivityView, which reads the field and not the
                // result parameter.
                ptDetailsDto = result;
                initActivityView();
            }
        }
    }

    private void getActivityDataFromWeb() {
        if (goodsOrActivityId != null && !goodsOrActivityId.equals("")) {
            RequestPtDetailsDto requestPtDetailsDto = new RequestPtDetailsDto();
            requestPtDetailsDto.setMerchantid(res
                    .getString(R.string.merchantid));
            requestPtDetailsDto.setPid(res.getString(R.string.pid));
            // The activity request sets the id through setId, while the goods request uses
            // setGoodsid; both take the same goodsOrActivityId.
            requestPtDetailsDto.setId(goodsOrActivityId);
            new GetPtDetails()
                    .execute(requestPtDetailsDto);
        }
    }

    // 商品详情视图初始化
    private void initGoodsView() {
        scrollView = (ScrollView) findViewById(R.id.goodsdetails_scroll);// 防止重载时页面顶部定位在子项上
        // view begin
        divider = findViewById(R.id.goodsdetails_divider);
        llDeliveryArea = findViewById(R.id.goodsdetails_ll_deliveryarea);
        llDeliveryStyle = findViewById(R.id.goodsdetails_ll_deliverystyle);
        llConsumptionTime = findViewById(R.id.goodsdetails_ll_time);

        soldOut = (TextView) findViewById(R.id.goodsdetails_soldout);
        deliveryStyle = (TextView) findViewById(R.id.goodsdetails_style);
        deliveryArea = (TextView) findViewById(R.id.goodsdetails_area);
        consumptionTime = (TextView) findViewById(R.id.goodsdetails_period);
        // view end
        goodsBottomGap = findViewById(R.id.goodsdetails_gap);
        share = (Button) findViewById(R.id.gooddetails_share);
        // Hidden first; it becomes visible only if at least one share entry has flag "1". For
        // example, entries with flags "0" and "1" stop the loop at index 1 and show the button.
        share.setVisibility(View.GONE);
        if (configs.getShares() != null && configs.getShares().size() != 0) {
            ArrayList<Share> shares = new ArrayList<Share>();
            shares.addAll(configs.getShares());
            for (int i = 0; i < shares.size(); i++) {
                if (shares.get(i).getFlag().equals("1")) {
                    share.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            share.setVisibility(View.GONE);
        }
        buy = (Button) findViewById(R.id.goodsdetails_buy);
        Drawable dr = res.getDrawable(R.drawable.icon_gouwuche);
        // setCompoundDrawables draws a drawable with the bounds it already has, so without these
        // bounds the cart icon would have zero size and would not appear.
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        buy.setCompoundDrawables(dr, null, null, null);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap clears "currengOrderNum" before the login check. When the user is not
                // logged in, nothing else happens and no message is shown.
                boolean isUserLogin = Util.getBooleanFromShares(
                        GoodDetailActivity.this,
                        "isUserLoginSuccess", false);
                Util.setStringToShares(getApplicationContext(),
                        "currengOrderNum", "");
                if (isUserLogin) {
                    // A local check on the already loaded quantity blocks the network call when
                    // stock is "0"; GetGoodOrderInfo checks the fresh quantity again.
                    if ("0".equals(ptGoodsDetailsDto.getQuantity())) {
                        Tools.ShowToastCenter(mContext, "该商品库存为0，不能购买！",
                                Toast.LENGTH_SHORT);
                        return;
                    }
                    new GetGoodOrderInfo().execute();
                }
            }
        });
        // Only goodproperty "1" shows the purchase section; any other value takes the else branch,
        // which hides the buy button, the sold-out label, all delivery and time rows, and the
        // divider.
        if ("1".equals(ptGoodsDetailsDto.getGoodproperty())) {
            // 消费类商品，显示消费时间
            if ("1".equals(ptGoodsDetailsDto.getGoodtype())) {
                llDeliveryArea.setVisibility(View.GONE);
                llDeliveryStyle.setVisibility(View.GONE);
                consumptionTime.setText(ptGoodsDetailsDto.getXiaofeistarttime()
                        + "至" + ptGoodsDetailsDto.getXiaofeiendtime());
            }
            // 实物商品
            else {
                // Physical goods hide the time row and start with the area row hidden; the area
                // row comes back only when the logistics bit is set, although its text is filled
                // either way.
                llConsumptionTime.setVisibility(View.GONE);
                llDeliveryArea.setVisibility(View.GONE);
                deliveryArea.setText(ptGoodsDetailsDto.getDeliverscope());

                // delivertype is parsed as a decimal integer bit mask. For 3, both bits are set:
                // the area row shows and the style text becomes "物流配送、到店自提". For 2, only "到店自提" is
                // shown and the area row stays hidden. For 0, deliveryType stays empty.
                int type = Integer.valueOf(ptGoodsDetailsDto.getDelivertype());
                ArrayList<KeyValueDto> deliveryType = new ArrayList<KeyValueDto>();
                // 二进制为1，物流配送
                if ((type & 1) == 1) {
                    llDeliveryArea.setVisibility(View.VISIBLE);
                    KeyValueDto type_delivery = new KeyValueDto();
                    type_delivery.setKey("1");
                    type_delivery.setValue("物流配送");
                    deliveryType.add(type_delivery);
                    deliveryStyle.setText(type_delivery.getValue());
                }

                // 二进制为2，到店自提
                if ((type & 2) == 2) {
                    KeyValueDto type_store = new KeyValueDto();
                    type_store.setKey("2");
                    type_store.setValue("到店自提");
                    deliveryType.add(type_store);
                    // When the logistics label is already present, the self-pickup label is
                    // appended after a "、" separator; otherwise it becomes the whole text.
                    if (deliveryStyle.getText().toString().equals("")) {
                        deliveryStyle.setText(type_store.getValue());
                    } else {
                        deliveryStyle.setText(deliveryStyle.getText()
                                + "、" + type_store.getValue());
                    }
                }
                // Stores the parsed options on the DTO as key/value pairs ("1" logistics, "2"
                // self-pickup) next to the text shown on screen.
                ptGoodsDetailsDto.setDeliveryType(deliveryType);
            }
            // 售完商品
            if ("1".equals(ptGoodsDetailsDto.getFlag())) {
                soldOut.setVisibility(View.VISIBLE);
                llConsumptionTime.setVisibility(View.GONE);
                llDeliveryArea.setVisibility(View.GONE);
                llDeliveryStyle.setVisibility(View.GONE);
                buy.setBackgroundColor(Color.parseColor("#a8a8a8"));
                buy.setEnabled(false);
            } else {
                soldOut.setVisibility(View.GONE);
            }
        } else {
            buy.setVisibility(View.GONE);
            soldOut.setVisibility(View.GONE);
            llConsumptionTime.setVisibility(View.GONE);
            llDeliveryArea.setVisibility(View.GONE);
            llDeliveryStyle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        goodsname = (TextView) findViewById(R.id.goodsdetails_name);
        goodsdescription = (TextView) findViewById(R.id.goodsdetails_des);
        goodsname.setText(ptGoodsDetailsDto.getGoodsname());
        // Replaces the literal four-character text backslash-r-backslash-n sent by the server with
        // a real newline, so "a\r\nb" received as text shows on two lines.
        goodsdescription.setText(ptGoodsDetailsDto.getGoodsdesc().replace(
                "\\r\\n", "\n"));
        // 处理描述中的url
        MyURLSpan.dispose(this, goodsdescription);
        goodsprice = (TextView) findViewById(R.id.goodsdetails_price);
        // Spaces are stripped before display. A value like "￥ 0.00" becomes "￥0.00" and hides the
        // price view. A null or empty value leaves the view's text as the layout sets it.
        String price = ptGoodsDetailsDto.getShowprice();
        if (price != null && !price.equals("")) {
            price = price.replace(" ", "");
            goodsprice.setText(price);
            if (price.replace(" ", "").equals("￥0.00")) {
                goodsprice.setVisibility(View.GONE);
            }
        }
        goodsoldPrice = (TextView) findViewById(R.id.goodsdetails_old_price);
        String oldPrice = ptGoodsDetailsDto.getPrice();
        if (oldPrice != null && !oldPrice.equals("")) {
            oldPrice = oldPrice.replace(" ", "");
            goodsoldPrice.setText(oldPrice);
            // setFlags replaces all paint flags, so anti-aliasing is passed again together with
            // the strike-through to keep the old price smooth.
            goodsoldPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if (oldPrice.replace(" ", "").equals("￥0.00")) {
                goodsoldPrice.setVisibility(View.GONE);
            }
        }
        goodstime = (TextView) findViewById(R.id.goodsdetails_promotion_time);
        // The promotion time row is shown only when a start time is present and reads "start 至
        // end"; otherwise it is hidden.
        if (ptGoodsDetailsDto.getStarttime() != null
                && !ptGoodsDetailsDto.getStarttime().equals("")) {
            goodstime.setText(ptGoodsDetailsDto.getStarttime() + " 至 "
                    + ptGoodsDetailsDto.getEndtime());
            goodstime.setVisibility(View.VISIBLE);
        } else {
            goodstime.setVisibility(View.GONE);
        }
        goodsGallery = (RelativeLayout) findViewById(R.id.goods_gallery);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Looking these up inside goodsGallery picks the pager and indicator of the goods gallery,
        // even if the same ids occur elsewhere in the layout.
        goodsviewPager = (ViewPager) goodsGallery.findViewById(R.id.pager);
        goodsmIndicator = (CirclePageIndicator) goodsGallery
                .findViewById(R.id.indicator);
        // 没有广告图的时候不显示广告栏
        if (ptGoodsDetailsDto.getImgs() == null
                || ptGoodsDetailsDto.getImgs().size() == 0) {
            goodsGallery.setVisibility(View.GONE);
        } else {
            goodsviewPager.setAdapter(new ImageFragmentAdapter(
                    getSupportFragmentManager(), ptGoodsDetailsDto.getImgs()));
            goodsmIndicator.setViewPager(goodsviewPager);
            if (ptGoodsDetailsDto.getImgs().size() == 1) {
                goodsmIndicator.setVisibility(View.GONE);
            }
        }
        // The call listener is attached only after a successful load, so before that a tap on the
        // call icon does nothing.
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new SubbranchCallDialog(GoodDetailActivity.this,
                        ptGoodsDetailsDto.getBranchs()).show();

            }
        });
        goodsrichText = (WebView) findViewById(R.id.goodsdetails_rich);
        goodsrichText.setBackgroundColor(Color.TRANSPARENT);
        // With no rich description the WebView is never loaded, and goodsBottomGap stays visible.
        if (ptGoodsDetailsDto.getRichdesc() != null
                && !ptGoodsDetailsDto.getRichdesc().equals("")) {
            goodsrichText.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link inside the rich text opens through MyURLSpan.toWebActivity;
                    // returning true stops the WebView from navigating itself.
                    MyURLSpan.toWebActivity(GoodDetailActivity.this, url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The WebView is shown and the bottom gap removed only once the HTML has
                    // rendered, so the gap holds the space until then.
                    goodsrichText.setVisibility(View.VISIBLE);
                    // 富文本加载完成后隐藏底部间隔
                    goodsBottomGap.setVisibility(View.GONE);
                }
            });
            // Loads the HTML string directly with no base URL, so relative links in it cannot
            // resolve against any server.
            goodsrichText.loadDataWithBaseURL(null, ptGoodsDetailsDto.getRichdesc(),
                    "text/html", "UTF-8", null);
        }
    }

    // 活动详情视图初始化
    private void initActivityView() {
        // The activity panel uses the same scroll container id as the goods panel, so onRestart
        // scrolls whichever panel is showing.
        scrollView = (ScrollView) findViewById(R.id.goodsdetails_scroll);// 防止重载时页面顶部定位在子项上
        activityBottomGap = findViewById(R.id.activitydetails_gap);
        // Unlike the goods path, the button is not hidden first; if shares exist but none has flag
        // "1", it keeps the visibility given by the layout.
        share = (Button) findViewById(R.id.activitydetails_share);
        if (configs.getShares() != null && configs.getShares().size() != 0) {
            ArrayList<Share> shares = new ArrayList<Share>();
            shares.addAll(configs.getShares());
            for (int i = 0; i < shares.size(); i++) {
                if (shares.get(i).getFlag().equals("1")) {
                    share.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            share.setVisibility(View.GONE);
        }
        activityname = (TextView) findViewById(R.id.activitydetails_name);
        activityname.setText(ptDetailsDto.getName());
        activitydescription = (TextView) findViewById(R.id.activitydetails_des);
        // Applies the same literal backslash-r-backslash-n to newline conversion as the goods
        // description.
        activitydescription.setText(ptDetailsDto.getDesc().replace("\\r\\n", "\n"));
        // 处理描述中的url
        MyURLSpan.dispose(this, activitydescription);
        activitytime = (TextView) findViewById(R.id.activitydetails_time);
        activitytime.setText(ptDetailsDto.getDate());
        RelativeLayout activityLayout = (RelativeLayout) findViewById(R.id.activitydetails_image);
        // Looked up on the whole window rather than inside activityLayout, so findViewById returns
        // the first view with each id in the hierarchy.
        activityviewPager = (ViewPager) findViewById(R.id.pager);
        activitymIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // 没有广告图的时候不显示广告栏
        if (ptDetailsDto.getImgs() == null
                || ptDetailsDto.getImgs().size() == 0) {
            activityviewPager.setVisibility(View.GONE);
            activitymIndicator.setVisibility(View.GONE);
            activityLayout.setVisibility(View.GONE);
        } else {
            activityviewPager.setAdapter(new ImageFragmentAdapter(
                    getSupportFragmentManager(), ptDetailsDto.getImgs()));
            activitymIndicator.setViewPager(activityviewPager);
            if (ptDetailsDto.getImgs().size() == 1) {
                activitymIndicator.setVisibility(View.GONE);
            }
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title falls back to "活动" when the name is null, and the picture is the first
                // image's path, or "" when there are no images.
                String picPath = "";
                String goodName = "活动";
                if (ptDetailsDto != null && ptDetailsDto.getName() != null) {
                    goodName = ptDetailsDto.getName();
                }
                if (ptDetailsDto.getImgs() != null
                        && ptDetailsDto.getImgs().size() > 0) {
                    picPath = ptDetailsDto.getImgs().get(0).getImg();
                }
                // The same saved app URL that getDownloadAppUrl returns; it is "" when none has
                // been stored, which leaves both the share URL and the end of the share text
                // empty.
                String shareUrl = Util.getStringFromShares(mContext,
                        Config.PREFS_APP_URL, "");
                Bundle bundle = new Bundle();
                bundle.putString("share_title", goodName);
                bundle.putString("share_url", shareUrl);
                // With brand "B" and name "N", the text reads "我正在使用【B】手机客户端，【N】很给力，你也来看看！下载地址："
                // followed by the saved URL.
                bundle.putString("share_text", "我正在使用【"
                        + configs.getBrandname() + "】手机客户端，【" + goodName
                        + "】很给力，你也来看看！下载地址：" + shareUrl);
                bundle.putString("share_pic", picPath);
                IntentHandler.startShareActivity(mContext, bundle);
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the goods path, which passes branches, the activity call dialog gets the
                // configs and the activity's own phone list.
                new CallDialog(GoodDetailActivity.this, configs,
                        ptDetailsDto.getPhones()).show();
            }
        });
        activityrichText = (WebView) findViewById(R.id.activitydetails_rich);
        activityrichText.setBackgroundColor(Color.TRANSPARENT);
        if (ptDetailsDto.getRichdesc() != null
                && !ptDetailsDto.getRichdesc().equals("")) {
            // Same link handling and gap removal as the goods rich text, using the activity
            // WebView and activityBottomGap.
            activityrichText.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    MyURLSpan.toWebActivity(GoodDetailActivity.this, url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    activityrichText.setVisibility(View.VISIBLE);
                    // 富文本加载完成后隐藏底部间隔
                    activityBottomGap.setVisibility(View.GONE);
                }
            });
            activityrichText.loadDataWithBaseURL(null, ptDetailsDto.getRichdesc(),
                    "text/html", "UTF-8", null);
        }
    }

    /**
     * Returns the app download URL saved in shared preferences under Config.PREFS_APP_URL, or ""
     * when none is stored.
     */
    private String getDownloadAppUrl() {
        return Util.getStringFromShares(this, Config.PREFS_APP_URL,
                "");
    }

    /**
     * Fetches fresh order info for the goods item when buy is tapped. A null result shows an error
     * toast, quantity "0" shows a stock toast, and anything else opens NewOrderFormActivity.
     */
    class GetGoodOrderInfo extends
            AsyncTask<Void, Void, GoodsOrderInfoDto> {
        private String ErrorMsg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog cannot be cancelled, which blocks the page until onPostExecute
            // dismisses it.
            commonLoadingDialog = new CommonLoadingDialog(mContext, "加载中，请稍后");
            commonLoadingDialog.setCancelable(false);
            commonLoadingDialog.show();
        }

        @Override
        protected GoodsOrderInfoDto doInBackground(
                Void... params) {
            GoodsOrderInfoDto result;
            RequestGetgoodsinfoDto requestGetgoodsinfoDto = new RequestGetgoodsinfoDto();
            // City id falls back to "-1" and session id to "" when those preferences are missing;
            // they are read on the worker thread, just before the request.
            requestGetgoodsinfoDto.setCityid(Util.getStringFromShares(mContext,
                    Config.PREFS_CHOICE_CITY_ID, "-1"));
            requestGetgoodsinfoDto.setGoodsid(goodsOrActivityId);
            requestGetgoodsinfoDto.setMerchantid(res
                    .getString(R.string.merchantid));
            requestGetgoodsinfoDto.setSessionid(Util.getStringFromShares(
                    mContext, "prefs_str_sessionid", ""));
            requestGetgoodsinfoDto.setPid(res.getString(R.string.pid));
            WebService webService = new WebServiceImpl();
            try {
                result = webService.GetGoodOrderInfo(requestGetgoodsinfoDto);
            } catch (ServiceException e) {
                e.printStackTrace();
                ErrorMsg = e.getMessage();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(GoodsOrderInfoDto result) {
            super.onPostExecute(result);
            // Dismissed before either branch, so the dialog closes on success and on failure.
            commonLoadingDialog.dismiss();
            if (result == null) {
                Tools.ShowToastCenter(getApplicationContext(), ErrorMsg, Toast.LENGTH_SHORT);
            } else {
                // Checks the quantity returned by this request, which can differ from the one
                // loaded with the page, before allowing the order form to open.
                if (result.getQuantity().equals("0")) {
                    Tools.ShowToastCenter(getApplicationContext(), "该商品库存为0，不能购买",
                            Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(mContext,
                            NewOrderFormActivity.class);
                    // The whole GoodsOrderInfoDto goes into the intent as the "orderinfo" extra,
                    // so the type must be Serializable or Parcelable for this putExtra overload.
                    intent.putExtra("orderinfo", result);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void locationEnd(boolean isLocation, String address) {

    }
}
