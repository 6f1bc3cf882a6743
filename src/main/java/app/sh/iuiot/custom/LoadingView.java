/*
 * Each onDraw takes its geometry from the view's current width, strokes a ring inset by padding,
 * and fills a sector with a diagonal gradient between two colors from resources. The Timer is
 * created lazily on the first animating draw. It is cancelled and dropped when the view leaves its
 * window, so reattaching starts a new one.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.sh.iuiot.R;

import java.util.Timer;

/**
 * Draws a ring and a gradient-filled 120° sector. While animating is true, each draw schedules a
 * LoadingTask 300 ms later on the view's Timer.
 */
public class LoadingView extends View {
	/**
	 * Only a starting value; onDraw replaces it with half the view width on every draw.
	 */
	int radius = 30;// 圆半径
	Paint paint;
	int centerX;// 中心x轴
	int centerY;// 中心y轴
	final int padding = 3;
	/**
	 * Computed once from the starting radius of 30, giving 27; later radius changes do not update
	 * it.
	 */
	final int innerRadius = radius - padding;
	/**
	 * Setting this to false stops scheduling after the next draw; tasks already queued still run.
	 */
	public boolean animating = true;// 是否开启动画
	private Context context;
	private Timer timer;
	private int sweepAngle = 120;//圆弧的长度，用角度计量
	int startAngle = 90;
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			// Cancelling discards pending tasks and ends the Timer's background thread; the null
			// lets a later draw create a new one.
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre uses the width for both axes, so the drawing is centred only in a square
		// view.
		radius = getWidth() / 2;
		centerX = centerY = radius;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(getResources().getColor(R.color.loading_stroke));
		canvas.drawCircle(centerX, centerY, radius - padding, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.loading_bg));
		LinearGradient linearGradient = new LinearGradient(padding, padding,
				getWidth() - padding, getHeight() - padding, // 渐变层的范围
				getResources().getColor(R.color.loading_bg1), getResources()
						.getColor(R.color.loading_bg), Shader.TileMode.REPEAT);
		paint.setShader(linearGradient);
		// Angles are measured clockwise from three o'clock, so the 120° sector starts pointing
		// straight down; true closes it through the centre.
		canvas.drawArc(new RectF(padding, padding, getWidth() - padding,
				getHeight() - padding), startAngle, sweepAngle, true, paint);//绘制扇形部分 

		if (animating) {
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(new LoadingTask(this), 300);
		}

	}
}
