/*
 * Hosts forms in a transparent, title-less, full-screen window and shows dialogs, lists, toasts
 * and progress for them. onCreate restores state from the saved bundle and inflates the root
 * layout. showForm then picks one of three containers inside that layout, attaches the form, and
 * for most steps reveals it and closes open dialogs. The back key goes first to the guide window
 * and the custom keyboard, and only then reaches the weakly held form listener as a Back action.
 * Teardown depends on the path: dispose marks the activity before finishing, and any other
 * destruction exits the business flow for bizId itself.
 */
package com.alipay.android.mini.window;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.alipay.android.app.assist.LogAgent;
import com.alipay.android.app.data.BizDataSource;
import com.alipay.android.app.data.Orientation;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.event.OnFormEventListener;
import com.alipay.android.mini.keyboard.MiniKeyboardUtil;
import com.alipay.android.mini.util.UIPropUtil;
import com.alipay.android.mini.widget.MiniProgressDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ShowActionDialogTask;
import unnamed.ShowTextsTask;
import unnamed.ShowMessageTask;
import unnamed.ShowButtonsTask;
import unnamed.UpdateProgressTask;
import unnamed.FirstButtonClickListener;
import unnamed.SecondButtonClickListener;
import unnamed.ThirdButtonClickListener;
import unnamed.LeaveHintRunnable;

public class MiniPayActivity extends BaseActivity implements IFormShower
{
    private static final String CARD_NUMBER_EXTRA       = "cardNumber";
    /**
     * Set only by dispose. If it is still false when onDestroy runs, onDestroy exits the business
     * flow itself.
     */
    private boolean disposed = false;
    private View rootView;
    /**
     * Held weakly, so the activity does not keep the listener alive; onKeyDown checks both the
     * reference and get() for null before dispatching.
     */
    private WeakReference<OnFormEventListener> formEventListenerRef;
    /**
     * Set by showForResult when a receiver is given, read by onActivityResult, and dropped in
     * onDestroy.
     */
    private OnResultReceived resultReceiver;
    private Dialog dialog;

    /**
     * Closes the progress dialog first, which also clears its reference, and then the stored
     * dialog if there is one. showForm calls this once a form becomes visible.
     */
    private void dismissDialogs()
    {
        dismissProgress();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        // The reference is cleared even when the dialog was already null, so removeForm and
        // getProgressDialog see no progress dialog afterwards.
        progressDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which only happens later in the
        // success branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // If the bundle cannot be restored, the activity finishes without inflating content, and
        // rootView stays null.
        if (!restoreFromBundle(savedInstanceState))
        {
            finish();
        } else
        {

            super.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
            // The inflated root holds the containers that showForm looks up by id.
            rootView = getLayoutInflater().inflate(ResUtils.getLayout("mini_layout"), null);
            super.setContentView(rootView);
            LogUtils.logWithTag("MspPayApp" ,"MiniPayActivity oncreate :");
        }
    }

    private MiniProgressDialog progressDialog;

    @Override
    protected void onDestroy()
    {
        if (!disposed)
        {
            // 返回键或者关闭按钮触发销毁
            try
            {
                // The AppErrorException is swallowed so that destruction still dismisses progress,
                // hides the guide and drops the listener when the flow cannot be exited.
                BizDataSource.getInstance().getBizContext(bizId).getFlow().exit();
            } catch (AppErrorException e)
            {
            }
        }
        dismissProgress();
        GuideWindow.getInstance().hideGuide(this);
        super.onDestroy();
        if (formEventListenerRef != null)
        {
            formEventListenerRef.clear();
            formEventListenerRef = null;
        }

        resultReceiver = null;
    }

    @Override
    public void dispose()
    {
        // The flag is set before finish so that the onDestroy that follows skips exiting the flow.
        disposed = true;
        finish();
        // The static cached width and height in UIPropUtil are reset to -1 on every dispose.
        UIPropUtil.cachedHeight = -1;
        UIPropUtil.cachedWidth = -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only for RESULT_OK with a registered receiver, and the card number
        // extra is wrapped in a one-element array. requestCode is not checked, because
        // showForResult always uses 0.
        if (resultCode == RESULT_OK && resultReceiver != null)
        {
            String cardNumber = data.getStringExtra(CARD_NUMBER_EXTRA);
            resultReceiver.onResult(new String[]{cardNumber});
        }
    }

    /**
     * Left empty so the default back handling never finishes the activity; the key is handled in
     * onKeyDown instead.
     */
    @Override
    public void onBackPressed()
    {
        // 禁用back键
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            //用户触发上一步
            if (GuideWindow.getInstance().isGuideShowing())
            {
                GuideWindow.getInstance().hideGuide(this);
            }
            //如果键盘在显示,隐藏键盘
            if (MiniKeyboardUtil.isShowing)
            {
                MiniKeyboardUtil.hideKeyboard(this, MiniKeyboardUtil.targetView);
                return true;
            } else if (bizId != 0 && formEventListenerRef != null && formEventListenerRef.get() != null)
            {
                MiniEventArgs args = new MiniEventArgs(new ActionType(ActionType.Type.Back));
                // If the listener returns false, the superclass handles the key; if it returns
                // true, the event is consumed.
                return !formEventListenerRef.get().onFormEvent(this, args) ? super.onKeyDown(keyCode, event) : true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void showForm(IUIForm form,
                         final Orientation orientation,
                         int step)
    {
        LogUtils.log("MiniPayActivity showForm start ");
        // Forms that arrive after finish has begun are ignored.
        if (super.isFinishing())
        {
            return;
        }
        // Keep-background takes precedence over keep-previous; when neither is set, the plain
        // container is used.
        String layoutTarget = "mini_layout";// 普通布局
        if (form.isKeepBackground())
        {
            layoutTarget = "mini_keepbackground_layout";
        }else if(form.isKeepPrevious())
        {
            layoutTarget = "mini_keeppre_layout";
        }
        // Steps 6, 7, 10 and -10 skip the form-show log. Below, they also leave the container
        // hidden, the window size unchanged and any dialogs open.
        if(step != 6 && step != 7&& step !=10 && step!= -10){
            LogAgent.onFormShow();
        }
        ViewGroup topRoot = (ViewGroup) this.findViewById(ResUtils.getId(layoutTarget));
        // The container is hidden before attach, so the form is filled in while out of view and
        // shown only afterwards.
        topRoot.setVisibility(View.GONE);
        form.attach(this, topRoot);
        if(step !=6 && step!=7&& step!=10 && step!= -10){
            topRoot.setVisibility(View.VISIBLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.dismissDialogs();

        }
    }
    
    /**
     * Static accessors that give outside code the private progress dialog; the setter returns its
     * argument so callers can chain it.
     */
    public static MiniProgressDialog setProgressDialog(MiniPayActivity miniPayActivity, MiniProgressDialog dialog) {
		miniPayActivity.progressDialog = dialog;
		return dialog;
    }
    
    public static void dismissActivityDialogs(MiniPayActivity miniPayActivity) {
    	miniPayActivity.dismissDialogs();
    }
    
    /**
     * Buttons are mapped by position: first to positive, second to negative, third to neutral.
     * Entries after the third are ignored, and an empty list gives a dialog with no buttons. The
     * dialog is shown at once and returned to the caller, not kept in the dialog field.
     */
    public static Dialog showButtonDialog(MiniPayActivity act, String title
    		, String message, List<UIFormDialog.DialogButton> buttons) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(act);
		AlertDialog dialog = builder.create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		for (int i = 0; i < buttons.size(); ++i) {
			UIFormDialog.DialogButton button = buttons.get(i);
			if (i == 0) {
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, button.text,
				        new FirstButtonClickListener(act, button));
			}else if(i==1){
			    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, button.text,
			            new SecondButtonClickListener(act, button));
			}else if(i==2){
			    dialog.setButton(AlertDialog.BUTTON_NEUTRAL, button.text,
			            new ThirdButtonClickListener(act, button));
			}
		}
		dialog.show();
		return dialog;
    }
    
    public static MiniProgressDialog getProgressDialog(MiniPayActivity miniPayActivity) {
    	return miniPayActivity.progressDialog;
    }

    @Override
    public void showLines(String... lines)
    {
        if (super.isFinishing())
        {
            return;
        }
        // Posted to the UI thread so it can be called from any thread; calls made after finish has
        // begun are dropped.
        runOnUiThread(new ShowTextsTask(this, lines));
    }

    @Override
    public void hideKeyboardIfOtherAppOnTop()
    {
        // Runs LeaveHintRunnable directly on the calling thread instead of posting it.
        new LeaveHintRunnable(this).run();
    }

    @Override
    public void hide()
    {

    }

    /**
     * Sends each action as its own event, in array order, and ignores the listener's return
     * values.
     */
    public void fireActions(ActionType[] actions)
    {
        for (ActionType action : actions)
        {
            formEventListenerRef.get().onFormEvent(this, new MiniEventArgs(action));
        }
    }

    @Override
    public void showDialog(String title,
                           String content,
                           String cancelText,
                           final ActionType[] cancelActions,
                           String okText,
                           final ActionType[] okActions)
    {
        if(!super.isFinishing()){
            // The task takes ok actions before cancel actions and the content after them, which is
            // a different order from this method's parameters.
            runOnUiThread(new ShowActionDialogTask(this,title, okActions,
                    cancelActions,content, okText, cancelText));
        }
    }

    @Override
    public void showForResult(Intent intent, OnResultReceived receiver)
    {
        // With a receiver, the result returns through onActivityResult with request code 0, and a
        // later call replaces the earlier receiver. Without one, the activity is started plainly
        // and no result is delivered.
        if (receiver != null)
        {
            resultReceiver = receiver;
            super.startActivityForResult(intent, 0);
        } else
        {
            super.startActivity(intent);
        }
    }

    @Override
    public void showList(String title, String message, List buttons)
    {
        if(!super.isFinishing()){
            runOnUiThread(new ShowButtonsTask(this,title, message, buttons));
        }
    }

    @Override
    public void showToast(String message)
    {
        // Unlike the other show methods, this one is posted even while the activity is finishing.
        runOnUiThread(new ShowMessageTask(this, this, message));
    }

    @Override
    public void setFormEventListener(OnFormEventListener listener)
    {
        // Each call replaces the previous reference.
        formEventListenerRef = new WeakReference<OnFormEventListener>(listener);
    }


    @Override
    public void removeForm(String frmId)
    {
        // Acts only while a progress dialog exists, posting an update for the given form id to the
        // UI thread.
        if (progressDialog != null)
        {
            runOnUiThread(new UpdateProgressTask(this, frmId));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The guide is hidden only on a switch to landscape.
        if(Configuration.ORIENTATION_LANDSCAPE ==newConfig.orientation){
            GuideWindow.getInstance().hideGuide(this);
        }
        super.onConfigurationChanged(newConfig);
    }
}
