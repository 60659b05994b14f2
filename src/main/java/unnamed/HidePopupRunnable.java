package unnamed;

import android.widget.PopupWindow;

import com.alipay.android.mini.widget.AUBladeView;

/**
 * Hides the letter strip's popup some time after the finger lifts.
 */
public class HidePopupRunnable implements Runnable {
	final AUBladeView view;

	public HidePopupRunnable(AUBladeView view) {
		this.view = view;
	}

	public void run() {
		// Nothing happens when the popup was never made or is already hidden.
		PopupWindow popup = AUBladeView.getPopupWindow(view);
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
