/*
 * An Android screen where the user enters a phone number, asks for an SMS code and submits it.
 * Normally the code is checked for password recovery; when the screen is started with extra "type"
 * equal to "1", it moves the account to the new number instead. onCreate wires the views and picks
 * the mode by setting flag and fromChangeMob. The three AsyncTask inner classes read the shared
 * accountStr, smscodeStr, flag, res and sp fields, call the web service off the UI thread, and
 * report the outcome by toast. The click handlers fill accountStr and smscodeStr before starting a
 * task, so each task sees the values that were just validated.
 */
package com.quasarel.wdt.account.third.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.wdt.account.R;
import com.quasarel.wdt.account.exceptions.ServiceException;
import com.quasarel.wdt.account.third.dto.RequestChangeMobDto;
import com.quasarel.wdt.account.third.dto.RequestCheckSmsCodeDto;
import com.quasarel.wdt.account.third.dto.RequestVerifyCodeDto;
import com.quasarel.wdt.account.third.service.WebService;
import com.quasarel.wdt.account.third.service.impl.WebServiceImpl;
import com.quasarel.wdt.account.third.utility.Util;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.publicresource.BaseActivity;
import com.quasarel.wdt.publicresource.util.IntentHandler;
import com.quasarel.wdt.publicresource.util.Tools;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity  {
    /**
     * Preferences file "prefs_wdt", opened in private mode; it supplies the session id for every
     * request and the current username for a number change, and is where login data is cleared
     * after a successful change.
     */
    protected SharedPreferences sp;
    private Context mContext;
    private ImageButton back;
    private Button nextButton;
    private Button getcodeButton;

    /**
     * 顶部账户输入框
     */
    private EditText account;

    /**
     * 输入的手机号和验证码
     */
    private String accountStr, smscodeStr;

    /**
     * 用户名后面的小叉
     */
    private ImageButton accountDel;
    /**
     * Countdown tied to the code button; it is started before each SMS request and stopped through
     * Util.StopTimeCount when that request fails.
     */
    private Util.TimeCount time;
    private RelativeLayout top;
    private Configs configs;
    private EditText smscode;

    /**
     * 标题
     */
    private TextView titleName;

    /**
     * 短信验证码类型，更换手机号时为"4"
     */
    private String flag = "2";
    /**
     * Set only in onCreate, together with flag "4"; it decides whether the next button runs
     * ChangeMobileAsync or checkSmsCodeAsync.
     */
    private boolean fromChangeMob = false;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpassword);
        mContext = this;
        // The cast requires the application object to be a WDTContext; its configs give the color
        // applied to the title bar and both buttons.
        configs = ((WDTContext) getApplicationContext()).getConfigs();
        sp = mContext.getSharedPreferences("prefs_wdt", Context.MODE_PRIVATE);
        res = getResources();
        top = (RelativeLayout) findViewById(R.id.findpass_title);
        top.setBackgroundColor(configs.getBgColor());
        back = (ImageButton) findViewById(R.id.findpass_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleName = (TextView) findViewById(R.id.title);

        //用户名
        account = (EditText) findViewById(R.id.register_account);
        accountDel = (ImageButton) findViewById(R.id.register_account_del);
        accountDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account.setText("");
            }
        });

        // Shows the clear button only while the field has text; setting text from the intent below
        // also triggers this.
        account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (TextUtils.isEmpty(text)) {
                    accountDel.setVisibility(View.GONE);
                } else {
                    accountDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Prefills the "username" extra; in change-mobile mode the block further down clears it
        // again, because it runs after this one.
        if (getIntent().getStringExtra("username") != null) {
            account.setText(getIntent().getStringExtra("username"));
        }

        smscode = (EditText) findViewById(R.id.smscode);

        getcodeButton = (Button) findViewById(R.id.smsbutton);
        getcodeButton.setBackgroundColor(configs.getBgColor());
        getcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountStr = account.getText().toString().trim();
                // Checks run in order: empty first, then the format test in
                // Util.verifyPhoneNumber; a request starts only when both pass, with the trimmed
                // text stored in accountStr for the task to read.
                if (accountStr.equals("")) {
                    Tools.showToast(FindPasswordActivity.this, "手机号码不能为空");
                } else if (!Util.verifyPhoneNumber(accountStr)) {
                    Tools.showToast(FindPasswordActivity.this, "请输入格式正确的手机号");
                } else {
                    new getSmsCodeAsync().execute();
                }
            }
        });

        // 60000 ms total with 1000 ms ticks, that is, a 60-second wait that updates once per
        // second.
        time = new Util.TimeCount(mContext, 60000, 1000, getcodeButton, res);

        nextButton = (Button) findViewById(R.id.findpass_next);
        nextButton.setBackgroundColor(configs.getBgColor());

        // Type "1" selects change-mobile mode: the title and button text change, the field is
        // emptied so the user types the new number, and flag becomes "4" so SMS requests carry
        // that code type.
        if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("1")) {
            titleName.setText("更换手机号");
            nextButton.setText("确定");
            account.setText("");
            flag = "4";
            fromChangeMob = true;
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountStr = account.getText().toString().trim();
                smscodeStr = smscode.getText().toString().trim();
                // Same phone checks as the code button, then the SMS code is only tested for being
                // non-empty; the mode chosen in onCreate then decides which task runs.
                if (accountStr.equals("")) {
                    Tools.showToast(mContext, "手机号码不能为空");
                } else if (!Util.verifyPhoneNumber(accountStr)) {
                    Tools.showToast(mContext, "请输入格式正确的手机号");
                } else if (smscodeStr.equals("")) {
                    Tools.showToast(mContext, "验证码不能为空");
                } else {
                    if (fromChangeMob) {
                        new ChangeMobileAsync().execute();
                    } else {
                        new checkSmsCodeAsync().execute();
                    }
                }
            }
        });
    }

    /**
     * Requests an SMS code for accountStr; flag selects the code type, "2" by default or "4" in
     * change-mobile mode.
     */
    class getSmsCodeAsync extends AsyncTask<Void, Void, String> {

        private String ErrorMsg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The countdown starts before the request is sent and is stopped only on failure, so
            // after a successful send it keeps running to its end.
            time.start();
        }

        @Override
        protected String doInBackground(Void... params) {
            String data = null;
            WebService service = new WebServiceImpl(mContext);
            try {
                RequestVerifyCodeDto dto = new RequestVerifyCodeDto();
                // The merchant id resource is looked up by name at runtime, so its value comes
                // from whichever package mContext reports.
                int merchantidResId = getResources().getIdentifier("merchantid", "string", mContext.getPackageName());
                dto.setMerchantid(res.getString(merchantidResId));
                dto.setPhone(accountStr);
                dto.setPid(res.getString(R.string.pid));
                // The session id is null when nothing is stored under that key.
                dto.setSessionid(sp.getString("prefs_str_sessionid", null));
                dto.setFlag(flag);

                data = service.GetSmsCode(dto);
            } catch (ServiceException e) {
                e.printStackTrace();
                ErrorMsg = e.getMessage();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means failure: the saved exception message is shown, or a generic one
            // if there is none. "0" means the code was sent. Any other string is treated as a
            // server message: it is shown and the countdown is stopped, so "0" keeps the button
            // waiting while, for example, an error text frees it at once.
            if (result == null) {//根据返回结果，判断操作是否生效
                if (ErrorMsg != null) {
                    Tools.showToast(mContext, ErrorMsg);
                } else {
                    Tools.showToast(mContext, "请求失败，请稍后重试");
                }
                Util.StopTimeCount(mContext, time, getcodeButton, res);
            } else {
                if (result.equals("0")) {
                    Tools.showToast(mContext, "我们已将短信验证码发送到您的手机");
                } else {
                    Tools.showToast(mContext, result);
                    Util.StopTimeCount(mContext, time, getcodeButton, res);
                }
            }
        }
    }

    /**
     * Sends accountStr, smscodeStr and the same flag to the service for verification, with
     * verifycode sent as an empty string.
     */
    class checkSmsCodeAsync extends AsyncTask<Void, Void, String> {

        private String ErrorMsg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String data = null;
            WebService service = new WebServiceImpl(mContext);
            try {
                RequestCheckSmsCodeDto dto = new RequestCheckSmsCodeDto();
                int merchantidResId = getResources().getIdentifier("merchantid", "string", mContext.getPackageName());
                dto.setMerchantid(res.getString(merchantidResId));
                dto.setPhone(accountStr);
                dto.setPid(res.getString(R.string.pid));
                dto.setSessionid(sp.getString("prefs_str_sessionid", null));
                dto.setFlag(flag);
                dto.setSmscode(smscodeStr);
                dto.setVerifycode("");

                data = service.CheckSmsCode(dto);
            } catch (ServiceException e) {
                e.printStackTrace();
                ErrorMsg = e.getMessage();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null is treated as failure, with the exception message or a generic text; "0" is
            // success and shows nothing here; any other string is shown as the server's message.
            if (result == null) {//根据返回结果，判断操作是否生效
                if (ErrorMsg != null) {
                    Tools.showToast(mContext, ErrorMsg);
                } else {
                    Tools.showToast(mContext, "验证失败，请稍后重试");
                }
            } else if (!result.equals("0")) {
                Tools.showToast(mContext, result);
            }
        }
    }

    /**
     * Moves the account from the stored username to accountStr, using the SMS code the user typed,
     * while a progress dialog is shown.
     */
    class ChangeMobileAsync extends AsyncTask<Void, Void, String> {

        private String ErrorMsg;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //弹出进度提示框
            progressDialog = ProgressDialog.show(mContext, "提示", "请稍候...", true);
            // The dialog can be dismissed with back, but the task keeps running and onPostExecute
            // still calls dismiss on it.
            progressDialog.setCancelable(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String data = null;
            WebService service = new WebServiceImpl(mContext);
            try {
                RequestChangeMobDto dto = new RequestChangeMobDto();
                int merchantidResId = getResources().getIdentifier("merchantid", "string", mContext.getPackageName());
                dto.setMerchantid(res.getString(merchantidResId));
                // The current phone comes from the stored "username", and is an empty string if
                // none is saved.
                dto.setPhone(sp.getString("username", ""));
                dto.setNewphone(accountStr);
                dto.setPid(res.getString(R.string.pid));
                dto.setSessionid(sp.getString("prefs_str_sessionid", null));
                dto.setSmscode(smscodeStr);
                dto.setVerifycode("");

                data = service.ChangeMobile(dto);
            } catch (ServiceException e) {
                e.printStackTrace();
                ErrorMsg = e.getMessage();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed first so the dialog closes whatever the result.
            progressDialog.dismiss();
            if (result == null) {//根据返回结果，判断操作是否生效
                if (ErrorMsg != null) {
                    Tools.showToast(mContext, ErrorMsg);
                } else {
                    Tools.showToast(mContext, "操作失败，请重试");
                }
            } else {
                if (result.equals("0")) {
                    Tools.showToast(mContext, "手机号更换成功");
                    //清除登录状态和用户资料，重新登录
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isUserLoginSuccess", false);
                    editor.putString("username", "");
                    editor.putString("headPortraitPath", "");
                    editor.putString("headportraiturl", "");
                    editor.putString("birth", "");
                    editor.putString("gender", "");
                    editor.putString("nickname", "");
                    editor.commit();
                    finish();
                    IntentHandler.startSignInActivity(FindPasswordActivity.this, null);
                    finish();
                } else {
                    Tools.showToast(mContext, result);
                }
            }
        }
    }
}
