package com.alipay.android.app.sys;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.alipay.android.app.data.MiniFrameFactory;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.monitor.MonitorThread;
import com.alipay.android.app.monitor.TaskManager;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.lib.plusin.protocol.FrameFactoryManager;
import com.alipay.android.lib.plusin.script.ScriptExcutorCreator;
import com.alipay.android.mini.lua.LuaScriptExcutor;

/**
 * The SDK's process-wide state: the application context and the settings.
 */
public class GlobalContext {

    /**
     * Created eagerly, so getInstance needs no lock. The context stays null until init runs.
     */
    private static GlobalContext instance = new GlobalContext();

    private Context context;

    private GlobalContext() {
    }

    public static GlobalContext getInstance() {
        return instance;
    }

    /**
     * Starts the SDK in the host app: keeps the application context, registers the Mini
     * window factory that turns gateway answers into window data and sets the windows' Lua
     * script executor. The SDK's monitor handles the crashes of the host's threads.
     */
    public void init(Context ctx) {
        // The application context, so no Activity is held after a pay ends.
        context = ctx.getApplicationContext();
        GlobalConstant.packageName = context.getPackageName();
        // Runs again on every pay, since MiniPay.pay calls init each time.
        FrameFactoryManager.registerFactory(new MiniFrameFactory());
        ScriptExcutorCreator.setExcutorClass(LuaScriptExcutor.class);
        TaskManager.getInstance().start(context);
        Thread.setDefaultUncaughtExceptionHandler(MonitorThread.getInstance());
    }

    public Context getContext() {
        return context;
    }

    public MspConfig getConfig() {
        return MspConfig.getInstance();
    }

    /**
     * The device's id, sent with the first request.
     */
    public String getUtdid() {
        // Throws NullPointerException when init has not run, since context is read unchecked.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * SDK version and device model, attached to the SDK's events and error reports.
     */
    public String getStatisticInfo() {
        // E.g. "4.0.3;" followed by the device's model name.
        return GlobalConstant.SDK_VERSION + ";" + Build.MODEL;
    }

    /**
     * The Triple-DES key of one request to the gateway: the key the gateway shares.
     */
    public static String createRequestKey() {
        return GlobalConstant.requestKey;
    }

    public String getMonitorInfo() {
        return getStatisticInfo();
    }

    /**
     * The SIM subscription that sends the SDK's SMS.
     */
    public int getSubscriptionId() {
        // getDefaultSmsSubscriptionId needs API level 24 or later.
        return SmsManager.getDefaultSmsSubscriptionId();
    }
}
