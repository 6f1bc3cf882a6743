/*
 * Turns a horizontal scroll view into a pager. setPageLayout must run first: it records each
 * page's x offset, width times index, and scrolls to the starting page. fling is overridden to
 * move at most one page per gesture, and an optional listener is told the page state after each
 * fling. reset returns to one page at index 0 and drops the listener and offsets.
 */
package app.sh.iuiot.custom.smarthome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.Hashtable;

public class PagerHScrollView extends HorizontalScrollView {
	private PageChangeListener listener = null;
	private int currentPage = 0;
	private int pageCount = 1;
	private Hashtable<Integer, Integer> pagePositions = new Hashtable<Integer, Integer>();

	public void reset() {
		currentPage = 0;
		pageCount = 1;
		listener = null;
		if (pagePositions != null)
			pagePositions.clear();
	}

	public void setPageLayout(int count, int page, int width) {
		pageCount = count;
		currentPage = page;

		pagePositions.clear();
		for (int i = 0; i < count; i++) {
			// With count 3 and width 720, the offsets are 0, 720 and 1440.
			pagePositions.put(i, width * i);
		}
		smoothScrollTo(page * width, 0);
	}

	// a fling moves at most one page and snaps to it
	@Override
	public void fling(int velocityX) {
		boolean hasFling = true;
		// Positive velocity advances to the next page, negative velocity goes back, and neither
		// moves past the first or last page.
		if (velocityX > 0 && currentPage < pageCount - 1) {
			currentPage++;
		} else if (velocityX < 0 && currentPage > 0) {
			currentPage--;
		} else {
			hasFling = false;
		}
		if (hasFling) {
			// The lookup needs setPageLayout to have filled the table; a missing entry returns
			// null, and unboxing it throws NullPointerException.
			smoothScrollTo(pagePositions.get(currentPage), 0);
		}
		if (listener != null) {
			// The listener is called even when the page did not change, with the same index.
			listener.onPageChanged(pageCount, currentPage);
		}
	}

	public PagerHScrollView(Context context) {
		super(context);
	}

	public PagerHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
