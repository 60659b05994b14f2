/*
 * Image-load callback for a line element that sets a loaded image as the background of the view
 * passed in at construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alipay.android.mini.uielement.UILine;
import com.alipay.android.mini.util.UIPropUtil;

/**
 * A line's image arrived: the line shows it.
 */
public class LineImageCallback implements UIPropUtil.ImageCallback {

    private UILine line;

    private View view;

    public LineImageCallback(UILine line, View view) {
        this.line = line;
        this.view = view;
    }

    @Override
    public void onImageLoaded(Drawable drawable) {
        // Nothing happens when the image is null or when the line has no view yet.
        if (drawable != null && line.getView() != null) {
            view.setBackgroundDrawable(drawable);
        }
    }
}
