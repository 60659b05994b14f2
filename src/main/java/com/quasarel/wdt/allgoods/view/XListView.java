package com.quasarel.wdt.allgoods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quasarel.wdt.allgoods.R;

/**
 * The columned list with pull-to-refresh and load-more: pulled down at the top past the header's
 * height it asks its listener to refresh; pulled up at the end, or its footer tapped, it asks for
 * more while load-more is on.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private final int pullHeight;
	private IXListViewListener listener;
	private boolean pullLoadEnable, refreshing, loadingMore;
	private float lastY = -1;
	/** How far the list is pulled: down at the top when above 0, up at the end when below. */
	private float pulled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 120 on a density-2 screen.
		pullHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = bar(context);
		// Not selectable, so taps on the header are not item clicks.
		addHeaderView(header, null, false);
		footer = bar(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Load-more starts off: the footer is hidden and 0 high until it is enabled.
		setPullLoadEnable(false);
	}

	private static TextView bar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		// Height 0 hides the bar until it is pulled or enabled.
		bar.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return bar;
	}

	private static void setHeight(View bar, int height) {
		bar.getLayoutParams().height = height;
		bar.requestLayout();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setText(R.string.allgoods_more);
		footer.setVisibility(enable ? VISIBLE : GONE);
		setHeight(footer, enable ? pullHeight : 0);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeight(header, 0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setText(R.string.allgoods_more);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loadingMore && listener != null) {
			loadingMore = true;
			footer.setText(R.string.allgoods_loading);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A tap on a cell takes the down event, so a pull may start at the first move
		if (ev.getAction() == MotionEvent.ACTION_DOWN || lastY < 0) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Halved, so the header grows at half the finger's speed: a 100 px move adds 50.
			float dy = (ev.getRawY() - lastY) / 2;
			lastY = ev.getRawY();
			// This applies only at the top and not while refreshing. Once pulled, moving back up
			// shrinks the header to 0 before the list scrolls again.
			if (!refreshing && getFirstVisiblePosition() == 0 && (pulled > 0 || dy > 0)) {
				pulled = Math.max(0, pulled + dy);
				header.setText(pulled > pullHeight ? R.string.allgoods_release_refresh
						: R.string.allgoods_pull_refresh);
				setHeight(header, (int) pulled);
				// Consumes the move so the list doesn't scroll while the header is pulled.
				return true;
			}
			// Pulled up at the end, pulled goes below 0 toward load-more, while the list still
			// scrolls.
			if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				pulled += dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released past the header's height, the header stays at pullHeight until stopRefresh.
			if (pulled > pullHeight && listener != null) {
				refreshing = true;
				header.setText(R.string.allgoods_loading);
				setHeight(header, pullHeight);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeight(header, 0);
			}
			// Half the bar's height up asks for more, for example over 60 px on a density-2
			// screen.
			if (pulled < -pullHeight / 2) {
				startLoadMore();
			}
			// Reset so the next gesture starts from 0 and takes lastY afresh.
			pulled = 0;
			lastY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
