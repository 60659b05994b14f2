package unnamed;

import com.alipay.android.mini.keyboard.MiniKeyboardUtil;
import com.alipay.android.mini.window.AbsActivity;

/**
 * Runs shortly after the payment window was left: when another app's activity is on top, the
 * password keyboard closes, so nothing over the window takes the digits.
 */
public class LeaveHintRunnable implements Runnable {

    private AbsActivity activity;

    public LeaveHintRunnable(AbsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only another app on top closes the keyboard; while the payment window is in front it
        // stays open.
        if (AbsActivity.checkOtherAppOnTop(activity)) {
            MiniKeyboardUtil.hideKeyboard(activity, MiniKeyboardUtil.HIDE_FLAG);
        }
    }
}
