/*
 * UICheckBox wraps a CustomCheckbox whose "must" flag defaults to true and whose initial checked
 * state comes from JSON. On attach, the box is sized as a square matching the text line height for
 * the element's font size, then given its check mark, initial state and change listener.
 * Validation fails only when the box is required, attached, visible and unchecked. toJson adds
 * name → value only while the box is checked.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;
import com.alipay.android.mini.widget.CustomCheckbox;

import org.json.JSONObject;

import unnamed.CheckChangeListener;

/**
 * 选择按钮:缺省为选中状态
 */
public class UICheckBox extends BaseElement {

	private CustomCheckbox checkBox; // 选择框

	/**
	 * Defaults to true and changes only when JSON contains "must".
	 */
	private boolean must = true; // 必须选中 VS 可发送选中与不选中状态
	protected boolean checked; // 缺省是否选中

	protected UICheckBox() {
		// Check boxes are created non-focusable.
		focusable = false;
	}

	@Override
	protected int getLayoutId() {
		return ResUtils.getLayout("mini_ui_checkbox");
	}

	@Override
	protected void attachView(Activity context, View view) {
		attachCheckBox(context, (CustomCheckbox) view);
	}

	protected void attachCheckBox(Activity context, CustomCheckbox aCheckbox) {
		checkBox = aCheckbox;

		ViewGroup.LayoutParams lp = checkBox.getLayoutParams();
		// 选择框尺寸（单位dip）应与字体大小设置一致
		float textSize = getFontSize();
		// The negated test also catches zero, negative values and NaN, all of which fall back to
		// 12.
		if (!(textSize > 0)) { // 默认字号12个点
			textSize = 12;
		}

		float density = UIPropUtil.getDensity(context);

		Paint paint = new Paint();
		paint.setTextSize(textSize * density);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// The ascent is negative, so descent − ascent is the full line height in pixels. For
		// example, 12 dip at density 2 measures a 24 px font.
		int height = (int) (fontMetrics.descent - fontMetrics.ascent);
		lp.height = height;
		lp.width = height;

		// 设置选中时的图片
		Drawable drawable = context.getResources().getDrawable(ResUtils.getDrawable("mini_ui_check_mark"));
		checkBox.setCheckMark(drawable);

		// 设置选中状态
		checkBox.setChecked(checked);

		// 选中状态改变监听
		checkBox.setOnCheckChangeListener(new CheckChangeListener(this));
	}

	/**
	 * 判断是否选中： <li>1、如果是必须选中，只要选择框已经显示出来，就表示选中，无需刻意判断选择框的状态
	 * <li>2、如果用户可选中或不选中，则需要判断是否选中了
	 */
	@Override
	public boolean isValid() {
		// Order matters: an optional, unattached or hidden box always passes before the checked
		// state is read.
		if (!must || checkBox == null || !isVisible())
			return true;

		if (must && !checkBox.isChecked())
			return false;
		else
			return true;
	}

	@Override
	public boolean checkValid() {
		return isValid();
	}

	@Override
	public String getAttribute(String key) {
		// The "checked" key dereferences checkBox, so it needs an attached view.
		String ret = super.getAttribute(key);

		if (ret == null) {
			if ("checked".equalsIgnoreCase(key)) {
				ret = checkBox.isChecked() ? "true" : "false";
			} else if ("value".equalsIgnoreCase(key)) {
				ret = (value == null ? null : value.toString());
			}
		}

		return ret;
	}

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);

		if (json.has("must"))
			must = json.optBoolean("must");

		// Unlike "must", this is read on every parse and resets to false when the key is absent.
		checked = json.optBoolean("checked", false);

	}

	@Override
	public int getViewId() {
		ElementFactory.ensureViewId(checkBox);
		return checkBox != null ? checkBox.getId() : 0;
	}

	@Override
	public boolean setAttribute(String key, String value) {
		boolean ret = false;

		// The do/while(false) block lets a successful base-class call break out before the local
		// keys are tried.
		do {
			if ((ret = (super.setAttribute(key, value)))) {
				break;
			} else if ("checked".equalsIgnoreCase(key)) {
				// Any value other than "true" (case-insensitive) unchecks the box.
				this.checked = "true".equalsIgnoreCase(value);
				checkBox.setChecked(checked);
				ret = true;
			}
			// 内容
			else if ("value".equalsIgnoreCase(key)) {
				this.value = value;
				ret = true;
			}
		} while (false);

		return ret;
	}

	@Override
	public void dispose() {
		super.dispose();

		checkBox = null;
	}

	@Override
	public JSONObject toJson() {

		JSONObject ret = getBaseJson();

		// An unchecked or unattached box contributes only the base JSON.
		if (null != checkBox && checkBox.isChecked()) {
			try {
				ret.put(getName(), (value == null ? null : value.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
