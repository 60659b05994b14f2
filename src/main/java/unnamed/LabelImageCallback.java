/*
 * Image-load callback that sets a loaded image as the background of a label's text view.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.alipay.android.mini.uielement.UILabel;
import com.alipay.android.mini.widget.CustomTextView;
import com.alipay.android.mini.util.UIPropUtil;

/**
 * A label's background image arrived.
 */
public class LabelImageCallback implements UIPropUtil.ImageCallback {

    private UILabel label;

    public LabelImageCallback(UILabel label) {
        this.label = label;
    }

    @Override
    public void onImageLoaded(Drawable drawable) {
        CustomTextView view = UILabel.peekTextView(label);
        // The text view may not exist yet, and a failed load gives null; in either case nothing
        // changes.
        if (view != null && drawable != null) {
            view.setBackgroundDrawable(drawable);
        }
    }
}
