/*
 * Draws a vertical strip of string items (such as index letters) and lets the user drag a finger
 * along it to pick one. onDraw lays the items out in 26 equal slots and saves the slot height and
 * top offset in fields. dispatchTouchEvent reads those fields to map a touch's y to an item index.
 * It shows the chosen text in a centred popup, reports each new index to the listener and redraws
 * the highlight. The popup is built lazily on the first draw, because its size depends on the
 * view's measured height.
 */
package com.alipay.android.mini.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;

import unnamed.HidePopupRunnable;

public class AUBladeView extends View {

    private TextView letterView;
    private PopupWindow popupWindow;
    private ArrayList items = new ArrayList();
    int selectedIndex = -1;
    Paint paint = new Paint();
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; onDraw paints a white background only while
     * it is set.
     */
    boolean touching = false;
    private OnItemClickListener listener;

    /**
     * Written by onDraw and read by dispatchTouchEvent, so touch mapping uses the geometry from
     * the last draw.
     */
    private int topOffset = 0;
    private int itemHeight = 0;

    /**
     * Posted through handler by scheduleHide once the finger lifts or the gesture is cancelled.
     */
    Runnable hideRunnable = new HidePopupRunnable(this);

    private Handler handler = new Handler();
    private Context context;

    public AUBladeView(Context context) {
        super(context);
        this.context = context;
    }

    public AUBladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AUBladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Static accessor that reaches a given view's private popup from outside the instance.
     */
    public static PopupWindow getPopupWindow(AUBladeView auBladeView) {
        return auBladeView.popupWindow;
    }

    private void scheduleHide() {
        // Runs hideRunnable 800 ms later on the thread that built this view's Handler.
        handler.postDelayed(hideRunnable, 800);
    }

    /**
     * Items are cast to String, so every element given to setItems must be a String.
     */
    private void notifySelected(int idx) {
        if (listener != null) {
            listener.onItemClick((String) items.get(idx));
        }
    }

    private void initPopup(Context context) {
        View popView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId("mini_letter_popupwindow"),
            null);
        // Must run after layout, since the popup size depends on the real height: 100 px square by
        // default, 160 px when the view is taller than 900 px.
        int height = getHeight();
        int popupSize = 100;
        if (height > 900) {
            popupSize = 160;
        }
        popupWindow = new PopupWindow(popView, popupSize, popupSize);
        letterView = ((TextView) popView.findViewById(ResUtils.getId("letterText")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        int oldIndex = this.selectedIndex;
        // Float division, then truncation toward zero: with topOffset 60 and itemHeight 20, y=95
        // gives 1.75, so index 1. A y between 40 and 60 gives -0.5, which truncates to 0.
        int newIndex = (int) ((y - topOffset) / itemHeight);
        LogUtils.debug("%%%height   ", "" + y);
        // The popup is shown and its text updated on every in-range event, including MOVE events
        // that stay on the same item.
        if ((newIndex >= 0) && (newIndex < items.size())) {
            popupWindow.showAtLocation(this, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            letterView.setText((CharSequence) items.get(newIndex));
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                // The listener fires only when the index changes, so holding still on one item
                // reports it once.
                if ((oldIndex != newIndex) && (newIndex >= 0) && (newIndex < items.size())) {
                    notifySelected(newIndex);
                    this.selectedIndex = newIndex;
                    this.invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if ((oldIndex != newIndex) && (newIndex >= 0) && (newIndex < items.size())) {
                    notifySelected(newIndex);
                    this.selectedIndex = newIndex;
                    this.invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // Ending the gesture clears the highlight but leaves the popup up until the delayed
            // hide runs.
            case MotionEvent.ACTION_UP: {
                touching = false;
                this.selectedIndex = -1;
                scheduleHide();
                this.invalidate();
                break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#ffffff"));
        }
        // Lazy creation here guarantees getHeight is non-zero when initPopup sizes the popup.
        if (popupWindow == null) {
            initPopup(context);
        }
        int height = getHeight();
        LogUtils.debug("(((height   ", "" + height);
        int width = getWidth();
        // The view is split into 26 slots; the items are centered vertically within them.
        itemHeight = height / 26;
        // Centres the items in the 26 slots. For height 520 and 20 items, itemHeight = 20 and
        // topOffset = 6 * 20 / 2 = 60. More than 26 items makes this negative.
        topOffset = (26 - items.size()) * itemHeight / 2;
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(Color.parseColor("#999999"));
            paint.setAntiAlias(true);
            int min = Math.min(width, itemHeight);
            // Text fits the smaller of the strip width and the slot height, less 2 px.
            paint.setTextSize(min - 2);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
            }
            float xPos = width / 2 - paint.measureText((String) items.get(i)) / 2;
            // Each baseline sits at the bottom of its slot: item 0 at topOffset + itemHeight, e.g.
            // 80 in the example above.
            float yPos = topOffset + itemHeight * i + itemHeight;
            canvas.drawText((String) items.get(i), xPos, yPos, paint);
            // The paint is reset after each item, so the colour and size are set again on every
            // pass.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}
