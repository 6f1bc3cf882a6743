/*
 * Draws a flat progress bar. A light grey background covers the whole view, then a fill from the
 * left is drawn whose width is progress times the view width. The fill is blue when state is 0 and
 * grey otherwise. setProgress stores both values and triggers a redraw.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TransferProgressBar extends View {

	/*
	 * 进度
	 */
	float progress;
	/*
	 * 状态
	 */
	int state = 0;

	public TransferProgressBar(Context context) {
		super(context);
	}

	public TransferProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransferProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置进度并重绘.
	 */
	public void setProgress(float progressNumber, int txrx_state) {
		this.progress = progressNumber;
		this.state = txrx_state;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Paint paint = new Paint();
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setColor(Color.rgb(238, 238, 238));
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawRect(rect, paint);
		if (state == 0) {
			paint.setColor(Color.rgb(0, 210, 255));
		} else {
			paint.setColor(Color.rgb(153, 153, 153));
		}
		// progress is a fraction of the width; for example, 0.25 on a 400 px bar fills 100 px.
		int x = (int) (width * progress);
		rect = new Rect(0, 0, x, height);
		canvas.drawRect(rect, paint);
	}

}
