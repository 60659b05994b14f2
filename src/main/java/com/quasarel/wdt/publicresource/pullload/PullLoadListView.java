/*
 * Turns downward moves at the top of the list into a growing header. Letting go past refreshHeight
 * calls the listener's onRefresh, and the header stays open until onRefreshComplete. The footer is
 * present only while setPullLoadEnable(true) is in effect; a tap on it calls onLoadMore and shows
 * a loading text until stopLoadMore. setPulled is the only place the header's height and text are
 * changed, so refreshing must be set before it is called.
 */
package com.quasarel.wdt.publicresource.pullload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarel.wdt.R;

/**
 * A list that reloads when pulled down past its first row and, when enabled, loads more from a
 * footer. Its pull header is always header view 0.
 */
public class PullLoadListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final LinearLayout header;
	private final LinearLayout headerContent;
	private final TextView headerText;
	private final TextView headerTime;
	private final TextView footer;
	/**
	 * This is 60 dp in pixels. It is the pull needed to arm a refresh, the header height while
	 * refreshing, and the footer's minimum height.
	 */
	private final int refreshHeight;
	private float lastY;
	/**
	 * The current header height in pixels, kept at zero or above by setPulled.
	 */
	private int pulled;
	private boolean refreshing;
	private boolean footerShown;
	private boolean pullRefreshEnable = true;

	public PullLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// the list measures a header at its content's height, so the content is what gets sized
		header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerTime = new TextView(context);
		headerContent.addView(headerText);
		headerContent.addView(headerTime);
		header.addView(headerContent);
		// The header starts collapsed and shows the pull-down text.
		setPulled(0);
		// Added in the constructor, so it comes before any header a caller adds and sits at list
		// position 0. It is also not selectable.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setMinHeight(refreshHeight);
		footer.setText(R.string.pull_more);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener a tap does nothing. With one, the loading text stays until
				// stopLoadMore.
				if (listener != null) {
					footer.setText(R.string.pull_loading);
					listener.onLoadMore();
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		// footerShown stops the footer from being added twice or removed while absent.
		if (enable && !footerShown) {
			addFooterView(footer);
		} else if (!enable && footerShown) {
			removeFooterView(footer);
		}
		footerShown = enable;
	}

	public void setPullRefreshEnable(boolean enable) {
		// This only blocks new pulls; a refresh already running still needs onRefreshComplete.
		pullRefreshEnable = enable;
	}

	/**
	 * The footer's load has ended: it offers more again.
	 */
	public void stopLoadMore() {
		footer.setText(R.string.pull_more);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.pull_time, time));
	}

	/**
	 * Call this after each onRefresh. Until then refreshing stays true, the header stays open
	 * showing loading, and new pulls are ignored.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		setPulled(0);
	}

	private void setPulled(int height) {
		pulled = Math.max(height, 0);
		headerContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pulled));
		// With density 2, refreshHeight is 120. A pull of 119 shows the pull-down text, and 120 or
		// more shows the release text.
		headerText.setText(refreshing ? R.string.pull_loading
				: pulled >= refreshHeight ? R.string.pull_release : R.string.pull_down);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			// lastY is updated on every event, so dy is the move since the last event, not since
			// the touch began.
			lastY = ev.getRawY();
			// A move back up (dy < 0) still counts while pulled > 0, which shrinks the header.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
				// the header follows the finger at half its pace
				setPulled(pulled + (int) (dy / 2));
				// Claiming the move here keeps the list from scrolling while the header is pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener a full pull simply collapses. refreshing is set before setPulled
			// so that the header shows the loading text.
			if (!refreshing && pulled >= refreshHeight && listener != null) {
				refreshing = true;
				setPulled(refreshHeight);
				listener.onRefresh();
			} else if (!refreshing) {
				setPulled(0);
			}
			break;
		}
		// Down, up and unclaimed moves still reach the list, so it keeps its own scrolling and
		// clicks.
		return super.onTouchEvent(ev);
	}
}
