/*
 * Presents header views and an item adapter as one grid adapter. Positions below headerCells()
 * belong to header rows, with each header repeated across numColumns cells. The remaining
 * positions are shifted down by that count and passed to the wrapped adapter. Observers register
 * with both the wrapper's own observable, which fires on column changes, and the wrapped adapter.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Puts HeaderGridView's header views (Views) before the wrapped adapter's items. Each header
 * takes a whole row: the header in the first cell and invisible cells of its height after it, so
 * the items still start at the first column.
 */
class HeaderAdapterWrapper implements ListAdapter {
	/**
	 * The caller's list, kept by reference, so headers it adds or removes show up at the next
	 * count.
	 */
	private final ArrayList headerViews;
	private final ListAdapter adapter;
	private final DataSetObservable observable = new DataSetObservable();
	private int numColumns = 1;

	HeaderAdapterWrapper(ArrayList headerViews, ListAdapter adapter) {
		this.headerViews = headerViews;
		this.adapter = adapter;
	}

	/**
	 * A new column count moves every item, so observers are told.
	 */
	void setNumColumns(int numColumns) {
		if (numColumns > 0 && numColumns != this.numColumns) {
			this.numColumns = numColumns;
			observable.notifyChanged();
		}
	}

	/**
	 * Two headers in a three-column grid take 2 * 3 = 6 cells, so item 0 sits at position 6.
	 */
	private int headerCells() {
		return headerViews.size() * numColumns;
	}

	@Override
	public int getCount() {
		return headerCells() + (adapter == null ? 0 : adapter.getCount());
	}

	@Override
	public boolean isEmpty() {
		return adapter == null || adapter.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Header cells are never enabled, so any header makes this false.
		return headerViews.isEmpty() && (adapter == null || adapter.areAllItemsEnabled());
	}

	@Override
	public boolean isEnabled(int position) {
		int headerCells = headerCells();
		return position >= headerCells && adapter.isEnabled(position - headerCells);
	}

	@Override
	public Object getItem(int position) {
		int headerCells = headerCells();
		return position < headerCells ? null : adapter.getItem(position - headerCells);
	}

	@Override
	public long getItemId(int position) {
		int headerCells = headerCells();
		return position < headerCells ? -1 : adapter.getItemId(position - headerCells);
	}

	@Override
	public boolean hasStableIds() {
		return adapter != null && adapter.hasStableIds();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int headerCells = headerCells();
		if (position >= headerCells) {
			return adapter.getView(position - headerCells, convertView, parent);
		}
		// With 3 columns, positions 3..5 belong to header 1: position 3 returns the header, and 4
		// and 5 return fillers.
		View header = (View) headerViews.get(position / numColumns);
		if (position % numColumns == 0) {
			return header;
		}
		View filler = new View(parent.getContext());
		filler.setVisibility(View.INVISIBLE);
		// Copies the header's current height, which is 0 until the header has been laid out.
		filler.setMinimumHeight(header.getHeight());
		return filler;
	}

	@Override
	public int getItemViewType(int position) {
		int headerCells = headerCells();
		// Header cells are never recycled.
		return position < headerCells ? AdapterView.ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells);
	}

	@Override
	public int getViewTypeCount() {
		return adapter == null ? 1 : adapter.getViewTypeCount();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Registered in both places so the observer hears column changes as well as item changes.
		observable.registerObserver(observer);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
