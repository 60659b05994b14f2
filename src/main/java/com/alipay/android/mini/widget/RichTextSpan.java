package com.alipay.android.mini.widget;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A segment of rich text: its colour, its size in pixels (none when not above 0) and its
 * "text-decoration" (underline or line-through).
 */
public class RichTextSpan extends MetricAffectingSpan {

    private int color;

    private float size;

    private String decoration;

    public RichTextSpan(int color, float size, String decoration) {
        this.color = color;
        this.size = size;
        this.decoration = decoration;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Drawing applies the same size as measuring, so text is drawn at the size it was laid out
        // with.
        updateMeasureState(paint);
        paint.setColor(color);
        // Any other decoration, including null, turns both lines off.
        paint.setUnderlineText("underline".equals(decoration));
        paint.setStrikeThruText("line-through".equals(decoration));
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (size > 0) {
            paint.setTextSize(size);
        }
    }
}
