/*
 * Renders a run of styled text pieces as one SpannableString in a TextView. parseJson reads the
 * "value" array, appends each piece's text to text and records a SpanInfo with its character
 * range, color, size and decoration. bindTextView then lays one RichTextSpan over each range and
 * sets the view's text size from the largest piece size. Ranges are back to back, so text and
 * spans must be filled together by parseJson before binding.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;
import com.alipay.android.mini.widget.RichTextSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UIRichText extends BaseElement {
    private String text = "";
    private List spans = new ArrayList();
    
    /**
     * Describes one piece: its range [start, end) in the joined text, the color from parseColor,
     * and a size of -1 when the piece gave none.
     */
    class SpanInfo {
        int start;
        int end;
        int color;
        float size = -1;
        String decoration;
        String text;
    }
    
    protected UIRichText() {
        
    }

    /**
     * 重载
     */
    @Override
    protected void bindView(Activity activity, View rootView) {
        bindTextView(activity, (TextView)rootView);
    }
    
    /**
     * 绑定视图
     * @param activity
     * @param textView
     */
    protected void bindTextView(Activity activity, TextView textView) {
        
        SpannableString richtext = new SpannableString(text);
        float maxSize = -1;
        // spans stays empty until parseJson has seen a "value" array.
        Iterator iter = spans.iterator();
        while(iter.hasNext()) {
            SpanInfo span = (SpanInfo)iter.next();
            // The size is scaled by screen density for the span, so an unsized piece passes a
            // negative value.
            RichTextSpan textSpan = new RichTextSpan(span.color, span.size * UIPropUtil.getDensity(activity), span.decoration);
            richtext.setSpan(textSpan, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // maxSize stays -1 when no piece set a size, and then the view keeps its own text
            // size.
            maxSize = (maxSize < span.size) ? span.size: maxSize;
        }
        
        if(maxSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, maxSize);
        }
        
        textView.setText(richtext);
        textView.requestLayout();
    }
    
    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if(jsonObject.has("value")) {
            JSONArray spansJson = jsonObject.optJSONArray("value");
            spans = new ArrayList();
            
            int size = spansJson.length();
            SpanInfo previousSpan = null;
            for(int i = 0; i < size; i++) {
                
                SpanInfo span = new SpanInfo();
                
                JSONObject val = spansJson.optJSONObject(i);
                String text = val.optString("text");
                String color = val.optString("color");
                String decoration = val.optString("text-decoration");
                String sizeText = val.optString("size");
                
                // Each piece starts where the previous one ended; pieces "ab" and "cde" give
                // ranges [0,2) and [2,5) over "abcde".
                if(previousSpan == null) {
                    span.start = 0;
                    span.end = span.start + text.length();
                }
                else {
                    span.start = previousSpan.end;
                    span.end = span.start + text.length();
                }
                
                if(!TextUtils.isEmpty(sizeText)) {
                    span.size =  UIPropUtil.parseSize(sizeText);
                }
                
                span.decoration = decoration;
                span.text = text;
                span.color = UIPropUtil.parseColor(color);
                this.text += text;
                spans.add(span);
                
                previousSpan = span;
            }
        }
    }

    @Override
    public int getViewId() {
        // Always 0; this element reports no view id.
        return 0;
    }

    @Override
    public void dispose() {
        super.dispose();
        spans = null;
        text = null;
    }

    @Override
    public JSONObject toJson() {
        // Writes only the base fields; rich text adds no value of its own.
        return getBaseJson();
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_richtext");
    }
}
