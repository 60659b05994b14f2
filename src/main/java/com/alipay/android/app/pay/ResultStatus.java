package com.alipay.android.app.pay;

import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ResUtils;

/**
 * The codes of a pay's result, with their memo text (payservice strings).
 */
public enum ResultStatus {
    SUCCEEDED(9000, "mini_str_null"),
    FAILED(4000, "msp_memo_server_cancel"),
    CANCELED(6001, "msp_memo_user_cancel"),
    NET_ERROR(6002, "msp_net_error");

    private int code;

    private String memoName;

    ResultStatus(int code, String memoName) {
        this.code = code;
        this.memoName = memoName;
    }

    /**
     * The status of code; a code the SDK doesn't know counts as FAILED.
     */
    public static ResultStatus fromCode(int code) {
        for (ResultStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return FAILED;
    }

    public int getCode() {
        return code;
    }

    public String getMemo() {
        // Resolved by name on each call, so GlobalContext must be set up. An unknown name gives id
        // 0, and getString(0) throws Resources.NotFoundException.
        return GlobalContext.getInstance().getContext().getString(ResUtils.getStringId(memoName));
    }
}
