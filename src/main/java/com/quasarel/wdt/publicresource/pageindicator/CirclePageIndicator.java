/*
 * Draws a centred row of dots for the ViewPager passed to setViewPager and redraws whenever that
 * pager selects a page. Before a pager is set, or while it has no adapter, nothing is drawn.
 */
package com.quasarel.wdt.publicresource.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one per page; the current page's dot is white, the others grey.
 */
public class CirclePageIndicator extends View {
	/**
	 * The dot radius is 4 dp in pixels, and onMeasure makes the view four radii tall.
	 */
	private final float radius = 4 * getResources().getDisplayMetrics().density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// This takes the pager's single OnPageChangeListener slot, so a later
		// setOnPageChangeListener on the same pager stops the dots from following.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (radius * 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// This is the centre of the first dot. Each dot is two radii wide with a two-radius gap,
		// so the row spans (2·count−1)·2 radii. With radius 4, count 3 and width 100, the row is
		// 40 wide and starts at 30, so the centres fall at 34, 50 and 66.
		float x = (getWidth() - (count * 2 - 1) * radius * 2) / 2 + radius;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * radius * 4, getHeight() / 2f, radius, paint);
		}
	}
}
