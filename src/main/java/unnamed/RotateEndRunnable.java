package unnamed;

import android.view.View;

import com.alipay.android.mini.widget.animation.DisplayRotate3D;

/**
 * Tells the caller of a 3-D turn that it has ended; the view stays at its end angle.
 */
public class RotateEndRunnable implements Runnable {
	final DisplayRotate3D.onCompletedListener listener;

	public RotateEndRunnable(View target, boolean isBackSide, DisplayRotate3D.onCompletedListener listener) {
		this.listener = listener;
	}

	public void run() {
		// With no listener, the turn ends without any callback.
		if (listener != null) {
			listener.onCompleted();
		}
	}
}
