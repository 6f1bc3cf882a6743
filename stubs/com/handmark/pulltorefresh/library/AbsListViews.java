// Stand-in for the pull-to-refresh library (the served apklib can't fit the callers): a small
// working replacement written from the app's calls. Where a list or grid is scrolled to.
package com.handmark.pulltorefresh.library;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

final class AbsListViews {

	private AbsListViews() {
	}

	/** The first row is shown with its top in view (an empty list counts). */
	static boolean atStart(AbsListView view) {
		Adapter adapter = view.getAdapter();
		if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
			return true;
		}
		if (view.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = view.getChildAt(0);
		return first != null && first.getTop() >= view.getPaddingTop();
	}

	/** The last row is shown with its bottom in view (an empty list counts). */
	static boolean atEnd(AbsListView view) {
		Adapter adapter = view.getAdapter();
		if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
			return true;
		}
		int last = adapter.getCount() - 1;
		if (view.getLastVisiblePosition() < last) {
			return false;
		}
		View lastChild = view.getChildAt(view.getChildCount() - 1);
		return lastChild != null && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
