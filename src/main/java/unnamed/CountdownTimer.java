package unnamed;

import android.os.CountDownTimer;
import android.widget.Button;

import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.uielement.UIButton;

/**
 * Counts an SMS button's wait down on its text; at the end the button is enabled again.
 */
public class CountdownTimer extends CountDownTimer {

    private UIButton button;

    /**
     * millis is the whole wait and interval the time between ticks, both in ms.
     */
    public CountdownTimer(UIButton button, int millis, int interval) {
        super(millis, interval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Button view = UIButton.getButton(button);
        if (view != null) {
            // Whole seconds left, truncated: 4999 ms shows 4.
            view.setText(view.getContext().getString(ResUtils.getStringId("mini_countdown_info"),
                    millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        button.postEnable();
    }
}
