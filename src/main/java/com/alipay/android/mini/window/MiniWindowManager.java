package com.alipay.android.mini.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.app.data.BizDataSource;
import com.alipay.android.app.data.BizUiData;
import com.alipay.android.app.data.DataProcessor;
import com.alipay.android.app.data.Orientation;
import com.alipay.android.app.data.WindowFrameData;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.lib.plusin.script.IScriptExcutor;
import com.alipay.android.lib.plusin.script.ScriptExcutorCreator;
import com.alipay.android.lib.plusin.ui.IWindowManager;
import com.alipay.android.lib.plusin.ui.WindowData;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.event.OnFormEventListener;
import com.alipay.android.mini.uielement.ElementAction;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the windows of one pay in MiniPayActivity: starts the activity for the first window
 * ("CallingPid" = the biz id), builds each window's form and runs the window's "actions", then
 * its Lua "script", once it shows. The form's events go to MiniEventHandleHelper, made with the
 * window's flags ("notExitWhenBack", "targetName", "blockBack", "noAlert", "keepForm" in its form).
 * A window that keeps the previous one ("keep_previous") shows its form as the child of the one
 * before.
 */
public class MiniWindowManager implements IWindowManager, OnFormEventListener {

    /**
     * Handed to the activity as CALLING_PID_KEY, and used to look up this pay's data.
     */
    private int bizId;

    private Context caller;

    /**
     * Views are touched only on the main thread, so each step is posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private BizUiData uiData;

    private IFormShower shower;

    private IUIForm form;

    /**
     * Of the window last given; show runs them once and clears them.
     */
    private JSONArray actions;

    private String script;

    /**
     * The activity starts once; until it attaches, show only waits.
     */
    private boolean started;

    public MiniWindowManager(int bizId, Context caller) {
        this.bizId = bizId;
        this.caller = caller;
    }

    @Override
    public void showWindow(final DataProcessor processor, final WindowData data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WindowFrameData window = (WindowFrameData) data;
                JSONObject json = window.getPayload().optJSONObject("form");
                // A window without "form" gets an empty one.
                json = json == null ? new JSONObject() : json;
                // Type 2 is a dialog; any other type is a form, full screen for type 1.
                IUIForm next = window.getWindowType() == 2
                        ? new UIFormDialog(processor, MiniWindowManager.this, json)
                        : new UIFormToast(processor, MiniWindowManager.this, json,
                                window.getWindowType() == 1);
                next.helper = new MiniEventHandleHelper(json.optBoolean("notExitWhenBack"),
                        json.optString("targetName", null), json.optBoolean("blockBack"),
                        json.optBoolean("noAlert"), json.optBoolean("keepForm"));
                next.windowId = window.getWindowId();
                // keep_previous only counts when a form is already shown; otherwise the new form
                // replaces it.
                if (form != null && next.isKeepPrevious()) {
                    form.setChildForm(next);
                } else {
                    if (form != null) {
                        // Disposing the old form also disposes its child and releases their
                        // executors.
                        form.dispose();
                    }
                    form = next;
                }
                // Actions and script of an earlier window not yet shown are replaced by this
                // one's.
                actions = window.getActions();
                script = window.getPayload().optString("script", null);
                try {
                    // A failed timestamp update is only logged; the window still shows.
                    BizDataSource.getInstance().getBizData(bizId).getFrameData().updateTimestamp();
                } catch (AppErrorException e) {
                    LogUtils.printException(e);
                }
                show();
            }
        });
    }

    /**
     * Shows the current form in the activity, or starts the activity, which shows it once it
     * has read its intent data.
     */
    private void show() {
        if (form == null) {
            return;
        }
        if (shower == null) {
            if (!started) {
                started = true;
                Intent intent = new Intent(caller, MiniPayActivity.class);
                intent.putExtra(BaseActivity.CALLING_PID_KEY, bizId);
                // A caller that is not an activity has no task to start in, so a new task is
                // needed.
                if (!(caller instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                caller.startActivity(intent);
            }
            return;
        }
        IUIForm top = top();
        shower.showForm(top, Orientation.fromKey(null), 0);
        JSONArray run = actions;
        // Cleared before they run, so an action that leads to show again does not run them twice.
        actions = null;
        for (int i = 0; run != null && i < run.length(); i++) {
            ElementAction action = ElementAction.parse(run.opt(i));
            if (action != null) {
                // Each action goes to the top form as if it had raised it.
                onFormEvent(top, new MiniEventArgs(action.toActionType()));
            }
        }
        String text = script;
        script = null;
        if (text != null) {
            try {
                // The script runs after the actions, in the executor of the top form's window.
                IScriptExcutor excutor = ScriptExcutorCreator.getInstance().getExcutor(top.windowId);
                if (excutor != null) {
                    excutor.setEventable(new FormScriptable(top));
                    excutor.runScript(text);
                }
            } catch (AppErrorException e) {
                LogUtils.printException(e);
            }
        }
    }

    /**
     * The form on top: the child shown over the current form, or the form itself.
     */
    private IUIForm top() {
        // One level only: a child of the child is never the top.
        return form.getChildForm() != null ? form.getChildForm() : form;
    }

    /**
     * The executor of the shown window's script.
     */
    public IScriptExcutor getScriptExecutor() {
        if (form == null) {
            return null;
        }
        try {
            return ScriptExcutorCreator.getInstance().getExcutor(top().windowId);
        } catch (AppErrorException e) {
            LogUtils.printException(e);
            return null;
        }
    }

    /**
     * Takes the activity that shows this pay's windows.
     */
    public void attach(IFormShower formShower) {
        shower = formShower;
        shower.setFormEventListener(this);
        // Posted, so the form shows after attach returns and on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public void detach() {
        // After detach, events are dropped, and show starts no second activity since started stays
        // true.
        shower = null;
    }

    @Override
    public boolean onFormEvent(Object sender, MiniEventArgs args) {
        // Events with no window or no form are not handled.
        if (shower == null || form == null) {
            return false;
        }
        // the form shown over another takes the events; Back goes to the one below, which closes it
        IUIForm target = form.getChildForm() != null
                && args.getActionType().type != ActionType.Type.Back ? form.getChildForm() : form;
        // The target's own helper decides, with the flags of its window.
        return target.helper.handleEvent(sender, args, shower, (Activity) shower, uiData, target, null);
    }

    /**
     * The pay's result becomes the error's; in the window, a dialog offers to end the pay or to
     * try again.
     */
    @Override
    public void showError(final DataProcessor processor, final Exception e) {
        // the request failed on its way (no answer) or the gateway answered with an error code
        final boolean net = e instanceof IOException || e instanceof NetErrorException;
        ResultStatus status = net ? ResultStatus.NET_ERROR : ResultStatus.FAILED;
        // The result is set before the dialog, so ending the pay now or from the dialog returns
        // the error.
        processor.setResult(Result.build(status.getCode(), status.getMemo(), ""));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shower == null) {
                    // With no window to show it in, the pay ends at once.
                    processor.exit();
                    return;
                }
                Activity activity = (Activity) shower;
                shower.dismissProgress();
                String message = net ? "mini_net_error" : "mini_app_error";
                shower.showDialog(activity.getString(ResUtils.getStringId("mini_error_title_default")),
                        activity.getString(ResUtils.getStringId(message)),
                        activity.getString(ResUtils.getStringId("mini_cancel")),
                        new ActionType[] { new ActionType(ActionType.Type.Exit) },
                        activity.getString(ResUtils.getStringId("mini_redo")),
                        new ActionType[] { new ActionType(ActionType.Type.Redo) });
            }
        });
    }

    @Override
    public void showMessage(DataProcessor processor, final String title, final String msg,
                            final String okText, final String cancelText) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shower != null) {
                    // Neither button runs an action; without a window the message is dropped.
                    shower.showDialog(title, msg, cancelText, new ActionType[0], okText, new ActionType[0]);
                }
            }
        });
    }

    @Override
    public void updateBizUi(BizUiData data) {
        uiData = data;
    }

    /**
     * An event from outside the form (a MiniEventArgs) goes the way of the form's own.
     */
    @Override
    public void notifyEvent(final Object notify) {
        if (notify instanceof MiniEventArgs) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Sent with this manager as sender, on the main thread.
                    onFormEvent(MiniWindowManager.this, (MiniEventArgs) notify);
                }
            });
        }
    }

    @Override
    public boolean isShowing() {
        return shower != null && form != null;
    }

    /**
     * Closes the window.
     */
    @Override
    public void dispose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so it runs after any window still waiting to show.
                if (form != null) {
                    form.dispose();
                }
                if (shower != null) {
                    shower.dispose();
                }
                form = null;
                shower = null;
            }
        });
    }
}
