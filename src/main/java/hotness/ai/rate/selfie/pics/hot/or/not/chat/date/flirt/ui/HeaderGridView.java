/*
 * Grid view that, when it holds header views, wraps its adapter in a HeaderAdapterWrapper and
 * keeps that wrapper told the current column count. Every constructor turns off child clipping,
 * and public setClipChildren calls are ignored, so clipping stays off.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HeaderGridView extends GridView {

	private ArrayList headerViews = new ArrayList();

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableClipping();
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableClipping();
	}

	public HeaderGridView(Context context) {
		super(context);
		disableClipping();

	}
	
	private void disableClipping() {
		super.setClipChildren(false);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The column count is read after the parent measure, so the wrapper gets the value that
		// this measure settled on.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter adapter = getAdapter();
		if (adapter != null && adapter instanceof HeaderAdapterWrapper) {
			HeaderAdapterWrapper wrapper = (HeaderAdapterWrapper) adapter;
			wrapper.setNumColumns(getNumColumns());
		}
	}
	

	public void setClipChildren(boolean clip) {
	}


	public int getHeaderViewCount() {
		return this.headerViews.size();
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.headerViews.size() > 0) {
			HeaderAdapterWrapper wrapper = new HeaderAdapterWrapper(
					this.headerViews, adapter);
			int numColumns = getNumColumns();
			
			// A count of 1 or less is not passed on here. onMeasure passes the count on each
			// measure.
			if (numColumns > 1) {
				wrapper.setNumColumns(numColumns);
			}
			super.setAdapter(wrapper);
		} else {
			super.setAdapter(adapter);
		}
	}
}
