/*
 * Lets the user pick a city from a list fetched from the server, with a search box, a touch-letter
 * side index, a floating letter overlay and a header row showing the city resolved from the device
 * location. onCreate adds the overlay window and starts GetCityList; its onPostExecute stores the
 * list, puts the saved history cities at the top, then calls initView to wire search, letter
 * index, adapter and click handling, and starts GetCityLocation to fill the header row. Tapping a
 * row saves the city to shared preferences, updates a "#"-joined history of at most three cities,
 * returns the city as JSON with result code 20 and finishes. citysList, showCitysList and
 * alphaIndexer are shared by the search, the letter listener and the click handler, and are
 * replaced together whenever the adapter is rebuilt.
 */
package com.quasarel.wdt.citychoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wowotuan.appfactory.dto.CityDto;
import com.wowotuan.appfactory.dto.CityListDto;
import com.wowotuan.appfactory.dto.CityLocationDto;
import com.wowotuan.appfactory.dto.RequestCityListDto;
import com.wowotuan.appfactory.dto.RequestCityLocationDto;
import com.wowotuan.appfactory.exceptions.ServiceException;
import com.wowotuan.appfactory.service.WebService;
import com.wowotuan.appfactory.service.impl.WebServiceImpl;
import com.wowotuan.appfactory.utility.Tools;
import com.wowotuan.appfactory.utility.Util;
import com.quasarel.wdt.common.CustomActivity;
import com.quasarel.wdt.dataservice.RequestManager;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.publicresource.util.Config;
import com.quasarel.wdt.publicresource.util.IntentHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 功能： 选择城市
 */
public class CityChoiceActivity extends CustomActivity {
    private String TAG = getClass().getSimpleName();
    private LetterListView letterListView; // 触摸字母访问列表
    /**
     * Replaced from the current adapter each time one is built, so letter jumps always index the
     * list that is on screen.
     */
    private HashMap<String, Integer> alphaIndexer;// 按索引字母存放列表位置
    private ListView listView;
    private EditText search;
    private ListAdapter contentAdapter;
    /**
     * Comes from the caller's intent or from GetCityLocation; an id of "-1" marks a located city
     * that is not in the list.
     */
    private CityDto GPScity;
    private ImageButton back;
    private Handler handler;
    private OverlayHider overlayHider;
    private TextView overlay;
    private LinearLayout progress, reload;
    private View gpsLocation;
    private TextView gpsLocationCity;
    private ProgressBar progressBar;
    /**
     * citysList is the full server list with history entries put in front; showCitysList is what
     * the adapter shows and maps clicked rows; historyCitys stays null until a saved history is
     * read.
     */
    private List<CityDto> citysList, historyCitys, showCitysList;
    private Context mContext;
    private CityDto cityDto;

    private GPSLocating gps = GPSLocating.getInstance();
    /**
     * Set once GetCityLocation gets a city name; while false, tapping the header row retries the
     * lookup.
     */
    private boolean isLocationSuccess = false;

    private Resources res;
    private RelativeLayout top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citychoice);
        back = (ImageButton) findViewById(R.id.citychoice_return);
        gpsLocation = getLayoutInflater().inflate(R.layout.defineedittext, null);
        progressBar = (ProgressBar) gpsLocation.findViewById(R.id.progressbar);
        gpsLocationCity = (TextView) gpsLocation.findViewById(R.id.citychoice_name);
        reload = (LinearLayout) findViewById(R.id.citychoice_reload);
        progress = (LinearLayout) findViewById(R.id.citychoice_ll_dialog);
        res = getResources();
        mContext = this;
        top = (RelativeLayout) findViewById(R.id.citychoice_top);
        // configs comes from CustomActivity and gives the theme color for the top bar.
        top.setBackgroundColor(configs.getBgColor());
        // 初始化字母浮层
        initOverlay();
        // Views such as listView and search are set only in initView, which runs after this
        // request succeeds, so they are null until then.
        loadCityList();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        super.setButtonBg(back);
        super.initLayout();
    }

    /**
     * 重新加载城市列表
     */
    @Override
    public void getDataFromWeb() {
        loadCityList();
    }

    @Override
    protected void locationEnd(String location) {
        if (!TextUtils.isEmpty(location)) {
            RequestCityLocationDto requestCityLocationDto = new RequestCityLocationDto();
            requestCityLocationDto.setPid(res.getString(R.string.pid));
            requestCityLocationDto.setLocation(location);
            if (citysList != null && citysList.size() > 1) {
                new GetCityLocation().execute(requestCityLocationDto);
            }
        } else {
            if (progressBar != null && progressBar.isShown())
                progressBar.setVisibility(View.GONE);
            gpsLocationCity.setText(getResources().getString(R.string.locatinerror));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 加载城市列表
     */
    private void loadCityList() {
        // The request is keyed by the merchantid and pid string resources; GetCityList shows the
        // progress panel and hides the reload panel while it runs.
        RequestCityListDto requestCityListDto = new RequestCityListDto();
        requestCityListDto.setMerchantid(res.getString(R.string.merchantid));
        requestCityListDto.setPid(res.getString(R.string.pid));
        new GetCityList().execute(requestCityListDto);
    }

    /**
     * 初始化视图资源方法
     */
    private void initView() {
        search = (EditText) findViewById(R.id.citychoice_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = search.getText().toString();
                // Empty text restores the full list, history included, and rebuilds the adapter so
                // alphaIndexer matches it again.
                if (str.equals("")) {
                    showCitysList = citysList;
                    contentAdapter = new ListAdapter(CityChoiceActivity.this, citysList);
                    listView.setAdapter(contentAdapter);
                    alphaIndexer = contentAdapter.getAlphaIndexer();
                } else
                    characterSearch(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        letterListView = (LetterListView) findViewById(R.id.citychoice_letter);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        listView = (ListView) findViewById(R.id.citychoice_lv);
        // Without a city from the caller, the header shows the locating text and asks the shared
        // GPSLocating instance for a fix unless it is already locating.
        GPScity = (CityDto) getIntent().getSerializableExtra("GPScity");
        if (GPScity == null) {
            gpsLocationCity.setText(getResources().getString(R.string.locating));
            if (!gps.isLocating())
                gps.requestLocation();
        } else {
            progressBar.setVisibility(View.GONE);
            gpsLocationCity.setText(GPScity.getName());
        }
        // The header takes list position 0, so every adapter index is the clicked position minus
        // one, here and in the letter listener.
        listView.addHeaderView(gpsLocation);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (GPScity == null) {
                        // A failed or pending lookup is retried with the longitude/latitude saved
                        // in shared preferences, and the tap goes no further.
                        if (!isLocationSuccess) {
                            progressBar.setVisibility(View.VISIBLE);
                            gpsLocationCity.setText(res.getString(R.string.locating));
                            startLocation(Util.getStringFromShares(mContext, "prefs_str_lon_lat", ""));
                            return;
                        }
                    } else {
                        // A located city that is not in the list only shows a toast and cannot be
                        // chosen.
                        if (GPScity.getId().equals("-1")) {
                            Tools.ShowToastCenter(mContext, res.getString(R.string.noservice_pro), Toast.LENGTH_SHORT);
                            return;
                        }
                        cityDto = GPScity;
                    }
                } else {
                // showCitysList is used, not citysList, because a search replaces the adapter with
                // a filtered list.
                cityDto = showCitysList.get(position - 1);
                }
                Util.setCityDtoToShare(CityChoiceActivity.this, cityDto);
                Util.setStringToShares(CityChoiceActivity.this, Config.PREFS_CHOICE_CITY_ID, cityDto.getId());
                Util.setStringToShares(CityChoiceActivity.this, Config.PREFS_CHOICE_CITY, cityDto.getName());
                // This key stores the city name, not the id.
                Util.setStringToShares(CityChoiceActivity.this, "choicecityid", cityDto.getName());
                // The index label marks the object as a history city: when the history is
                // reloaded, the adapter keeps this label, groups those rows under one header, and
                // the search skips them.
                cityDto.setNameIndex("历史城市");
                // 如果是第一次
                if (historyCitys == null) {
                    // The first saved choice is stored as a single JSON string with no "#"
                    // separator.
                    String jsonstr = Util.CityDtoToJson(cityDto);
                    // 保存数据 第一个选择的城市
                    Util.setStringToShares(CityChoiceActivity.this, "historyCity", jsonstr);
                } else {
                    // Drops any entry with the same id, then puts the choice first and cuts the
                    // list to three; e.g. history [A,B,C] with D chosen becomes [D,A,B,C] and then
                    // [D,A,B].
                    Iterator<CityDto> it = historyCitys.iterator();
                    while (it.hasNext()) {
                        CityDto value = it.next();
                        if (value.getId().equals(cityDto.getId()))
                            it.remove();
                    }
                    historyCitys.add(0, cityDto);
                    // 保存最新的三个
                    if (historyCitys.size() > 3)
                        historyCitys.remove(3);
                    String historyJsonStr = null;
                    // Joined from last to first because GetCityList inserts each piece at index 0;
                    // e.g. [D,A,B] is saved as "B#A#D" and read back as [D,A,B].
                    for (int i = historyCitys.size() - 1; i >= 0; i--) {
                        if (historyJsonStr == null)
                            historyJsonStr = Util.CityDtoToJson(historyCitys.get(i));
                        else
                            historyJsonStr += "#" + Util.CityDtoToJson(historyCitys.get(i));
                    }
                    Util.setStringToShares(CityChoiceActivity.this, "historyCity", historyJsonStr);
                }

                Intent data = new Intent();
                // The caller receives the chosen city as Gson JSON under "choiceCity" with result
                // code 20.
                data.putExtra("choiceCity", new Gson().toJson(cityDto));

                CityChoiceActivity.this.setResult(20, data);

                // When WDTContext.isOpened is false, the main activity is started before this one
                // finishes.
                if (!WDTContext.isOpened) {
                    IntentHandler.startMainActivity(CityChoiceActivity.this, null);
                }

                // settings comes from CustomActivity; with a non-empty push token, doPush runs on
                // its own thread and any exception it throws is ignored.
                if (!TextUtils.isEmpty(settings.getString("prefs_str_token_xg", ""))) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                RequestManager.getInstance().doPush(mContext);
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }

                CityChoiceActivity.this.finish();
            }
        });
        // list数据
        showCitysList = citysList;
        // At this point showCitysList and citysList are the same list object.
        contentAdapter = new ListAdapter(this, showCitysList);
        listView.setAdapter(contentAdapter);
        // 获取到相应的ascii码 相应的位置信息
        alphaIndexer = contentAdapter.getAlphaIndexer();
        // 准备自定义窗口的控件
        handler = new Handler();
        // The letter listener posts this runnable through handler to hide the overlay.
        overlayHider = new OverlayHider();

        // Repeats the city request with the last argument false; the task has no onPostExecute, so
        // its result does not change the screen.
        new GetNewCityList().execute();
    }

    /**
     * Builds its section data in the constructor and writes the index letter into each city that
     * has none, so the list objects are changed in place.
     */
    private class ListAdapter extends BaseAdapter implements SectionIndexer {

        private LayoutInflater inflater;
        private List<CityDto> list;
        private HashMap<String, Integer> alphaIndexer;
        private String[] sections;

        public ListAdapter(Context context, List<CityDto> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            alphaIndexer = new HashMap<String, Integer>();
            // Slot 0 is kept for "#", and item i fills slot i+1, so sections holds one entry per
            // item, duplicates included.
            sections = new String[list.size() + 1];

            for (int i = 0; i < list.size(); i++) {
                String currentStr = null;
                // e.g. items [X labelled 历史城市, py "beijing", py "baoding"] give sections
                // ["#","历史城市","B","B"] and alphaIndexer {历史城市:0, B:1, #:0}.
                if (list.get(i).getNameIndex() == null) {
                    // 如果nameindex为空——非历史城市
                        String py = list.get(i).getPy();
                    // 快速选择列表的索引 “#” >> "全国"
                        if ("quanguo".equals(py)) {
                            // The nationwide entry gets the "#" index and is skipped, so its
                            // section slot stays null and only the later put maps "#" to position
                            // 0.
                            list.get(i).setNameIndex("#");
                            // 去掉全国
                            continue;
                        }
                        // A null pinyin leaves the index and section null, and null is then used
                        // as a map key.
                        if (py != null) {
                        currentStr = py.substring(0, 1).toUpperCase(Locale.getDefault());
                            list.get(i).setNameIndex(currentStr);
                        }
                } else
                    currentStr = list.get(i).getNameIndex();

                sections[i + 1] = currentStr;
                // Only the first position for each key is kept, so a letter jumps to the first
                // item that carries it.
                if (!alphaIndexer.containsKey(currentStr)) {
                    alphaIndexer.put(currentStr, i);
                }
            }
            // 全国排在第一
            sections[0] = "#";
            alphaIndexer.put("#", 0);

        }

        public HashMap<String, Integer> getAlphaIndexer() {
            return alphaIndexer;
        }

        @Override
        public int getCount() {
            // Guards null, although the constructor has already read list.size().
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.citychoice_item, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.citychoice_alpha);
                holder.name = (TextView) convertView.findViewById(R.id.citychoice_name);
                holder.sorthead = (LinearLayout) convertView.findViewById(R.id.citychoice_sorthead);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A group header is shown when the index differs from the one before; position 0 is
            // compared with " ", so the first row always shows its header.
            CityDto cityDto = list.get(position);
            String name = cityDto.getName();

            holder.name.setText(name);
            String currentStr = list.get(position).getNameIndex();
            String previousStr;
            if (position - 1 >= 0)
                previousStr = (list.get(position - 1)).getNameIndex();
            else
                previousStr = " ";
            if (!previousStr.equals(currentStr)) {
                holder.sorthead.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.sorthead.setVisibility(View.GONE);
            }
            return convertView;
        }

        private final class ViewHolder {
            TextView alpha, name;
            LinearLayout sorthead;
        }

        @Override
        public int getPositionForSection(int section) {
            // Unboxes the stored adapter position, which does not count the ListView header.
            return alphaIndexer.get(sections[section]);
        }

        @Override
        public int getSectionForPosition(int position) {
            // Linear scan that returns the first slot whose string equals the item's index, or 0
            // when none does.
            String currentStr = list.get(position).getNameIndex();
            for (int i = 0; i < sections.length; i++) {
                if (sections[i].equals(currentStr)) {
                    return i;
                }
            }
            return 0;

        }

        @Override
        public Object[] getSections() {
            return sections;
        }
    }

    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            if (s == null) {
                handler.removeCallbacks(overlayHider);
                // 延迟后执行，让overlay为不可见
                handler.postDelayed(overlayHider, 300);
            } else {
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                // 得到相应的ascii码 对于的位置信息
                if (alphaIndexer.get(s) != null) {
                    int position = alphaIndexer.get(s);
                    // ListView.setSelection()中position是基于ListView上Item的position值，和基于其adapter上的Item的position值是不同的，所以要相应的处理。
                    listView.setSelection(position + 1);
                }
            }

        }
    }

    /**
     * 城市搜索
     * 
     * @param inputStr
     */
    public void characterSearch(String inputStr) {
        if (contentAdapter != null) {
            showCitysList = new ArrayList<CityDto>();
            for (int j = 0; j < inputStr.length(); j++) {
                String alphaStr = String.valueOf(inputStr.charAt(j));
                for (int i = 0; i < citysList.size(); i++) {
                    CityDto cityDto = citysList.get(i);
                    // 如果是第一个字母
                    if ((cityDto.getNameIndex().equalsIgnoreCase(alphaStr)
                    // 或者城市名包含该关键字
                     || cityDto.getName().contains(alphaStr))
                     // 避免重复
                     && !showCitysList.contains(cityDto)
                     // 避免历史城市被重复搜索
                     && !cityDto.getNameIndex().equals("历史城市"))
                        
                     showCitysList.add(cityDto);
                }
            }
            // The new adapter keeps the index letters already written into the cities, because it
            // assigns one only when it is null.
            contentAdapter = new ListAdapter(this, showCitysList);
            listView.setAdapter(contentAdapter);
            alphaIndexer = contentAdapter.getAlphaIndexer();
        }
    }

    /**
     * The letter overlay is its own window: not focusable and not touchable, so it floats above
     * the list without taking input. The null check adds it only once, and onDestroy removes it.
     */
    private void initOverlay() {
        if (overlay == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            overlay = (TextView) inflater.inflate(R.layout.overlay, null);
            overlay.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                     WindowManager.LayoutParams.TYPE_APPLICATION,
                                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                      PixelFormat.TRANSLUCENT);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlay, lp);
        }
    }

    private class OverlayHider implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    class GetCityList extends AsyncTask<RequestCityListDto, Void, CityListDto> {
        /**
         * Set on the worker thread when the service throws, and read in onPostExecute to toast the
         * message.
         */
        private String ErrorMsg;

        // 调用第一个任务开始显示进度条
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            reload.setVisibility(View.GONE);
        }

        @Override
        protected CityListDto doInBackground(RequestCityListDto... params) {
            WebService webService = new WebServiceImpl();

            CityListDto citysList = null;
            try {
                // The last argument is true here and false in GetNewCityList.
                citysList = webService.getCitysList(params[0], CityChoiceActivity.this, true);
            } catch (ServiceException e) {
                ErrorMsg = e.getMessage();
                e.printStackTrace();
            }

            return citysList;
        }

        @Override
        protected void onPostExecute(CityListDto result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            // On failure the reload panel is shown, with a toast only when the service gave a
            // message.
            if (result == null) {
                reload.setVisibility(View.VISIBLE);
                if (ErrorMsg != null)
                    Tools.ShowToastCenter(mContext, ErrorMsg, Toast.LENGTH_SHORT);
            } else {
                // A non-empty app URL in the response is saved under Config.PREFS_APP_URL.
                if (!TextUtils.isEmpty(result.getAppurl())) {
                    Util.setStringToShares(CityChoiceActivity.this, Config.PREFS_APP_URL, result.getAppurl());
                }
                // 获取选择的历史城市
                String historyCityStr = Util.getStringFromShares(CityChoiceActivity.this,
                        "historyCity", "");
                citysList = result.getCitys();
                if (citysList.size() == 1) {
                }
                if (!historyCityStr.equals("")) {
                    // Each "#"-separated piece is put at index 0 of both lists, so the last saved
                    // piece ends up on top; these objects keep the history label they were saved
                    // with.
                    String[] citys = historyCityStr.split("#");
                    historyCitys = new ArrayList<CityDto>();
                    // 得到上次选择的城市 置于顶部 ；
                    for (int i = 0; i < citys.length; i++) {
                        CityDto cityDto = Util.jsonToCityDto(citys[i]);
                        historyCitys.add(0, cityDto);
                        citysList.add(0, cityDto);
                    }
                }

                showCitysList = citysList;

                // initView depends on citysList having been set just above.
                initView();

                // Resolves the header city from the saved longitude/latitude; startLocation does
                // nothing unless more than one city is loaded.
                startLocation(Util.getStringFromShares(mContext, "prefs_str_lon_lat", ""));

            }

        }
    }

    class GetNewCityList extends AsyncTask<Void, Void, CityListDto> {

        @Override
        protected CityListDto doInBackground(Void... v) {
            WebService webService = new WebServiceImpl();

            CityListDto citysList = null;
            try {
                RequestCityListDto requestCityListDto = new RequestCityListDto();
                requestCityListDto.setMerchantid(res.getString(R.string.merchantid));
                requestCityListDto.setPid(res.getString(R.string.pid));
                citysList = webService.getCitysList(requestCityListDto, CityChoiceActivity.this,
                         false);
            } catch (ServiceException e) {
                e.printStackTrace();
            }

            return citysList;
        }
    }

    /**
     * Turns a location string into a city name on the server and fills the header row.
     */
    class GetCityLocation extends AsyncTask<RequestCityLocationDto, Void, CityLocationDto> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected CityLocationDto doInBackground(RequestCityLocationDto... params) {
            WebService webService = new WebServiceImpl();

            CityLocationDto cityLocation = null;
            try {
                cityLocation = webService.getCityLocation(params[0]);
            } catch (ServiceException e) {
                e.printStackTrace();
            }

            return cityLocation;
        }

        @Override
        protected void onPostExecute(CityLocationDto result) {
            super.onPostExecute(result);
            if (result != null && !TextUtils.isEmpty(result.getCityname())) {
                progressBar.setVisibility(View.GONE);
                gpsLocationCity.setText(result.getCityname());
                isLocationSuccess = true;
                GPScity = null;
                // Matches the name exactly; history entries sit in front, so a history copy of the
                // city is found before the list entry.
                for (int i = 0; i < citysList.size(); i++) {
                    CityDto cityDtomiddle = citysList.get(i);
                    if (result.getCityname().equals(cityDtomiddle.getName())) {
                        GPScity = cityDtomiddle;
                        break;
                    }
                }
                // An unmatched name gets a new CityDto with id "-1", which the header click turns
                // into a toast.
                if (GPScity == null) {
                    GPScity = new CityDto();
                    // 设为不可点击状态 id为-1 “石家庄”不属于可用城市 等 未返回正确城市id
                    GPScity.setId("-1");
                    GPScity.setName(result.getCityname());
                }
            } else {
                // isLocationSuccess stays false here, so a tap on the header retries the lookup.
                progressBar.setVisibility(View.GONE);
                gpsLocationCity.setText(res.getString(R.string.locatinerror));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the window that initOverlay added in onCreate.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(overlay);
    }

    /**
     * Same request as in locationEnd but without the empty check; a list of one city or none skips
     * the lookup.
     */
    private void startLocation(String location) {
        RequestCityLocationDto requestCityLocationDto = new RequestCityLocationDto();
        requestCityLocationDto.setPid(res.getString(R.string.pid));
        requestCityLocationDto.setLocation(location);
        if (citysList != null && citysList.size() > 1) {
            new GetCityLocation().execute(requestCityLocationDto);
        }
    }

    /**
     * Handles the location broadcast: a non-empty location starts a lookup under the same size
     * rule, and an empty one shows the location error. It only receives once
     * registerBoradcastReceiver has registered it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.wowotuan.appfactory.broadcast.location")) {
                String location = intent.getStringExtra("prefs_str_lon_lat");
                if (!location.equals("")) {
                    RequestCityLocationDto requestCityLocationDto = new RequestCityLocationDto();
                    requestCityLocationDto.setPid(res.getString(R.string.pid));
                    requestCityLocationDto.setLocation(location);
                    if (citysList != null && citysList.size() > 1) {
                        new GetCityLocation().execute(requestCityLocationDto);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    gpsLocationCity.setText(getResources().getString(R.string.locatinerror));
                }
            }
        }
    };

    /**
     * Registers mBroadcastReceiver for the single location action it checks in onReceive.
     */
    public void registerBoradcastReceiver() {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.wowotuan.appfactory.broadcast.location");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
