/*
 * Receives the result of loading an icon image and, when an image actually arrived, applies the
 * icon's filter setting to the image view.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alipay.android.mini.uielement.UIIcon;
import com.alipay.android.mini.util.UIPropUtil;

/**
 * An icon's image arrived: with the "gray" filter it shows without colour.
 */
public class IconLoadCallback implements UIPropUtil.ImageCallback {

    private UIIcon icon;

    private ImageView view;

    public IconLoadCallback(UIIcon icon, ImageView view) {
        this.icon = icon;
        this.view = view;
    }

    @Override
    public void onImageLoaded(Drawable drawable) {
        // A null drawable means the load gave nothing, so no filter is set, and any filter value
        // other than "gray" leaves the colours unchanged.
        if (drawable != null && "gray".equals(UIIcon.getFilter(icon))) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            view.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }
}
