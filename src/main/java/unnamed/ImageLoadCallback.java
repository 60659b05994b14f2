/*
 * Image-load callback for a title element that applies each non-null image it receives to that
 * title.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.alipay.android.mini.uielement.UITitle;
import com.alipay.android.mini.util.UIPropUtil;

/**
 * A title's image arrived: it becomes the title's value, and its background.
 */
public class ImageLoadCallback implements UIPropUtil.ImageCallback {

    private UITitle title;

    public ImageLoadCallback(UITitle title) {
        this.title = title;
    }

    @Override
    public void onImageLoaded(Drawable drawable) {
        if (drawable != null) {
            title.value = drawable;
            // When the title has no view yet, only the value is set.
            if (title.getView() != null) {
                title.getView().setBackgroundDrawable(drawable);
            }
        }
    }
}
