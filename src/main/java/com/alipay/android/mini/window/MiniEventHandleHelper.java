/*
 * Dispatches the actions raised by the mini cashier forms. handleEvent stores the activity and a
 * new main-looper Handler, then switches on the action type. Each branch edits form elements,
 * submits, shows a dialog or sheet, launches an intent, starts a helper thread, or ends the flow
 * through the business controller, and returns a boolean to the caller. The public static
 * accessors give the helper classes in the unnamed package access to this object's private state
 * and private methods. The download, install and pay paths read activity and handler, which are
 * set only by handleEvent, so at least one event must have been handled first.
 */
package com.alipay.android.mini.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteCallback;
import com.alipay.android.app.IRemoteServiceCallback;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.data.BizDataSource;
import com.alipay.android.app.data.BizUiData;
import com.alipay.android.app.down.FileDownloader;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.util.BaseHelper;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.uielement.BaseElement;
import com.alipay.android.mini.uielement.ElementAction;
import com.alipay.android.mini.uielement.IUIComponet;
import com.alipay.android.mini.uielement.IUIElement;
import com.alipay.android.mini.uielement.UIBlock;
import com.alipay.android.mini.uielement.UIInput;
import com.alipay.android.mini.uielement.UILabel;
import com.alipay.android.mini.uielement.UILink;
import com.alipay.android.mini.util.ActionUtil;
import com.alipay.android.mini.util.MiniSmsReader;
import com.alipay.android.mini.util.UIPropUtil;
import com.alipay.android.mini.widget.MiniProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AlertRunnable;
import unnamed.PayServiceConnection;
import unnamed.PayServiceCallback;
import unnamed.CertifiedReceiver;
import unnamed.WapPayThread;
import unnamed.DownloadThread;
import unnamed.AlipayThread;
import unnamed.DownloadListener;
import unnamed.DownloadTimeoutTask;
import unnamed.PackageCheckTask;
import unnamed.PackageAddedReceiver;

/**
 * Holds per-flow state (flags fixed at construction, the last activity, pay service, downloader)
 * that is shared with the unnamed helper classes through the static accessors below.
 */
public class MiniEventHandleHelper {


    /**
     * Created lazily on the first ReadSms event and reused afterwards, so later ReadSms events
     * restart a reader built with the first event's name, id, session and form.
     */
    private MiniSmsReader smsReader;

    /**
     * Set by download to the progress dialog it shows; helpers read or replace it through
     * getDialog and setDialog.
     */
    private Dialog dialog;

    /**
     * Null until a helper stores it through setPayService; pay waits on lock until it is non-null.
     */
    private IAlixPay payService;

    /**
     * When true, Back opens an exit confirmation dialog instead of delegating to the controller's
     * onBack.
     */
    private boolean notExitWhenBack;

    private String targetName;

    /**
     * When true, Back returns false at once, before keyboards are hidden or the form is asked to
     * handle it.
     */
    private boolean blockBack;

    /**
     * When true, Alert and Confirm skip posting AlertRunnable; the flag is also passed on to the
     * exit dialog.
     */
    private boolean noAlert;

    /**
     * Forwarded unchanged to uiForm.handleBack on every Back event.
     */
    private boolean keepForm;

    /**
     * Replaced with a new FileDownloader on each download call; helpers reach the current one
     * through getDownloader.
     */
    private FileDownloader downloader;

    /**
     * Source address for download; it must be set through setUrl before downloadToCache, because
     * download reads this field rather than taking a parameter.
     */
    private String url;

    /**
     * Recreated on the current activity's main looper by every handleEvent call; the download
     * timeout and package check are posted to it.
     */
    private Handler handler;

    private Activity activity;

    /**
     * Stores the behaviour flags only; activity and handler stay null until the first handleEvent
     * call.
     */
    public MiniEventHandleHelper(final boolean notExitWhenBack, final String targetName,
                                 final boolean blockBack, final boolean noAlert, final boolean keepForm) {
        this.notExitWhenBack = notExitWhenBack;
        this.targetName = targetName;
        this.blockBack = blockBack;
        this.noAlert = noAlert;
        this.keepForm = keepForm;
    }
    
    public static final String  CERTIFIED_KEY      = "isCertified";
    
    /**
     * Action the Certificate branch registers certifiedReceiver for with LocalBroadcastManager.
     */
    public static final String  CERTIFIED_ACTION   = "com.alipay.security.namecertified";
    
    /**
     * Registered once, on the first Certificate event; later Certificate events reuse it, so it
     * keeps the bizModel from that first event.
     */
    private BroadcastReceiver   certifiedReceiver   = null;

    // 供 unnamed 包中的辅助类访问的方法
    public static Activity getActivity(MiniEventHandleHelper helper) {
        return helper.activity;
    }

    /**
     * The setters return the value they store so a caller can assign and use it in one expression.
     */
    public static Dialog setDialog(MiniEventHandleHelper helper, Dialog dialog) {
        helper.dialog = dialog;
        return dialog;
    }

    public static IAlixPay setPayService(MiniEventHandleHelper helper, IAlixPay payService) {
        helper.payService = payService;
        return payService;
    }

    public static String setUrl(MiniEventHandleHelper helper, String url) {
        helper.url = url;
        return url;
    }

    /**
     * Runs pay on the calling thread; pay blocks in lock.wait until the service is delivered, so a
     * caller must not be the thread that delivers the connection callback.
     */
    public static void callPay(MiniEventHandleHelper helper, BizUiData bizModel) {
        helper.pay(bizModel);
    }

    public static boolean setTimedOut(MiniEventHandleHelper helper, boolean timedOut) {
        helper.timedOut = timedOut;
        return timedOut;
    }

    /**
     * The same object pay waits on; whatever stores the pay service has to notify on it for pay to
     * continue.
     */
    public static Object getLock(MiniEventHandleHelper helper) {
        return helper.lock;
    }

    public static void callInstallApk(MiniEventHandleHelper helper, String path) {
        helper.installApk(path);
    }

    public static String callBuildCancelResult(MiniEventHandleHelper helper) {
        return helper.buildCancelResult();
    }

    public static void callDownloadToCache(MiniEventHandleHelper helper) {
        helper.downloadToCache();
    }

    public static boolean isTimedOut(MiniEventHandleHelper helper) {
        return helper.timedOut;
    }

    public static Runnable getTimeoutTask(MiniEventHandleHelper helper) {
        return helper.timeoutTask;
    }

    public static Handler getHandler(MiniEventHandleHelper helper) {
        return helper.handler;
    }

    public static FileDownloader getDownloader(MiniEventHandleHelper helper) {
        return helper.downloader;
    }

    public static BroadcastReceiver getPackageAddedReceiver(MiniEventHandleHelper helper) {
        return helper.packageAddedReceiver;
    }

    public static Dialog getDialog(MiniEventHandleHelper helper) {
        return helper.dialog;
    }

    /**
     * Builds the result string from the CANCELED status code and memo with an empty third
     * argument; pay hands it to the controller when a second payment starts while one is running.
     */
    private String buildCancelResult() {
        ResultStatus cancel = ResultStatus.CANCELED;
        return Result.build(cancel.getCode(), cancel.getMemo(), "");
    }

    private void startWebActivity(Intent intent, Bundle extras) {
        // The same calling pid is used both to look up the remote callback and as the argument to
        // startActivity.
        IRemoteCallback remoteCallback = BizDataSource.getInstance().getRemoteCallback(Binder.getCallingPid());
        try {
            remoteCallback.startActivity(activity.getPackageName(), MiniWebActivity.class
                    .getCanonicalName(), Binder.getCallingPid(), extras);
        } catch (Exception e) {
            // Any exception on the remote path, including a missing callback, falls back to a
            // local start; only then are the extras copied onto the intent, since the remote call
            // takes the bundle directly.
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Guards pay against a second concurrent payment; it is set before binding and cleared in
     * pay's finally block.
     */
    private boolean payInProgress = false;

    /**
     * Binds the payment service if needed, waits for it, runs Pay with the controller's order
     * info, unbinds, and always hands the result (null if anything failed) to the controller
     * before calling exit.
     */
    private void pay(BizUiData bizModel) {
        ServiceConnection conn = payServiceConnection;

        Intent intent = new Intent();
        // The service is addressed by explicit package and class name plus an action string, so
        // the bind only reaches that one component.
        intent.setClassName("com.eg.android.AlipayGphone",
                "com.alipay.android.app.MspService"// 支付交易service
        );
        intent.setAction("com.eg.android.AlipayGphone.IAlixPay");
        String result = null;
        // A payment already running gets a cancel result at once, and this call returns without
        // calling exit.
        if (payInProgress) {
            result = buildCancelResult();
            bizModel.getController().setResult(result);
            return;
        }
        payInProgress = true;
        if (payService == null) {
            activity.getApplicationContext().bindService(intent, conn,
                    Context.BIND_AUTO_CREATE);
        }
        try {
            // The null check and wait happen inside the same lock, so a notify issued under that
            // lock after payService is stored cannot slip between the check and the wait.
            synchronized (lock) {
                if (payService == null) {
                    lock.wait();
                }
            }

            // The callback is registered only for the duration of Pay; if Pay throws,
            // unregisterCallback is skipped, result stays null and the exception is only logged.
            payService.registerCallback(payServiceCallback);
            result = payService.Pay(bizModel.getController().getOrderInfo());
            payService.unregisterCallback(payServiceCallback);
        } catch (Exception e) {
            LogUtils.printException(e);
        } finally {
            try {
                // The service is unbound after every attempt; payService is cleared only when
                // unbinding throws.
                activity.getApplicationContext().unbindService(conn);
            } catch (Exception e) {
                payService = null;
            }
            payInProgress = false;
        }
        bizModel.getController().setResult(result);
        bizModel.getController().exit();
    }

    private void openWeb(String url, String cookie) {
        // Extras carry the url, the cookie and a from_mcashier marker set to true;
        // startWebActivity decides whether the activity is started remotely or locally.
        Intent intent = new Intent(activity, MiniWebActivity.class);
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("cookie", cookie);
        extras.putBoolean("from_mcashier", true);
        startWebActivity(intent, extras);
    }

    /**
     * Milliseconds: download posts timeoutTask this long, 90 seconds, after the downloader starts.
     */
    private static final int MCASHIER_DOWNLOAD_TIMEOUT = 90000;

    private boolean timedOut = false;

    /**
     * Result.LOCK is a shared object, so this waits and synchronizes with any other code that
     * locks on it.
     */
    private Object lock = Result.LOCK;

    /**
     * These initializers run during construction and pass this helper to each helper class, so
     * each instance has its own timeout task, receivers and callbacks.
     */
    private Runnable timeoutTask = new DownloadTimeoutTask(this);

    private BroadcastReceiver packageAddedReceiver = new PackageAddedReceiver(this);

    private ServiceConnection payServiceConnection = new PayServiceConnection(this);

    private IRemoteServiceCallback payServiceCallback = new PayServiceCallback(this);

    private void download(String path) {
        // The progress dialog is stored in dialog before the download starts so that helpers can
        // reach it while it is running.
        MiniProgressDialog progressDialog = new MiniProgressDialog(activity);
        dialog = progressDialog;
        progressDialog.show();
        downloader = new FileDownloader();
        downloader.setUrl(url);
        downloader.setFilePath(path);

        downloader.setProgressListener(new DownloadListener(this, progressDialog, path));
        downloader.start();
        // The timeout is posted only after start(); helpers read timedOut and timeoutTask through
        // the accessors to tell a finished download from one that ran out of time.
        handler.postDelayed(timeoutTask, MCASHIER_DOWNLOAD_TIMEOUT);
    }

    //下载安装
    private void downloadToCache() {
        // Always writes to the same temp.apk in the cache directory, so each download overwrites
        // the previous file.
        download(activity.getCacheDir().getAbsolutePath() + "/temp.apk");

    }

    private void installApk(String path) {
        BaseHelper.installApk(activity, path);
        // Package-added broadcasts carry a package: data URI, and a filter without the "package"
        // scheme would not match them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        activity.registerReceiver(packageAddedReceiver, filter);
        // The check task is posted to the main-looper handler, so it runs after this method
        // returns, with the receiver already registered.
        schedulePackageCheck();
    }

    private void schedulePackageCheck() {
        handler.post(new PackageCheckTask(this));
    }

    /**
     * handle Events
     */
    protected boolean handleEvent(Object view, MiniEventArgs actionEvent, IFormShower formShower, Activity activity, BizUiData bizModel,
            IUIForm uiForm, Object extra) {
        // A null event returns false before activity and handler are touched, so those fields keep
        // the values from the previous event.
        if (actionEvent == null) {
            return false;
        }
        // Both fields are refreshed before dispatch so helper threads and tasks started by this
        // event use this activity and its main looper.
        this.activity = activity;
        this.handler = new Handler(activity.getMainLooper());
        ActionType action = actionEvent.getActionType();
        switch (action.type) {
        case Back:
        {
            // Back runs in order: blocked → false; hide every input's keyboard; form consumes it →
            // false; child form open → dismiss it and return true; notExitWhenBack → exit dialog
            // and false; otherwise the controller's onBack result.
            if (blockBack) {
                return false;
            }
            for (IUIElement element : (List<IUIElement>) uiForm.getElements()) {
                if (element instanceof UIInput) {
                    UIPropUtil.hideKeyboard(((UIInput) element).getEditText());
                }
            }
            if (uiForm.handleBack(keepForm)) {
                return false;
            }
            if (uiForm.getChildForm() != null) {
                uiForm.dismissChildForm();
                return true;
            }
            if (notExitWhenBack) {
                UIPropUtil.hideSoftInput(activity.getWindow().getDecorView().getWindowToken(), activity);
                UIPropUtil.showExitDialog(activity, targetName, formShower, noAlert, uiForm);
                return false;
            }
            return bizModel.getController().onBack();
        }
        case WapPay: // wap支付
        {
            // WapPay, DownLoad and Alipay run their work on a new helper thread and return false
            // without waiting for it.
            WapPayThread thread = new WapPayThread(this,action,bizModel);
            thread.start();
            return false;
        }
        case DownLoad:
        {
            DownloadThread downloadThread =new DownloadThread(this,action,bizModel);
            downloadThread.start();
            return false;
        }
        case OpenWeb: // 打开url
           {
        	uiForm.openWeb(action);
            return false;
        }
        case Fullpay:
        case SwitchFull:
            // The form is prepared before the controller switches, and loading is shown only when
            // the switch reports true, which is also the value returned.
            uiForm.prepareFullPay();
            boolean refreshResult = bizModel.getController().switchToFullPay();
            if (refreshResult) {
                uiForm.showLoading();
            }
            return refreshResult;
        case ReturnData:
            // Both values default to an empty string; if a key is missing, getString throws and
            // only the fields read before it change, so a missing "result" sends the parsed code
            // with result "".
            String code = "";
            String result = "";
            JSONObject jsonObject = action.getParamsJson();
            try {
                code = jsonObject.getString("code");
                result = jsonObject.getString("result");
            } catch (Exception e) {
                e.printStackTrace();
            }
            bizModel.getController().returnData(code, result);
            return false;

        case Success:
            formShower.hide();
            uiForm.onSuccess();
            return true;
        // 提交数据
        case DisableConfirm:
        case Submit:
            // Validation and beforeSubmit short-circuit; onSubmit receives the triggering view,
            // and a toast-capable form with toast text shows that text in place of the plain
            // loading indicator.
            boolean submitResult = uiForm.validate(action);
            if (submitResult) {
                submitResult = uiForm.beforeSubmit(action);
            }
            if (submitResult) {
                uiForm.onSubmit(view);
                if (uiForm instanceof UIFormToast
                        && ((UIFormToast) uiForm).hasToast()) {
                    String toast = ((UIFormToast) uiForm).getToastText();
                    uiForm.showLoadingText(new String[] { toast });
                } else {
                    uiForm.showLoading();
                }
            }
            return submitResult;

        case Cancel:
        case Finish:
        case Exit:
            // formShower may be null here and is hidden only when present; the controller exits
            // either way.
            if (formShower != null) {
                formShower.hide();
            }
            bizModel.getController().exit();
            return false;
        case Redo:
        case Refresh:
            // refreshResult was declared in the Fullpay case, and a variable declared in an
            // unbraced case stays in scope for the rest of the switch, so it is reassigned here.
            refreshResult = bizModel.getController().refresh();
            if (refreshResult) {
                uiForm.showLoading();
            }
            return refreshResult;
        // 提示alert
        case Alert:
        // The alert runnable is posted to the UI thread unless noAlert is set, but showAlert is
        // called on the form in both cases.
        case Confirm:
            if (!noAlert) {
                activity.runOnUiThread(new AlertRunnable(this,uiForm));
            }
            uiForm.showAlert(actionEvent);
            return false;
        case Dismiss:
        case LocalDismiss:
            // The form's views are made visible again before dismissing; dispose runs only while
            // no guide window is showing, and both paths return false.
            UIPropUtil.setVisibility(activity, View.VISIBLE, uiForm);
            uiForm.dismiss();
            if(!GuideWindow.getInstance().isGuideShowing()){
            	uiForm.dispose();
                return false;
            }
            break;

        case ValueChanged:
            return uiForm.onValueChanged();
        // 读短信
        case ReadSms:
            // The first split parameter is the id; the reader is built once and restarted on each
            // event, and true is returned even when no id was given.
            String id[] = ActionUtil
                    .splitParams(action.getParams());
            if (id != null && id.length > 0) {
                if (smsReader == null) {
                    smsReader = new MiniSmsReader(action.getName(), id[0],
                            bizModel.getSession(), uiForm);
                }
                smsReader.start();
            }
            return true;
        // 读取银行卡号
        case ReadBankCard:
            uiForm.readBankCard(actionEvent);
            return false;
        case FindPwd:
            uiForm.findPassword(action);
            // After starting password recovery, a LocalDismiss event is sent through the form's
            // own dispatcher.
            uiForm.dispatchEvent(uiForm, new MiniEventArgs(
                    new ActionType(ActionType.Type.LocalDismiss)));
            return true;
       // Certificate
        case Certificate:
        {
        	
        	// The local receiver is registered once; the form then opens a fixed platform URI and
        	// dispatches LocalDismiss, as FindPwd does.
        	if( certifiedReceiver==null ){
        	    ///add BroadCast Receiver
                certifiedReceiver   = new CertifiedReceiver(this,bizModel);
                LocalBroadcastManager localManager  = LocalBroadcastManager.getInstance(activity);
                IntentFilter filter                 = new IntentFilter(CERTIFIED_ACTION);
                localManager.registerReceiver(certifiedReceiver, filter);
        	}
        	
        	///to open another activity
        	uiForm.openUri(action, "alipays://platformapi/startApp?appId=20000038");
        	uiForm.dispatchEvent(uiForm, new MiniEventArgs(
                    new ActionType(ActionType.Type.LocalDismiss)));
            return true;
        }
        case OpenUri:
        {
            // Only the first split parameter is opened; an empty or null split does nothing.
            String[] uri = ActionUtil.splitParams(action
                    .getParams());
            if (uri != null && uri.length > 0) {
                uiForm.openUri(action, uri[0]);
            }
            return false;
        }
        case tel:
        {
            String[] tel = ActionUtil.splitParams(action
                    .getParams());
            if (tel != null && tel.length > 0) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; NEW_TASK is added for the launch.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + tel[0]));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
            return false;
        }
        // 打开其他应用
        case StartApp:
            String[] app = ActionUtil
                    .splitParams(action.getParams());
            if (app != null && app.length > 0) {
                MspAssistUtil.startApp(bizModel.getContext(), app[0]);
            }
            return false;
        // 提示选择栏
        case Sheet: {
            // Parameters alternate action then message, and at least two with an even count are
            // required; for example ["a1","m1","a2","m2"] gives actions ["a1","a2"] and messages
            // ["m1","m2"].
            String[] msg = ActionUtil
                    .splitParams(action.getParams());
            if (msg != null && msg.length > 1 && msg.length % 2 == 0) {

                String[] actions = new String[msg.length / 2];
                String[] messages = new String[msg.length / 2];

                for (int i = 0; i < msg.length; i++) {
                    if (i % 2 == 0) {
                        actions[i / 2] = msg[i];
                    } else {
                        messages[i / 2] = msg[i];
                    }
                }
                UIPropUtil.showSheet(activity, 0, null, messages, actions, uiForm);
            }
            return false;
        }
        // Pick
        case Pick: {
            // Exactly three parameters are needed: the first is "k1=n1&k2=n2", split into keys and
            // names, and the other two go to the picker unchanged; a pair without exactly one "="
            // leaves null at its index.
            String[] msg = ActionUtil
                    .splitParams(action.getParams());
            if (msg != null && msg.length == 3) {
                String[] keyValues = msg[0].split("&");
                if (keyValues != null) {
                    String[] keys = new String[keyValues.length];
                    String[] names = new String[keyValues.length];
                    for (int i = 0; i < keyValues.length; i++) {
                        String[] keyname = keyValues[i].split("=");
                        if (keyname != null && keyname.length == 2) {
                            keys[i] = keyname[0];
                            names[i] = keyname[1];
                        }
                    }
                    // The picker is shown only when the triggering view is a UILink, whose extra
                    // info is passed along as a string.
                    if (view instanceof UILink) {
                        String additionalInfo = ((UILink) view).getExtraInfo().toString();
                        UIPropUtil.showPicker(activity, names, keys,
                                msg[1], msg[2], uiForm, additionalInfo);
                    }
                }
            }

            return false;
        }
        case Update:
            ActionUtil.handleUpdate(action
                    .getParams());
            return false;
        // Show
        case Show: {
            // Makes the named element visible, restyles its visible block siblings, then makes
            // visible every component with the same name; with a null split it falls through to
            // break, and both paths return false.
            String[] msg = ActionUtil
                    .splitParams(action.getParams());
            if (msg != null) {
                if(msg.length == 0){
                    return false;
                }
                String name = msg[0];
                BaseElement uiObj = uiForm.findElement(name);
                if (uiObj != null) {
                    uiObj.setVisibility(View.VISIBLE);
                    View elementView = uiObj.getView();
                    if (elementView != null && elementView.getParent() instanceof ViewGroup
                            && uiObj.isBlockItem()) {
                        ViewGroup parentVg = (ViewGroup) elementView.getParent();
                        // Siblings are counted after the visibility change; with one visible child
                        // it gets mini_input_bg, and with three visible ones they get the top,
                        // middle and bottom drawables in order.
                        int childCount = parentVg.getChildCount();
                        List<View> lsView = new ArrayList<View>();
                        for (int i = 0; i < childCount; i++) {
                            View child = parentVg.getChildAt(i);
                            if (child.getVisibility() == View.VISIBLE) {
                                lsView.add(child);
                            }
                        }
                        int size = lsView.size();
                        for (int i = 0; i < size; i++) {
                            View v = lsView.get(i);
                            if (size > 1) {
                                if (i == 0) {
                                    v.setBackgroundResource(ResUtils.getDrawableId("mini_block_not_margin_top"));
                                }
                                else if (i == size - 1) {
                                    v.setBackgroundResource(ResUtils.getDrawableId("mini_block_not_margin_bottom"));
                                }
                                else {
                                    v.setBackgroundResource(ResUtils.getDrawableId("mini_block_not_margin_middle"));
                                }
                            }
                            else {

                                v.setBackgroundResource(ResUtils.getDrawableId("mini_input_bg"));
                            }
                        }
                    }
                }
                if (!(uiForm instanceof AbstractUIForm)) {
                    return false;
                }
                // Matching components are cast to UIBlock without a check; a null component list
                // falls through to the break after this case.
                List<IUIComponet> components = ((AbstractUIForm) uiForm).getComponents();
                if (components != null) {
                    int length = components.size();
                    for (int i = 0; i < length; i++) {
                        if (name.equals(components.get(i).getName())) {
                            ((UIBlock) components.get(i)).setVisibility(View.VISIBLE);
                        }
                    }
                    return false;
                }
            }
        }
        break;
        // Hide
        case Hide: {
            // Mirrors Show with GONE; the hidden element drops out of the visible sibling count,
            // so hiding the middle of three blocks leaves two styled top and bottom.
            String[] msg = ActionUtil
                    .splitParams(action.getParams());
            if (msg != null) {
                if(msg.length == 0){
                    return false;
                }
                String name = msg[0];

                BaseElement uiObj = uiForm.findElement(name);
                if (uiObj != null) {
                    uiObj.setVisibility(View.GONE);
                    View elementView = uiObj.getView();
                    if (elementView != null && elementView.getParent() instanceof ViewGroup
                            && uiObj.isBlockItem()) {
                        ViewGroup parentVg = (ViewGroup) elementView.getParent();
                        int childCount = parentVg.getChildCount();
                        List<View> lsView = new ArrayList<View>();
                        for (int i = 0; i < childCount; i++) {
                            View child = parentVg.getChildAt(i);
                            if (child.getVisibility() == View.VISIBLE) {
                                lsView.add(child);
                            }
                        }
                        int size = lsView.size();
                        for (int i = 0; i < size; i++) {
                            View v = lsView.get(i);
                            if (size > 1) {
                                if (i == 0) {
                                    v.setBackgroundResource(ResUtils.getDrawableId("mini_block_not_margin_top"));
                                }
                                else if (i == size - 1) {
                                    v.setBackgroundResource(ResUtils.getDrawableId("mini_block_not_margin_bottom"));
                                }
                                else {
                                    v.setBackgroundResource(ResUtils.getDrawableId("mini_block_not_margin_middle"));
                                }
                            }
                            else {
                                v.setBackgroundResource(ResUtils.getDrawableId("mini_input_bg"));
                            }
                        }
                    }
                }
                if (!(uiForm instanceof AbstractUIForm)) {
                    return false;
                }


                List<IUIComponet> components = ((AbstractUIForm) uiForm).getComponents();
                if (components != null) {
                    int length = components.size();
                    for (int i = 0; i < length; i++) {
                        if (name.equals(components.get(i).getName())) {
                            ((UIBlock) components.get(i)).setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            }
        }
        break;
        // SetText
        case SetText: {
            // Needs exactly a name and a text; only a UILabel element's text view is changed.
            String[] msg = ActionUtil
                    .splitParams(action.getParams());
            if (msg != null && msg.length == 2) {
                String name = msg[0];
                String txt = msg[1];
                BaseElement uiObj = uiForm.findElement(name);
                if (uiObj instanceof UILabel) {
                    ((TextView) ((UILabel) uiObj).getTextView()).setText(txt);
                }
            }
            return false;
        }
        case Toast:
            formShower.showToast(actionEvent.getParam("message"));
            return false;
        // EditMode
        case EditMode: {
            // Needs exactly one parameter: "true" turns edit mode on and any other value turns it
            // off, applied only to editable UIBlock components; the case then breaks and returns
            // false.
            String[] msg = ActionUtil
                    .splitParams(action.getParams());
            if (msg != null && msg.length == 1) {
                if (uiForm instanceof AbstractUIForm) {
                    List<IUIComponet> components = ((AbstractUIForm) uiForm).getComponents();
                    if (components != null) {
                        for (IUIComponet parent : components) {
                            // 只处理可编辑的block
                            if (parent instanceof UIBlock) {
                                if (((UIBlock) parent).isEditable()) {
                                    if (msg[0].equals("true")) {
                                        ((UIBlock) parent).setEditMode(true);
                                    } else {
                                        ((UIBlock) parent).setEditMode(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        break;
        // ChangeSubmitValue
        case ChangeSubmitValue: {
            // Needs exactly a name and a value; an unknown name is ignored.
            String[] msg = ActionUtil
                    .splitParams(action.getParams());
            if (msg != null && msg.length == 2) {
                String name = msg[0];
                String val = msg[1];
                BaseElement uiObj = uiForm.findElement(name);

                if (uiObj != null) {
                    uiObj.setSubmitValue(val);
                }

            }
            return false;
        }
        // ChangeHint
        case ChangeHint: {
            // The hint is changed and the input's text is cleared, so the new hint shows in place
            // of any typed value.
            String[] msg = ActionUtil
                    .splitParams(action.getParams());
            if (msg != null && msg.length == 2) {
                String name = msg[0];
                String val = msg[1];
                BaseElement uiObj = uiForm.findElement(name);
                if (uiObj instanceof UIInput) {
                    ((UIInput) uiObj).getEditText().setHint(val);
                    ((UIInput) uiObj).getEditText().setText(null);
                }
            }
            return false;
        }

		// ShowSafeCode
		case ShowSafeCode:
			UIPropUtil.showSafeCode(this.activity);
			return false;
		case ScanFinger:
			// The form's views are set to GONE before the finger scan starts.
			UIPropUtil.setVisibility(activity, View.GONE, uiForm);
			MspAssistUtil.scanFinger(view, activity, uiForm);
			return false;
        case Alipay:
        {
            // When the device check fails, the controller exits; otherwise a helper thread handles
            // the flow.
            if(!DeviceInfo.hasAlipay(activity)) {
                bizModel.getController().exit();
                return false;
            } else {
                AlipayThread alipayThread = new AlipayThread(this,bizModel);
                alipayThread.start();
                return false;
            }
        }
        case OpenMenu:
            // Each menu entry needs a "text" key; entries that are not objects or lack text leave
            // null at their index in both arrays, and the action comes from the entry's "action"
            // key.
            if (uiForm.menuItems != null) {
                int length = uiForm.menuItems.length();

                ElementAction[] actions = new ElementAction[length];
                String[] texts = new String[length];

                for (int i = 0; i < length; i++) {
                    JSONObject menuItem = uiForm.menuItems.optJSONObject(i);
                    if (menuItem != null) {
                        if (menuItem.has("text")) {
                            String text = menuItem.optString("text");
                            ElementAction menuAction = ElementAction.parse(menuItem, "action");
                            texts[i] = text;
                            actions[i] = menuAction;
                        }
                    }
                }
                UIPropUtil.showMenu(activity, actions, texts, uiForm);
            }
            return false;
        default:
            // Any action type without its own case ends the flow through the controller.
            bizModel.getController().exit();
            break;
        }
        // Every branch that breaks out of the switch returns false here.
        return false;
    }
}
