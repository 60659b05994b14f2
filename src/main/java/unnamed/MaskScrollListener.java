package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.alipay.android.mini.uielement.UISelectButton;

/**
 * While a select list has options below its end, its mask shows that there are more; scrolled
 * to the last one, the mask goes.
 */
public class MaskScrollListener implements AbsListView.OnScrollListener {

    private UISelectButton button;

    private View mask;

    public MaskScrollListener(UISelectButton button, View mask) {
        this.button = button;
        this.mask = mask;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // The last row is on screen: e.g. rows from index 7, 3 visible, 10 in all give 7 + 3 >=
        // 10. Once gone, nothing here shows the mask again.
        if (first + visible >= total) {
            mask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
    }
}
