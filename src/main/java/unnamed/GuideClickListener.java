/*
 * Click listener that closes the guide overlay. It removes the guide view from content, clears the
 * window's showing flag, shows the view that was hidden again, and tells the element the guide is
 * done.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.android.mini.uielement.BaseElement;
import com.alipay.android.mini.window.GuideWindow;

/**
 * The guide was tapped away: the window shows again and its element goes on.
 */
public class GuideClickListener implements View.OnClickListener {

    private GuideWindow window;

    private EditText edit;

    private BaseElement element;

    private ViewGroup content;

    private View oldView;

    public GuideClickListener(GuideWindow window, EditText edit, BaseElement element,
                              ViewGroup content, View oldView) {
        this.window = window;
        this.edit = edit;
        this.element = element;
        this.content = content;
        this.oldView = oldView;
    }

    @Override
    public void onClick(View view) {
        content.removeView(GuideWindow.getGuideView(window));
        GuideWindow.setGuideShowing(window, false);
        // oldView and element are both optional; when either is null, only its own step is
        // skipped.
        if (oldView != null) {
            oldView.setVisibility(View.VISIBLE);
        }
        if (element != null) {
            element.onGuideDone();
        }
    }
}
