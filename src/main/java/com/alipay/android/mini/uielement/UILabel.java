/*
 * Turns a label description from JSON into a styled text view. parseJson fills the fields and must
 * run first, because applyTextView reads them when it styles the view it receives: marquee,
 * background image or state list, text, size, colors, shadow, gravity and decoration. bindEvents
 * adds a click listener only when both "true" and "false" actions were parsed. setText writes to
 * the stored view, so it works only after applyTextView and before dispose. The static accessors
 * expose private state to the listener and image callback classes.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;
import com.alipay.android.mini.widget.CustomTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

import unnamed.LabelClickListener;
import unnamed.LabelImageCallback;

public class UILabel extends BaseElement {

    /**
     * Set by applyTextView and cleared by dispose; setText and getProperty read it.
     */
    private CustomTextView textView;
    /**
     * Split on ';', so "a.png;b.png" gives two entries and a state-list background, while ";"
     * gives an empty array and clears the background.
     */
    private String[]       images;
    /**
     * Split on ';' like images; two or more entries become a ColorStateList, otherwise the single
     * base color is used.
     */
    private String[]       colors;
    /**
     * When true, setText URL-decodes the text before rendering it as HTML.
     */
    private boolean        encoded;
    private String         textAlign;
    private boolean        shadow     = false;
    private boolean        marquee    = false;
    private String         textDecoration;
    /**
     * Read from the "true" key of the "action" object; a click listener is attached only if this
     * and falseAction are both set.
     */
    private String         trueAction;
    private String         falseAction;
    /**
     * Changed only through the static setEnabled accessor.
     */
    private boolean        enabled    = true;

    @Override
    protected void applyView(Activity context, View view) {
        applyTextView(context, (TextView) view);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        if (trueAction != null && falseAction != null) {
            this.textView.setOnClickListener(new LabelClickListener(this));
        }
    }

    protected void applyTextView(Activity context, TextView tv) {
        this.textView = (CustomTextView) tv;
        // A repeat limit of -1 repeats the marquee without end, and touch-mode focus lets the
        // single-line text scroll.
        if (this.marquee) {
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1);
            textView.setFocusableInTouchMode(true);
        }

        if (images != null) {
            // Two or more images build a state-list drawable; exactly one is loaded through a
            // callback using getImage() rather than the array entry.
            if (images.length > 1) {
                StateListDrawable drawable = UIPropUtil.createStateListDrawable(context, images);
                if (drawable != null) {
                    textView.setBackgroundDrawable(drawable);
                }
            } else if (images.length == 1) {
                UIPropUtil.loadImage(getImage(), new LabelImageCallback(this));
            } else {
                textView.setBackgroundDrawable(null);
            }
        } else {
            textView.setBackgroundDrawable(null);
        }

        // Applies the base text through the same HTML and decoding path that setProperty uses.
        setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getFontSize());

        // With no usable color the label falls back to a shadow; a color that fails to parse is
        // logged and leaves the view's default color.
        if (colors != null && colors.length > 1) {
            ColorStateList colorStateList = UIPropUtil.createColorStateList(context, colors);
            if (colorStateList != null) {
                textView.setTextColor(colorStateList);
            }
        } else if (!TextUtils.isEmpty(getColor())) {
            try {
                tv.setTextColor(UIPropUtil.parseColor(getColor()));
            } catch (Exception e) {
                LogUtils.printException(e);
            }
        } else {
            // A label with no color gets the shadow even if the JSON set "shadow" to false.
            this.shadow = true;
        }

        if (this.shadow) {
            int color = context.getResources().getColor(
                    ResUtils.getColorId("mini_text_shadow"));
            // Uses fixed arguments 2.0, 0.0 and 2.0 with the color from the mini_text_shadow
            // resource.
            UIPropUtil.setTextShadow(tv, 2.0f, 0.0f, 2.0f, color);
        }

        if (!TextUtils.isEmpty(textAlign)) {
            int align = UIPropUtil.parseGravity(textAlign);
            // A parsed gravity of 0 is treated as no match, and the view keeps its layout gravity.
            if (align != 0) {
                tv.setGravity(align);
            }
        }

        // Only these two exact values apply; OR-ing keeps the paint's other flags, and no branch
        // clears a flag.
        if (TextUtils.equals(textDecoration, "line-through")) {
            tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (TextUtils.equals(textDecoration, "underline")) {
            tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);

        // Reset on every parse so the value does not carry over when "encoded" is absent.
        encoded = false;

        if (json.has("text-align")) {
            textAlign = json.optString("text-align");
        }

        if (json.has("encoded")) {
            encoded = json.optBoolean("encoded");
        }

        // Parsed from a string, so only "true" in any letter case turns the shadow on.
        if (json.has("shadow")) {
            String value = json.optString("shadow");
            shadow = Boolean.parseBoolean(value);
        }

        if (json.has("image")) {
            String value = json.optString("image");
            // An empty value leaves any earlier images array in place.
            if (!TextUtils.isEmpty(value)) {
                images = value.split(";");
            }
        }

        if (json.has("color")) {
            String value = json.optString("color");
            if (!TextUtils.isEmpty(value)) {
                colors = value.split(";");
            }
        }

        if (json.has("text-decoration")) {
            textDecoration = json.optString("text-decoration");
        }

        if (json.has("action")) {
            // optJSONObject gives null when "action" is not an object, and both actions are then
            // skipped.
            JSONObject actionJson = json.optJSONObject("action");
            if (actionJson != null && actionJson.has("true")) {
                trueAction = actionJson.optString("true");
            }
            if (actionJson != null && actionJson.has("false")) {
                falseAction = actionJson.optString("false");
            }
        }

        if (json.has("marquee")) {
            this.marquee = json.optBoolean("marquee");
        }
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_label");
    }

    @Override
    public JSONObject toJson() {
        return toBaseJson();
    }

    @Override
    public int getViewId() {
        View view = this.textView;
        ElementFactory.ensureViewId(view);

        // Returns 0 when no view has been applied yet or after dispose.
        return view != null ? textView.getId() : 0;
    }

    @Override
    public boolean setProperty(String key, String value) {
        boolean ret = true;
        // The base class gets the key first; "text", in any case, updates both the field and the
        // displayed view.
        if (super.setProperty(key, value)) {
        } else if ("text".equalsIgnoreCase(key)) {
            text = value;
            setText(text);
        } else {
            ret = false;
        }

        return ret;
    }

    @Override
    public String getProperty(String key) {
        String ret = super.getProperty(key);
        if (ret != null) {
        } else if ("text".equalsIgnoreCase(key)) {
            // Returns the rendered text, so HTML tags are already removed, for example "<b>Hi</b>"
            // reads back as "Hi".
            ret = textView.getText().toString();
        }

        return ret;
    }

    public void setText(String value) {
        // Null and empty both clear the view rather than leave old text.
        if (value == null || "".equals(value)) {
            textView.setText("");
            return;
        }

        if (this.encoded) {
            try {
                // For example "%3Cb%3EHi%3C%2Fb%3E" decodes to "<b>Hi</b>" and shows a bold "Hi";
                // a '+' becomes a space. On failure the old text stays.
                String decoded = URLDecoder.decode(value, "UTF-8");
                textView.setText(Html.fromHtml(decoded));
            } catch (UnsupportedEncodingException e) {
                LogUtils.printException(e);
            }
        } else {
            textView.setText(Html.fromHtml(value));
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The base dispose runs first, then the view reference is dropped.
        this.textView = null;
    }

    public View getTextView() {
        return textView;
    }

    // Accessors used by the click listener and image callback classes.
    public static String getTrueAction(UILabel instance) {
        return instance.trueAction;
    }

    public static String getFalseAction(UILabel instance) {
        return instance.falseAction;
    }

    public static CustomTextView peekTextView(UILabel instance) {
        // Null before applyTextView runs or after dispose.
        return instance.textView;
    }

    public static boolean isEnabled(UILabel instance) {
        return instance.enabled;
    }

    public static boolean setEnabled(UILabel instance, boolean value) {
        // Returns the value just assigned.
        return instance.enabled = value;
    }
}
