/*
 * UIButton reads its settings from JSON (background image paths and text colors, both split on
 * ";", plus the submit, sms and time flags) and applies them to a Button when attachButton runs.
 * parseJson must therefore run before the view is attached. For an sms button, startCountdown
 * focuses the first UIInput in the parent component, disables the button and starts a 60-second
 * timer that ticks every second. postEnable posts an EnableRunnable to the button only after a
 * countdown has been set up. Clicks are wired only when the element has an action or an event
 * action.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.UIPropUtil;

import org.json.JSONObject;

import unnamed.ButtonImageCallback;
import unnamed.CountdownTimer;
import unnamed.EnableRunnable;
import unnamed.ClickCallback;
import unnamed.ClickHandler;

/**
 * 按钮对象
 */
public class UIButton extends BaseElement {
	private Button button;

	/**
	 * Stays zero until startCountdown sets it; postEnable treats zero as meaning no countdown has
	 * started.
	 */
	private int countdownMillis;

	/**
	 * Taken from "time" in parseJson, where optInt falls back to 1000, but startCountdown
	 * overwrites it with 1000 before it is used.
	 */
	private int intervalMillis;

	// 背景图片
	private String[] imagePaths;

	// 按钮颜色
	private String[] colors;

	/**
	 * Holds the timer created by startCountdown; dispose only drops this reference.
	 */
	private CountDownTimer countDownTimer;

	// 是否提交
	private boolean submit = false;

	// 是否为短信验证码按钮
	private boolean sms = false;

	protected UIButton() {
	}

	@Override
	protected void attachView(Activity context, View view) {
		attachButton(context, (Button) view);
	}

	protected void attachButton(Activity context, Button aButton) {
		button = aButton;

		// 加载背景图片
		if (imagePaths != null) {
			// Several paths build a per-state drawable, one path is loaded asynchronously through
			// ButtonImageCallback, and an empty array clears the background. The array can be
			// empty because split drops trailing empty strings: "a.png;b.png" gives two paths,
			// while ";" gives none.
			if (imagePaths.length > 1) {
				// 多张图片（针对不同状态）
				StateListDrawable drawable = UIPropUtil.createStateListDrawable(context, imagePaths);
				if (drawable != null) {
					button.setBackgroundDrawable(drawable);
				}
			} else if (imagePaths.length == 1) {
				// 单张图片

				UIPropUtil.loadImage(getImage(), new ButtonImageCallback(this));
			} else {
				button.setBackgroundDrawable(null);
			}
		} else {
			button.setBackgroundDrawable(null);
		}

		// 颜色以字符串来区分正常状态和按下状态的颜色
		if ((colors != null) && (colors.length > 1)) {
			ColorStateList stateList = UIPropUtil.createColorStateList(context, colors);
			if (stateList != null) {
				button.setTextColor(stateList);
			}
		} else if (!TextUtils.isEmpty(getColor())) {
			// 只设置正常状态的颜色值
			try {
				int color = UIPropUtil.parseColor(getColor());
				aButton.setTextColor(color);
			} catch (Exception e) {
				LogUtils.printException(e);
			}
		}

		// 默认的字体
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getFontSize());

		// A null text leaves whatever text the layout already set.
		if (getText() != null) {
			button.setText(getText());
		}
	}

	@Override
	protected int getLayoutId() {
		return ResUtils.getLayout("mini_ui_button");
	}

	@Override
	public String getAttribute(String key) {
		// Returns null until a button is attached. Base-class attributes take precedence, and only
		// "text" (matched case-insensitively) falls back to the live button text.
		String ret = null;

		if (button == null) {
			ret = null;
		} else if ((ret = super.getAttribute(key)) == null) {
			if ("text".equalsIgnoreCase(key)) {
				ret = button.getText().toString();
			}
		}

		return ret;
	}

	@Override
	public int getViewId() {
		// Called before the null check, so it must tolerate a null view; this method returns 0
		// when no button is attached.
		ElementFactory.ensureViewId(button);
		return button != null ? button.getId() : 0;
	}

	public boolean isSubmit() {
		return submit;
	}

	@Override
	public void dispose() {
		super.dispose();

		if (countDownTimer != null) {
			countDownTimer = null;
		}

		button = null;
	}

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);

		// Each key is read only when present, so a second parseJson keeps earlier values for
		// absent keys, while a present but empty "image" or "color" resets that array to null.
		if (json.has("time")) {
			intervalMillis = json.optInt("time", 1000);
		}
		if (json.has("submit")) {
			submit = json.optBoolean("submit");
		}
		if (json.has("image")) {
			imagePaths = null;
			String imageStr = json.optString("image");
			if (!TextUtils.isEmpty(imageStr)) {
				imagePaths = imageStr.split(";");
			}
		}
		if (json.has("color")) {
			colors = null;
			String colorStr = json.optString("color");
			if (!TextUtils.isEmpty(colorStr)) {
				colors = colorStr.split(";");
			}
		}
		if (json.has("sms")) {
			sms = json.optBoolean("sms");
		}
	}

	public void postEnable() {
		// Posting through the view runs the runnable on the UI thread, and only once a countdown
		// has been started.
		if (button != null && countdownMillis != 0) {
			button.post(new EnableRunnable(this));
		}
	}

	@Override
	protected void setupClickListener() {
		if (button == null) {
			return;
		}
		
		// Without an action or event action the button gets no click listener at all.
		if (action != null || getEventAction() != null) {
			// 添加提交事件
			setClickHandler(new ClickHandler(this, new ClickCallback(this)));
			button.setOnClickListener(clickListener);
		}
	}

	@Override
	public boolean setAttribute(String key, String value) {
		boolean ret = false;

		if (button == null) {
			ret = false;
		} else if ((ret = super.setAttribute(key, value)) == false) {
			if ("text".equalsIgnoreCase(key)) {
				this.text = value;
				button.setText(value);
				ret = true;
			}
		}

		return ret;
	}

	public View getView() {
		return button;
	}

	@Override
	public JSONObject toJson() {
		return getBaseJson();
	}

	/**
	 * 启动倒计时器
	 */
	@Override
	public void startCountdown() {
		// Buttons not flagged as sms ignore this call.
		if (sms) {
			// 短信验证码，启动异步计时器

			// 处理所属组件中的第一个输入框
			BaseComponent component = getParentElement();
			if (component != null) {
				// Only the first UIInput found gets focus; later inputs are skipped.
				for (Object element : component.elements) {
					if (element instanceof UIInput) {
						UIInput input = (UIInput) element;
						UIPropUtil.requestInputFocus(input.getInputView());
						break;
					}
				}
			}

			// 倒计时间隔一分钟
			countdownMillis = 60000;
			// 间隔时间1s
			intervalMillis = 1000;
			// The button must already be attached here, because it is dereferenced without a
			// check.
			button.setEnabled(false);
			countDownTimer = new CountdownTimer(this, countdownMillis, intervalMillis);
			countDownTimer.start();
		}
	}

	/**
	 * A static accessor that lets the helper callbacks reach the private button.
	 */
	public static Button getButton(UIButton obj) {
		return obj.button;
	}
}
