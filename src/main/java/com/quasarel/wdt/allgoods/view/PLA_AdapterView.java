package com.quasarel.wdt.allgoods.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that lays its adapter's items out side by side, Constants.COLUMN_COUNT to a row. A tap on
 * an item reports the item's position counted after the header rows.
 */
public class PLA_AdapterView<T extends Adapter> extends ListView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// ListView sees rows, not items, so its own positions are row numbers. That is why taps go
		// through each slot's listener.
		super.setAdapter(adapter == null ? null : new Rows(adapter));
	}

	/** The items' adapter seen as rows: each row holds one cell of each column. */
	private class Rows extends BaseAdapter {
		private final ListAdapter items;

		Rows(ListAdapter items) {
			this.items = items;
			// Forwards the items' changes so the list rebuilds its rows.
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			// Rounds up: 7 items in 2 columns make 4 rows, the last half empty. 0 items make 0
			// rows.
			return (items.getCount() + Constants.COLUMN_COUNT - 1) / Constants.COLUMN_COUNT;
		}

		@Override
		public Object getItem(int row) {
			// Rows stand for themselves; a row's id is its number, not any item's id.
			return row;
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView = (LinearLayout) convertView;
			// A new row gets one slot per column. Width 0 with weight 1 splits the row evenly.
			if (rowView == null) {
				rowView = new LinearLayout(getContext());
				for (int i = 0; i < Constants.COLUMN_COUNT; i++) {
					rowView.addView(new FrameLayout(getContext()), new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, 1));
				}
			}
			for (int i = 0; i < Constants.COLUMN_COUNT; i++) {
				final FrameLayout slot = (FrameLayout) rowView.getChildAt(i);
				final int position = row * Constants.COLUMN_COUNT + i;
				if (position >= items.getCount()) {
					// INVISIBLE rather than GONE, so an empty slot keeps its share and the last
					// row's cells line up.
					slot.setVisibility(INVISIBLE);
					continue;
				}
				// The slot's current cell is offered to the item adapter for reuse.
				View old = slot.getChildCount() > 0 ? slot.getChildAt(0) : null;
				View cell = items.getView(position, old, slot);
				// Only a different view replaces the slot's content; a reused one stays in place.
				if (cell != old) {
					slot.removeAllViews();
					slot.addView(cell);
				}
				slot.setVisibility(VISIBLE);
				// Set on every bind, so position is the current row's item, not the one the slot
				// first held.
				slot.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(PLA_AdapterView.this, slot.getChildAt(0),
									getHeaderViewsCount() + position, items.getItemId(position));
						}
					}
				});
			}
			return rowView;
		}
	}
}
