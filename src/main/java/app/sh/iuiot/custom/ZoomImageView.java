/*
 * Displays a bitmap that can be dragged with one finger and pinch-zoomed with two. onTouchEvent
 * only updates shared state (currentStatus, the scale totalRadio, the offsets totalTranslateX and
 * totalTranslateY, and the pinch midpoint) and calls invalidate. onDraw then picks drawInit,
 * drawZoom or drawMove by currentStatus, and each of these rebuilds matrix as a scale followed by
 * a translate. The draw in STATE_INIT fits the bitmap to the view and sets initRadio, which is the
 * base for the zoom limits.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View {

	public static final int STATE_INIT = 1;
	public static final int STATE_ZOOM_IN = 2;
	public static final int STATE_ZOOM_OUT = 3;
	public static final int STATE_MOVE = 4;
	/**
	 * Starts at STATE_INIT, and no code sets it back, so the fit in drawInit runs only on draws
	 * before the first gesture.
	 */
	private int currentStatus = STATE_INIT;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private int viewWidth;
	private int viewHeight;
	/**
	 * Displayed bitmap size in pixels after scaling. Drags and zooms use it to keep from exposing
	 * empty space at the edges.
	 */
	private float currentBitmapWidth;
	private float currentBitmapHeight;
	/**
	 * -1 marks no previous single-finger position, so the first move of a drag produces a zero
	 * step.
	 */
	private float lastX = -1;
	private float lastY = -1;
	private float midX;
	private float midY;
	private float totalTranslateX;
	private float totalTranslateY;
	/**
	 * Current scale, kept between initRadio and four times initRadio during pinches.
	 */
	private float totalRadio;
	private float initRadio;
	private double lastFingerDis;
	private float scaledRatio;
	private float deltaX;
	private float deltaY;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			this.bitmap = bitmap;
			invalidate();
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The size is refreshed only when the layout bounds change.
		if (changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
		}
		System.out.println("onLayout===width==" + viewWidth + "==height==" + viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				lastX = -1;
				lastY = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1) {
					float moveX = event.getX();
					float moveY = event.getY();
					if (lastX == -1 && lastY == -1) {
						lastX = moveX;
						lastY = moveY;
					}
					currentStatus = STATE_MOVE;
					deltaX = moveX - lastX;
					deltaY = moveY - lastY;
					// A step is dropped entirely, not shortened, if it would pull the left edge
					// right of 0 or the right edge inside the view. Example: view 1080, bitmap
					// width 1500, offset -100. A step of -400 gives 1080 + 500 = 1580 > 1500, so
					// deltaX becomes 0.
					if (totalTranslateX + deltaX > 0) {
						deltaX = 0;
					} else if (viewWidth - (totalTranslateX + deltaX) > currentBitmapWidth) {
						deltaX = 0;
					}
					if (totalTranslateY + deltaY > 0) {
						deltaY = 0;
					} else if (viewHeight - (totalTranslateY + deltaY) > currentBitmapHeight) {
						deltaY = 0;
					}
					// deltaX/Y are added to the running translation here; drawMove draws it.
					totalTranslateX += deltaX;
					totalTranslateY += deltaY;
					invalidate();
					lastX = moveX;
					lastY = moveY;
				} else if (event.getPointerCount() == 2) {
					updateMidPoint(event);
					double fingerDis = getFingerDistance(event);
					// A growing finger distance means zoom in. Zooming continues only while the
					// scale is still inside its limit for that direction.
					if (fingerDis > lastFingerDis) {
						currentStatus = STATE_ZOOM_IN;
					} else {
						currentStatus = STATE_ZOOM_OUT;
					}
					System.out.println("=ACTION_MOVE===currentStatus==" + currentStatus + "==totalRadio===" + totalRadio + "==initRadio=" + initRadio);
					if ((currentStatus == STATE_ZOOM_IN && totalRadio <= initRadio * 4) || (currentStatus == STATE_ZOOM_OUT && totalRadio >= initRadio)) {
						// Guards the division below when no baseline distance was recorded.
						if (lastFingerDis == 0) {
							lastFingerDis = fingerDis;
						}
						// scaledRatio is first the per-event factor, and after clamping it is
						// recomputed as the factor actually applied. Example: initRadio 0.5,
						// totalRadio 1.9, distance going from 200 to 220 gives 2.09. This is
						// clamped to 2.0, so scaledRatio becomes 2.0 / 1.9, about 1.05.
						scaledRatio = (float) (fingerDis / lastFingerDis);
						float lastRadio = totalRadio;
						totalRadio = totalRadio * scaledRatio;
						if (totalRadio > initRadio * 4) {
							totalRadio = initRadio * 4;
						} else if (totalRadio < initRadio) {
							totalRadio = initRadio;
						}
						scaledRatio = totalRadio / lastRadio;
						invalidate();
						lastFingerDis = fingerDis;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					System.out.println("===ACTION_POINTER_DOWN===lastFingerDis==" + lastFingerDis);
					// Sets the baseline distance when the second finger lands, so the first pinch
					// move compares against the starting spread.
					lastFingerDis = getFingerDistance(event);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When one of two fingers lifts, the saved position is cleared, so the remaining
				// finger's next move starts a fresh drag instead of jumping.
				if (event.getPointerCount() == 2) {
					lastX = -1;
					lastY = -1;
				}
				break;
		}
		// Always true, so the view keeps receiving the whole gesture, including pointer events.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (currentStatus) {
			case STATE_ZOOM_IN:
			case STATE_ZOOM_OUT:
				drawZoom(canvas);
				break;
			case STATE_INIT:
				drawInit(canvas);
				break;
			case STATE_MOVE:
				drawMove(canvas);
				break;
			default:
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, matrix, null);
				}
				break;
		}
	}

	public void drawInit(Canvas canvas) {
		if (bitmap != null) {
			matrix.reset();
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// A bitmap larger than the view in either dimension is scaled to fit along the side
			// that overflows more and centred along the other. A smaller one is centred at its own
			// size with scale 1. Example: view 1080 x 1920, bitmap 2160 x 1000. The width
			// overflows by 1080 against -920, so the scale is 0.5 and the 500 px tall result is
			// offset by (1920 - 500) / 2 = 710.
			if (bitmapHeight > viewHeight || bitmapWidth > viewWidth) {
				if (bitmapWidth - viewWidth > bitmapHeight - viewHeight) {
					float ratioW = (viewWidth / (bitmapWidth * 1.0f));
					initRadio = ratioW;
					totalRadio = initRadio;
					matrix.postScale(initRadio, initRadio);
					float translateY = (viewHeight - (bitmapHeight * ratioW)) / 2f;
					matrix.postTranslate(0f, translateY);
					totalTranslateY = translateY;
				} else {
					float ratioH = (viewHeight / (bitmapHeight * 1.0f));
					initRadio = ratioH;
					totalRadio = initRadio;
					matrix.postScale(initRadio, initRadio);
					float translateX = (viewWidth - (bitmapWidth * ratioH)) / 2f;
					matrix.postTranslate(translateX, 0f);
					totalTranslateX = translateX;
				}
				currentBitmapHeight = bitmapHeight * initRadio;
				currentBitmapWidth = bitmapWidth * initRadio;
			} else {
				float translateX = (viewWidth - bitmapWidth) / 2f;
				float translateY = (viewHeight - bitmapHeight) / 2f;
				matrix.postTranslate(translateX, translateY);
				totalTranslateX = translateX;
				totalTranslateY = translateY;
				initRadio = 1.0f;
				totalRadio = 1.0f;
				currentBitmapHeight = bitmapHeight;
				currentBitmapWidth = bitmapWidth;
			}
			System.out.println("initBitmap====totalTranslateX==="+totalTranslateX+"==totalTranslateY=="+totalTranslateY+"==totalTranslateY=totalRadio="+totalRadio+"===initRadio=="+initRadio+"===currentBitmapHeight=="+currentBitmapHeight+"==currentBitmapWidth=="+currentBitmapWidth);
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	public void drawZoom(Canvas canvas) {
		matrix.reset();
		matrix.postScale(totalRadio, totalRadio);
		float scaledWidth = bitmap.getWidth() * totalRadio;
		float scaledHeight = bitmap.getHeight() * totalRadio;
		// This compares the size from before this zoom step. While that size is narrower than the
		// view, the bitmap is centred horizontally.
		if (currentBitmapWidth < viewWidth) {
			totalTranslateX = (viewWidth - scaledWidth) / 2f;
		} else {
			// Scales the offset about the pinch midpoint so the bitmap point under it stays put.
			// Example: offset -100, factor 2, midX 300 gives -200 + 300 * (1 - 2) = -500, and the
			// point that was at 300 is still at 300. The result is then held so no gap opens at
			// either edge.
			totalTranslateX = totalTranslateX * scaledRatio + midX * (1 - scaledRatio);
			if (totalTranslateX > 0) {
				totalTranslateX = 0;
			} else if (viewWidth - totalTranslateX > scaledWidth) {
				totalTranslateX = viewWidth - scaledWidth;
			}
		}
		if (currentBitmapHeight < viewHeight) {
			totalTranslateY = (viewHeight - scaledHeight) / 2f;
		} else {
			totalTranslateY = totalTranslateY * scaledRatio + midY * (1 - scaledRatio);
			if (totalTranslateY > 0) {
				totalTranslateY = 0;
			} else if (viewHeight - totalTranslateY > scaledHeight) {
				totalTranslateY = viewHeight - scaledHeight;
			}
		}
		matrix.postTranslate(totalTranslateX, totalTranslateY);

		// Stored for the next touch, whose edge checks use the new size.
		currentBitmapWidth = scaledWidth;
		currentBitmapHeight = scaledHeight;
		System.out.println("zoom====totalTranslateX==="+totalTranslateX+"==totalTranslateY=="+totalTranslateY+"==totalTranslateY=totalRadio="+totalRadio+"===initRadio=="+initRadio+"===currentBitmapHeight=="+currentBitmapHeight+"==currentBitmapWidth=="+currentBitmapWidth);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	public void drawMove(Canvas canvas) {
		matrix.reset();
		// Only rebuilds the matrix from the translation already updated in onTouchEvent; the scale
		// is unchanged.
		float currentTranslateX = totalTranslateX;
		float currentTranslateY = totalTranslateY;
		matrix.postScale(totalRadio, totalRadio);
		matrix.postTranslate(currentTranslateX, currentTranslateY);
		totalTranslateX = currentTranslateX;
		totalTranslateY = currentTranslateY;
		System.out.println("move====="+"==totalTranslateX==="+totalTranslateX+"==totalTranslateY=="+totalTranslateY+"==totalTranslateY=totalRadio="+totalRadio+"===initRadio=="+initRadio+"===currentBitmapHeight=="+currentBitmapHeight+"==currentBitmapWidth=="+currentBitmapWidth);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	public double getFingerDistance(MotionEvent event) {
		float moveX1 = event.getX(0);
		float moveY1 = event.getY(0);
		float moveX2 = event.getX(1);
		float moveY2 = event.getY(1);
		float disX = Math.abs(moveX1 - moveX2);
		float disY = Math.abs(moveY1 - moveY2);
		// Straight-line distance between pointers 0 and 1, so the event must carry two pointers.
		return Math.sqrt(disX * disX + disY * disY);
	}

	public void updateMidPoint(MotionEvent event) {
		float moveX1 = event.getX(0);
		float moveY1 = event.getY(0);
		float moveX2 = event.getX(1);
		float moveY2 = event.getY(1);
		midX = (moveX1 + moveX2) / 2f;
		midY = (moveY1 + moveY2) / 2f;
	}
}
