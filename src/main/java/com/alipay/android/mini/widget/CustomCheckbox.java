/*
 * An ImageView that is its own click listener: it shows the check mark while checked and no image
 * otherwise. setCheckMark and setChecked each derive the image from both values, so they may be
 * called in either order.
 */
package com.alipay.android.mini.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A check box that shows its check mark while checked; a tap toggles it.
 */
public class CustomCheckbox extends ImageView implements View.OnClickListener {

    public interface OnCheckChangeListener {
        void onCheckChanged(CustomCheckbox checkbox, boolean checked);
    }

    private Drawable checkMark;

    private boolean checked;

    private OnCheckChangeListener listener;

    public CustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered here, so taps toggle the box without any setup by the caller.
        setOnClickListener(this);
    }

    public void setCheckMark(Drawable checkMark) {
        this.checkMark = checkMark;
        setImageDrawable(checked ? checkMark : null);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Doesn't notify the listener, so programmatic changes stay silent; only a tap reports.
        setImageDrawable(checked ? checkMark : null);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The state flips before the listener is called, so the listener receives the new value.
        setChecked(!checked);
        if (listener != null) {
            listener.onCheckChanged(this, checked);
        }
    }
}
