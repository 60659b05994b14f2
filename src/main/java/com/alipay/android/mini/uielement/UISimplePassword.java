/*
 * Drives a six-digit PIN entry made of a hidden numeric EditText and six dot images. Each
 * keystroke is forwarded to EditTextPostProcessor, keyed by instanceId, which holds the real
 * input. Meanwhile TextWatcherImpl masks the visible field to '0' characters and shows one dot per
 * character. parseJson sets auto-submit, an expected format with its message, and the
 * weak-password flag. validate compares the stored input's hash against the format's hash, and
 * toJson writes the stored text for this instance. bindLinearLayout must run before validate,
 * requestFocus or clearInput act, and dispose clears the stored input.
 */
package com.alipay.android.mini.uielement;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.android.app.encrypt.MD5;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.keyboard.MiniKeyboardUtil;
import com.alipay.android.mini.util.EditTextPostProcessor;
import com.alipay.android.mini.util.UIPropUtil;
import com.alipay.android.mini.widget.CustomSimplePasswordEditText;
import com.alipay.android.mini.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ContainerClickListener;
import unnamed.FocusRunnable;

public class UISimplePassword extends BaseElement {
    /**
     * Keys this element's entry in EditTextPostProcessor; it is set once from hashCode in the
     * constructor.
     */
    private int                    instanceId = -1;

    /**
     * Holds the masked field contents after the last change, a string of '0' characters; its
     * length drives the dots and completeness.
     */
    private String                 inputValue = "";
    private boolean                autoSubmit;

    /**
     * When false, requestFocus does nothing.
     */
    private boolean                showKeyboard = true;

    // 格式参数
    private String                 format;
    private String                 formatMessage;
    private boolean verifyWeak;

    private Activity               activity;

    private LinearLayout           container;

    /**
     * Holds the six dot images in order; updatePins shows the first count of them.
     */
    private List                   pinViews;

    //edittext
    private CustomSimplePasswordEditText       inputField;

    public UISimplePassword() {
        instanceId = this.hashCode();
    }

    public static Activity getActivity(UISimplePassword password) {
        return password.activity;
    }

    public static CustomSimplePasswordEditText getInputField(UISimplePassword password) {
        return password.inputField;
    }

    /**
     * With count 3, images 0 to 2 are shown and 3 to 5 are gone; any count of six or more shows
     * all six.
     */
    private void updatePins(int count) {
        for (int index = 0; index < pinViews.size(); index++) {
            if (index < count) {
                ((ImageView) pinViews.get(index)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) pinViews.get(index)).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getFormatMessage() {
        return formatMessage;
    }

    @Override
    public EditText getEditText() {
        return inputField;
    }

    public int getInstanceId() {
        return instanceId;
    }

    /**
     * 是否需要验证弱密码
     */
    public boolean isVerifyWeak() {
        return verifyWeak;
    }

    /**
     * 获取密码内容
     */
    public String getPasswordText() {
        // Reads the text stored by EditTextPostProcessor for this instance, not the masked field.
        return EditTextPostProcessor.getText(getInstanceId());
    }

    @Override
    protected void bindView(Activity activity, View rootView) {
        bindLinearLayout(activity, (LinearLayout) rootView);
    }

    protected void bindLinearLayout(Activity activity, LinearLayout linSimplePwdComponent) {
        this.activity = activity;

        container = (LinearLayout) linSimplePwdComponent.findViewById(ResUtils.getId("mini_linSimplePwdComponent"));
        ImageView iv_1 = (ImageView) linSimplePwdComponent.findViewById(ResUtils.getId("mini_spwd_iv_1"));
        ImageView iv_2 = (ImageView) linSimplePwdComponent.findViewById(ResUtils.getId("mini_spwd_iv_2"));
        ImageView iv_3 = (ImageView) linSimplePwdComponent.findViewById(ResUtils.getId("mini_spwd_iv_3"));
        ImageView iv_4 = (ImageView) linSimplePwdComponent.findViewById(ResUtils.getId("mini_spwd_iv_4"));
        ImageView iv_5 = (ImageView) linSimplePwdComponent.findViewById(ResUtils.getId("mini_spwd_iv_5"));
        ImageView iv_6 = (ImageView) linSimplePwdComponent.findViewById(ResUtils.getId("mini_spwd_iv_6"));

        pinViews = new ArrayList();
        pinViews.add(iv_1);
        pinViews.add(iv_2);
        pinViews.add(iv_3);
        pinViews.add(iv_4);
        pinViews.add(iv_5);
        pinViews.add(iv_6);

        inputField = (CustomSimplePasswordEditText) linSimplePwdComponent.findViewById(ResUtils.getId("mini_spwd_input"));
        container.setOnClickListener(new ContainerClickListener(this));

        inputField.addTextChangedListener(new TextWatcherImpl());
        // The row height is a sixth of the usable width, which is the screen or dialog width less
        // 14 dp on each side; a 600 px dialog at density 2 gives (600 - 56) / 6 = 90 px after
        // integer division.
        int itemWidth = (int) ((fullScreen ? UIPropUtil.getScreenWidth(activity) : UIPropUtil
            .getDialogWidth(activity)) - UIPropUtil.getDensity(activity) * 14f * 2);
        linSimplePwdComponent.getLayoutParams().height = itemWidth / 6;

        // Sets numeric keypad input, drawn through the password transformation in a monospace
        // face.
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);

        inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        inputField.setTypeface(Typeface.MONOSPACE);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

        // Each key is read only when present, so parsing again without that key keeps the earlier
        // value.
        if (jsonObject.has("auto")) {
            autoSubmit = jsonObject.optBoolean("auto", false);
        }

        if (jsonObject.has("format")) {
            format = jsonObject.optString("format");
        }

        if (jsonObject.has("format_msg")) {
            formatMessage = jsonObject.optString("format_msg");
        }

        if (jsonObject.has("verifyweak")) {
            verifyWeak = jsonObject.optBoolean("verifyweak", false);
        }
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    public void requestFocus() {
        if (null != inputField && showKeyboard) {
            // The focus work is posted to run 200 ms later rather than now.
            inputField.postDelayed(new FocusRunnable(this), 200);
        }
    }

    @Override
    public int getViewId() {
        View viewObj = inputField;
        ElementFactory.ensureViewId(viewObj);
        if (null != viewObj) {
            return viewObj.getId();
        }
        return 0;
    }

    public void setShowKeyboard(boolean show) {
        showKeyboard = show;
    }

    @Override
    public boolean isComplete() {
        // Order matters: an unbound or disposed element (container null) counts as complete before
        // inputValue, which dispose nulls, is read; otherwise six characters are needed only when
        // the field is required.
        return container == null || !isRequired() || inputValue.length() == 6;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Drops the stored input for this instance before the views are released.
        EditTextPostProcessor.clear(getInstanceId());
        MiniKeyboardUtil.hideKeyboard(activity, fullScreen);
        if (pinViews != null) {
            pinViews.clear();
        }
        inputValue = null;
        inputField = null;
        container = null;
    }

    @Override
    public boolean validate() {
        // The format check runs only on complete input; an empty format or incomplete input falls
        // through to the final isComplete result.
        if (isComplete()) {
            Activity activity = (Activity) inputField.getContext();

            if (!TextUtils.isEmpty(format)) {
                try {
                    String value = MD5.encryptMd5_32(format);

                    // The hash of the entered PIN must equal the hash of format; on a mismatch the
                    // keyboard is hidden, a toast is shown and the input is cleared.
                    if (!TextUtils.equals(EditTextPostProcessor.getTextMD5(getInstanceId()), value)) {
                        if (TextUtils.isEmpty(formatMessage)) {
                            String error = activity.getString(ResUtils.getStringId("mini_format_error"));
                            // The message is built once from the label and a string resource, then
                            // kept for later failures.
                            formatMessage = getLabel() + error;
                        }

                        MiniKeyboardUtil.hideKeyboard(this.activity, fullScreen);
                        CustomToast.showToast(activity, formatMessage);
                        clearInput();
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                }
            }
        }

        return isComplete();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = getBaseJson();

        if (null != json) {
            try {
                // 加密之后的值
                json.put(getName(), EditTextPostProcessor.getText(getInstanceId()));
                // Marks the value's encryption type as RSA; the keyboard is hidden as the value is
                // collected.
                json.put("encryptType", "RSA");
                MiniKeyboardUtil.hideKeyboard(activity, fullScreen);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }

        return json;
    }

    @Override
    public void clearInput() {
        if (inputField != null) {
            Editable editable = inputField.getText();
            // Clearing the editable also passes through TextWatcherImpl; the stored input is then
            // cleared outright, so both sides end empty.
            editable.clear();
            inputValue = "";
            updatePins(inputValue.length());
            EditTextPostProcessor.clear(getInstanceId());
        }
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId("mini_ui_simple_password");
    }

    //文本监听实现
    public class TextWatcherImpl implements TextWatcher {
        /**
         * Set just before the masking replace, so onTextChanged does not forward that '0' to
         * EditTextPostProcessor as real input.
         */
        private boolean replacing = false;

        @Override
        public void afterTextChanged(Editable s) {

            int len = s.length();
            // 输入框中的字符统一替换为0显示
            for (int i = 0; i < len; i++) {
                char c = s.charAt(i);

                // Any character other than '0' is masked, so the field never keeps a real digit.
                // The replace runs this method again, which masks the rest and submits once.
                if (c != '0') {
                    replacing = true;
                    s.replace(i, i + 1, "0");
                    return;
                }
            }
            // Reached only once every character is '0'.
            inputValue = inputField.getText().toString();

            updatePins(inputValue.length());

            // Auto-submit fires the element's action when the length is exactly six, before the
            // value-changed event.
            if (inputValue.length() == 6 && autoSubmit) {
                dispatchEvent(UISimplePassword.this, ActionType.createEventArgs(getAction()));
            }
            dispatchEvent(this, new MiniEventArgs(new ActionType(ActionType.Type.ValueChanged)));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Real edits reach EditTextPostProcessor with their position and counts; the flag is
            // cleared after every call, so only the one masking change is skipped.
            if (!replacing) {
                EditTextPostProcessor.onTextChanged(getInstanceId(), s.toString(), start, before,
                    count);
            }

            replacing = false;
        }

    }

}
