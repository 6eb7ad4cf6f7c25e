package com.raltarel.android.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that renders an Adapter.
 *
 * Notes:
 * <ul>
 *     <li>This component does not recycle the views within the adapter.</li>
 *     <li>This component does not lazy load the views on scroll.</li>
 *     <li>All views within this adapter will be rendered at once, so avoid large data sets.</li>
 *     <li>Adapter should be set <b>AFTER</b> item click listeners</li>
 * </ul>
 */
public class HorizontalListView extends LinearLayout {

	private ListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private final DataSetObserver dataSetObserver;

	/**
	 * Install the assigned adapter.
	 */
	private void rebuildViews() {
		// Every rebuild discards all child views and inflates every item again, with null as the
		// convert view so nothing is reused.
		this.removeAllViews();

		if (adapter != null) {
			final int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				// Copied into a final local so the click listener captures this item's index.
				final int position = i;
				final View view = adapter.getView(position, null, this);
				// Only enabled items get a click handler, and only if a listener is already set
				// when the rebuild runs.
				if (adapter.isEnabled(i)) {
					final long itemId = adapter.getItemId(position);
					if (itemClickListener != null) {
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// There is no AdapterView here, so the parent argument is null.
								itemClickListener.onItemClick(null, v, position, itemId);
							}
						});
					}
				}
				this.addView(view);
			}
		}
	}

	/**
	 * Removes the {@link DataSetObserver} that this view registers with the
	 * currently assigned {@link Adapter}.
	 */
	protected void unregisterAdapterObserver() {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.HORIZONTAL);
		// Any change or invalidation of the adapter's data rebuilds all children.
		dataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				rebuildViews();
				super.onChanged();
			}

			@Override
			public void onInvalidated() {
				rebuildViews();
				super.onInvalidated();
			}
		};
	}

	/**
	 * Return the adapter assigned to this view.
	 */
	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Returns the number of items in the current adapter.
	 */
	public int getCount() {
		// With no adapter this reports zero items.
		return (adapter != null) ? adapter.getCount() : 0;
	}

	/**
	 * Sets the assigned adapter and installs it.
	 * @param adapter The adapter to use for rendering.
	 */
	public void setAdapter(ListAdapter adapter) {
		// Detaches from the previous adapter first, or its data changes would keep rebuilding this
		// view.
		unregisterAdapterObserver();
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		rebuildViews();
	}

	/**
	 * Views already built keep their old handlers until the next rebuild.
	 */
	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}
}
