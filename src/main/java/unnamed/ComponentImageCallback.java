package unnamed;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.alipay.android.mini.uielement.UIComponent;
import com.alipay.android.mini.util.UIPropUtil;

/**
 * A component's image arrived: it becomes the background of the group the component sits in.
 */
public class ComponentImageCallback implements UIPropUtil.ImageCallback {

    private UIComponent component;

    private ViewGroup parent;

    public ComponentImageCallback(UIComponent component, ViewGroup parent) {
        this.component = component;
        this.parent = parent;
    }

    @Override
    public void onImageLoaded(Drawable drawable) {
        // A hidden component leaves its group's background alone, so an image arriving late cannot
        // paint it.
        if (drawable != null && component.isVisible()) {
            parent.setBackgroundDrawable(drawable);
        }
    }
}
