/*
 * Shows the parsed items in a ListView inside a frame layout and reports the chosen value.
 * parseJson fills the parallel lists items (labels from "text") and values (from "val") from a
 * JSON array value. bindFrameLayout attaches an ItemAdapter over items, adds scroll and click
 * listeners, and shows a mask view when the rows together would exceed the style's max height.
 * toJson writes selectedValue, which this class only changes through the static setSelectedValue.
 * The static accessors let outside code read listView and values and set selectedValue.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ItemClickListener;
import unnamed.MaskScrollListener;

public class UISelectButton extends BaseElement {
    private ListView  listView;

    /**
     * Shares its index with items: values.get(i) belongs to the row showing items.get(i).
     */
    private List      values;
    private List      items;
    private View      rootView;

    private String    selectedValue;

    public static ListView getListView(UISelectButton button) {
        return button.listView;
    }

    /**
     * Returns the value it stored, so a caller can assign it and use it in one expression.
     */
    public static String setSelectedValue(UISelectButton button, String value) {
        button.selectedValue = value;
        return value;
    }

    public static List getValues(UISelectButton button) {
        return button.values;
    }

    /**
     * Reads the outer element's items, so the list shows nothing until parseJson has found an
     * array.
     */
    class ItemAdapter extends BaseAdapter {
        private ItemAdapter() {
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public String getItemText(int i) {
            // Returns null for an index past the end instead of throwing.
            return (items != null && i < items.size()) ? (String) items.get(i) : null;
        }

        @Override
        public Object getItem(int i) {
            return getItemText(i);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its text and size are reset; otherwise a new row
            // is inflated from the application context held by GlobalContext.
            View view = convertView;
            if (view == null) {
                Context applicationContext = GlobalContext.getInstance().getContext();
                LayoutInflater inflater = LayoutInflater.from(applicationContext);
                view = inflater.inflate(ResUtils.getLayoutId("mini_ui_select_button_item"), null);
            }

            TextView textView = (TextView) view.findViewById(ResUtils.getId("mini_select_button_text"));
            textView.setText(getItemText(index));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
            return view;
        }
    }

    /**
     * 重载
     */
    @Override
    protected void bindView(Activity activity, View rootView) {
        bindFrameLayout(activity, (FrameLayout) rootView);
    }

    /**
     * 绑定视图
     * @param activity
     * @param frameLayout
     */
    protected void bindFrameLayout(Activity activity, FrameLayout frameLayout) {
        this.rootView = frameLayout;

        listView = (ListView) rootView.findViewById(ResUtils.getId("mini_list"));
        View maskView = rootView.findViewById(ResUtils.getId("mini_list_mask"));
        listView.setOnScrollListener(new MaskScrollListener(this, maskView));

        ItemAdapter adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setBackgroundResource(ResUtils.getDrawableId("mini_list_coner_bg"));

        int itemHeight = activity.getResources().getDimensionPixelSize(ResUtils.getDimenId("msp_dimen_40"));
        // No items, when parseJson found no array, give 0. For example, an itemHeight of 80 px
        // with 5 items gives 400 px.
        int totalHeight = itemHeight * (items != null ? items.size() : 0);
        String heightTxt = getStyle().getMaxHeight();

        // The mask shows only when a max height is set and the rows are taller than it; 400 px of
        // rows under a 300 px max shows it, while 200 px hides it.
        if (!TextUtils.isEmpty(heightTxt)) {
            int maxHeight = UIPropUtil.parseHeight(heightTxt, activity);
            if (totalHeight > maxHeight) {
                maskView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
            }
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONArray jsonArray = null;
        if (getValue() instanceof JSONArray) {
            jsonArray = (JSONArray) getValue();
        }

        if (null != jsonArray) {
            values = new ArrayList();
            items = new ArrayList();

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array entry must be an object; a missing "text" or "val" becomes an empty
                // string through optString.
                JSONObject item = jsonArray.optJSONObject(i);
                items.add(item.optString("text"));
                values.add(item.optString("val"));
            }
        }
    }

    @Override
    public int getViewId() {
        View viewObj = listView;
        ElementFactory.ensureViewId(viewObj);
        if (null != viewObj) {
            return viewObj.getId();
        }
        // Returns 0 when the list was never bound or has been disposed.
        return 0;
    }

    @Override
    public void dispose() {
        super.dispose();
        listView = null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = getBaseJson();

        if (null != json) {
            try {
                // selectedValue stays null until something sets it, and a null makes put remove
                // the name instead of writing it.
                json.put(getName(), selectedValue);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }

        return json;
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_select_button");
    }
}
