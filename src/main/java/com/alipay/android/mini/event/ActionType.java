package com.alipay.android.mini.event;

import com.alipay.android.mini.uielement.ElementAction;

import org.json.JSONObject;

/**
 * An action a form asks the SDK to run. Its parameters are the action's JSON: "params" as text
 * for the actions that take a list, the other keys by name (ReturnData's "code" and "result", a
 * submission's gateway "type" and "method").
 */
public class ActionType {

    public enum Type {
        Back, WapPay, DownLoad, OpenWeb, Fullpay, SwitchFull, ReturnData, Success, DisableConfirm,
        Submit, Cancel, Finish, Exit, Redo, Refresh, Alert, Confirm, Dismiss, LocalDismiss,
        ValueChanged, ReadSms, ReadBankCard, FindPwd, Certificate, OpenUri, tel, StartApp, Sheet,
        Pick, Update, Show, Hide, SetText, Toast, EditMode, ChangeSubmitValue, ChangeHint,
        ShowSafeCode, ScanFinger, Alipay, OpenMenu
    }

    public Type type;

    /**
     * Never null after the one-argument constructor. The two-argument one takes params as given,
     * null included.
     */
    private JSONObject params = new JSONObject();

    public ActionType(Type type) {
        this.type = type;
    }

    public ActionType(Type type, JSONObject params) {
        this.type = type;
        this.params = params;
    }

    public static MiniEventArgs createEventArgs(ElementAction action) {
        return new MiniEventArgs(action.toActionType());
    }

    public String getName() {
        // The enum constant's name as written, e.g. "tel" stays lower case.
        return type.name();
    }

    public JSONObject getParamsJson() {
        return params;
    }

    public String getParams() {
        // An empty string, not null, when "params" is absent.
        return params.optString("params");
    }
}
