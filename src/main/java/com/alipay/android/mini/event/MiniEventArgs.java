package com.alipay.android.mini.event;

/**
 * One event of a form: the action it asks for.
 */
public class MiniEventArgs {

    private ActionType actionType;

    public MiniEventArgs(ActionType actionType) {
        this.actionType = actionType;
    }

    public ActionType getActionType() {
        return actionType;
    }

    /**
     * A value of the action's parameters, or null.
     */
    public String getParam(String key) {
        // has() tells an absent key (null) from an empty value (""). A null params object throws
        // NullPointerException.
        return actionType.getParamsJson().has(key) ? actionType.getParamsJson().optString(key) : null;
    }
}
