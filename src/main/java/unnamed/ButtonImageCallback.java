/*
 * Sets an image, once it has loaded, as the background of the Android view behind a UIButton.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.alipay.android.mini.uielement.UIButton;
import com.alipay.android.mini.util.UIPropUtil;

/**
 * A button's background image arrived.
 */
public class ButtonImageCallback implements UIPropUtil.ImageCallback {

    private UIButton button;

    public ButtonImageCallback(UIButton button) {
        this.button = button;
    }

    @Override
    public void onImageLoaded(Drawable drawable) {
        Button view = UIButton.getButton(button);
        // When the button has no view or no drawable arrived, the call does nothing and the
        // current background stays.
        if (view != null && drawable != null) {
            view.setBackgroundDrawable(drawable);
        }
    }
}
