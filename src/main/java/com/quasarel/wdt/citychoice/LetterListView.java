package com.quasarel.wdt.citychoice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the city list: reports the label under the finger, and null when the
 * finger lifts.
 */
public class LetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * This is the top-to-bottom drawing order and also the touch index. The first label takes one
	 * row, like a letter.
	 */
	private static final String[] LABELS = { "历史城市", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 while no finger is down, so the first touch always reports.
	 */
	private int touched = -1;

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each label gets an equal row: a 560 px view with 28 labels gives 20 px rows.
		float row = getHeight() / (float) LABELS.length;
		for (int i = 0; i < LABELS.length; i++) {
			// The baseline sits at the row's middle plus half the text size, so the text is
			// roughly centred.
			canvas.drawText(LABELS[i], getWidth() / 2f, row * i + (row + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A finger beyond the bar clamps to the first or last label. y = 300 of 560 gives 300 /
		// 560 × 28 = 15, which is "N".
		int i = Math.max(0, Math.min(LABELS.length - 1, (int) (event.getY() / getHeight() * LABELS.length)));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched = -1;
			if (listener != null) {
				listener.onTouchingLetterChanged(null);
			}
		} else if (i != touched) {
			touched = i;
			if (listener != null) {
				listener.onTouchingLetterChanged(LABELS[i]);
			}
		}
		// Always consumes the gesture, so later moves and the lift keep arriving here.
		return true;
	}
}
