/*
 * Draws a horizontal row of pageCount filled circles on top of the TextView content, with the
 * circle at selectedIndex in a different colour. Callers set the count and the selection through
 * setPages, setPageCount or setSelectedIndex, and each of these stores the value and calls
 * invalidate so that onDraw repaints the row.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import app.sh.iuiot.R;

public class PageNumberView extends TextView {

	int pageCount = 16;
	int selectedIndex = 4;
	int dotRadius = 10;
	int dotSpacing = 20;
	Paint paint;

	public PageNumberView(Context context) {
		this(context, null);
	}

	public PageNumberView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Replaces the field defaults of 16 and 4 with 0, so nothing is drawn until a page count is
	 * set. Radius and spacing come from dimension resources, in pixels.
	 */
	public void init() {
		pageCount = 0;
		selectedIndex = 0;

		dotRadius = getResources().getDimensionPixelSize(R.dimen.main_bottom_page_radius);
		dotSpacing = getResources().getDimensionPixelSize(R.dimen.main_bottom_page_space);
	}

	public void setPages(int pageCount, int selectedIndex) {
		this.pageCount = pageCount;
		this.selectedIndex = selectedIndex;
		invalidate();
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		invalidate();
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		invalidate();
	}

	public void setCurrentPage(int selectedIndex) {
		setSelectedIndex(selectedIndex);
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A count of 0 or less leaves only the TextView content.
		if (pageCount < 1)
			return;
		// The Paint is created on the first draw and reused; only its colour changes from dot to
		// dot.
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
		}
		int width = getWidth();
		float y = getHeight() / 2f;
		// dots are centred horizontally
		float initX = (width - dotRadius * 2 * pageCount - dotSpacing * (pageCount - 1)) / 2f;
		// Example: width 300, three pages, radius 10 and spacing 20 give initX = (300 - 60 - 40) /
		// 2 = 100, then 140 and 180 after each step of 2 * radius + spacing.
		for (int i = 0; i < pageCount; i++) {
			// An index outside 0 to pageCount - 1 matches no dot, so every dot takes the divider
			// colour.
			if (i == selectedIndex) {
				paint.setColor(getResources().getColor(R.color.door_bg_binded));
			} else {
				paint.setColor(getResources().getColor(R.color.divider_color));
			}
			canvas.drawCircle(initX, y, dotRadius, paint);
			initX = initX + dotRadius * 2 + dotSpacing;
		}
	}

}
