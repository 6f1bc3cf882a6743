/*
 * A ListView that measures itself tall enough to show every row, so it can be nested in a
 * scrolling parent without scrolling by itself.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度随内容展开的列表
 */
public class MenuList extends ListView {

	public MenuList(Context context) {
		super(context);
	}

	public MenuList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a
		// MeasureSpec. With AT_MOST, ListView measures all of its items.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
