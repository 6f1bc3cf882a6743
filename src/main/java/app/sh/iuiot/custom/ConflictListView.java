/*
 * A ListView that measures to its full content height: onMeasure swaps the parent's height spec
 * for AT_MOST of a very large size. As a result it sizes to all its rows rather than scrolling
 * inside a bounded height.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ConflictListView extends ListView {
	public ConflictListView(Context context) {
		super(context);
	}

	public ConflictListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConflictListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
