/*
 * Draws a battery icon: a stroked body, a fill whose width and colour follow the charge, a stroked
 * terminal on the right, and the percentage as text. setSize derives every drawing dimension from
 * the view size and stores it in fields. onDraw reads those fields, and on the first draw with no
 * size set it calls setSize itself from the measured size. setPower scales and clamps the charge,
 * then asks for a redraw.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

public class BatteryView extends View {

	Paint paint;
	/**
	 * Stroke inset on every side; the inner width and height subtract it twice.
	 */
	final int borderWidth = 3;
	int power = 100;
	int outerWidth, outerHeight;
	int innerWidth, innerHeight;
	int headWidth, headHeight;
	int headTop, bodyTop;
	int innerLeft, innerTop;

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public BatteryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BatteryView(Context context) {
		this(context, null, 0);
	}

	public void initPaint() {
		paint = new Paint();
		headWidth = (int) getResources().getDimension(R.dimen.img_battery_head_width);
		headHeight = (int) getResources().getDimension(R.dimen.img_battery_head_height);
	}

	public void setSize(int width, int height) {
		// Width is clamped to 100..300 and height to at least 20; the body excludes the terminal,
		// so width 200 with a head of 20 gives outer 180 and inner 174.
		width = width < 100 ? 100 : width;
		width = width > 300 ? 300 : width;
		height = height < 20 ? 20 : height;
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
		outerWidth = width - headWidth;
		outerHeight = height;
		innerWidth = outerWidth - (borderWidth * 2);
		innerHeight = height - (borderWidth * 2);
		// Centres the terminal vertically: height 40 and head 12 give ceil((40 - 3 - 12) / 2) =
		// 13.
		headTop = (int) Math.ceil((height - borderWidth - headHeight) / 2.0f);
	}

	public void setPower(int percent) {
		// The argument is multiplied by ten, so 5 becomes 50 and anything from 10 up is clamped to
		// 100.
		power = 10 * percent;
		if (power > 100)
			power = 100;
		else if (power < 0)
			power = 0;
		Log.println("========curr_power===" + power);
		invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// outerHeight stays 0 until setSize runs, so the first draw sizes itself from the measured
		// view less the border.
		if (outerHeight <= 0) {
			setSize(getWidth() - borderWidth, getHeight() - borderWidth);
		}
		Log.println("===outer_width===" + outerWidth + "===INNER_WIDTH===" + innerWidth);
		// 画电量外框
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		canvas.drawRect(new Rect(0, 0, outerWidth, outerHeight), paint);

		// 填充电量
		paint.setStyle(Paint.Style.FILL);
		if (power < 20) {
			paint.setColor(Color.RED);
		} else if (power < 50) {
			paint.setColor(Color.YELLOW);
		} else {
			paint.setColor(getResources().getColor(R.color.title_bg_color));
		}

		Log.println("=====width===========" + (innerWidth * (power / 100f) + borderWidth));
		// Fill width scales innerWidth by power: inner 174 at 50 gives 87 + 3 = 90.
		canvas.drawRect(
				new Rect(borderWidth, borderWidth, (int) (innerWidth * (power / 100f) + borderWidth), innerHeight
						+ borderWidth), paint);

		// 画电池头
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		canvas.drawRect(new Rect(outerWidth, headTop, outerWidth + headWidth, headTop + headHeight), paint);

		paint.setTextSize(16.0f);
		canvas.drawText(new StringBuilder("").append(power).append("%").toString(), (outerWidth / 2) - headWidth,
				(outerHeight / 2) + 5, paint);
	}
}
