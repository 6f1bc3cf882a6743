/*
 * Animated curtain control that draws one of five kinds chosen by type: 0 both sides, 1 left, 2
 * right, 3 bottom-up, 4 blinds that are only open or shut. position runs 0..100 and drives the
 * drawing. handleTouch drags or pinches it, while setValue, open and close set fromValue and
 * toValue and start a task on a Timer every animPeriod ms. Listeners receive 100 minus position.
 * Sizes and edge margins are read on the first draw, and bitmaps are decoded on first use and
 * dropped when the type changes.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.ImageUtils;
import app.sh.iuiot.utils.Log;

import java.util.Timer;

public class CurtainControlView extends View {

	/**
	 * Curtain kind, 0 to 4, read by onDraw and handleTouch.
	 */
	private byte type;
	int position;
	/**
	 * Stays -1 until onDraw reads the measured size; moveBy and pinchMove divide by it, so their
	 * steps only mean something after a draw.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;
	private final int maxPosition = 100;
	private final int minPosition = 0;
	private final byte midPosition = 50;

	float touchStartX, lastTouchX, downX;
	float touchStartY, lastTouchY, downY;

	/**
	 * Period of the animation task in milliseconds.
	 */
	private final short animPeriod = 300;

	/**
	 * Start and target positions for the animation task; setValue, close and open write them under
	 * the class lock.
	 */
	int fromValue;
	int toValue;

	private Timer timer;
	Handler handler;
	boolean touching;

	// 绘制两边对开，左右单开，上下单开时，推杆可用的绘制区域。
	int innerWidth;
	int innerHeight;
	int rightEdge;
	int edgeWidth;
	int edgeHeight;
	float edgeRatio = 0.05f; // 边缘宽度为控件宽度的1/20

	boolean animating, inverted;
	Bitmap bitmapA, bitmapB;

	PositionListener listener;

	public static interface PositionListener {
		// 向外通知窗帘位置的值
		void onPositionChanged(int position, boolean fromTouch);
	}

	public void setListener(PositionListener listener) {
		this.listener = listener;
	}

	/**
	 * Listeners get the inverse of position, so internal 100 is reported as 0.
	 */
	public void notifyPosition(boolean fromTouch) {
		if (listener != null)
			listener.onPositionChanged(100 - position, fromTouch);
	}

	public CurtainControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CurtainControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurtainControlView(Context context) {
		this(context, null);
	}

	public void init() {
		handler = new CurtainHandler(this);
		// Starts at maxPosition, which listeners see as 0.
		setPosition(maxPosition);
	}

	public boolean isTouching() {
		return touching;
	}

	public void setTouching(boolean touching) {
		this.touching = touching;
	}

	final int modeNone = 0;
	final int modeSlide = 1;
	int mode = modeNone;
	float pinchStart = 0, pinchCurrent = 0; // 两点触摸时两指的水平距离

	public boolean handleTouch(MotionEvent event) {

		// One finger drags through moveBy. A second finger on type 0 switches to pinch mode until
		// a finger lifts. Always returns true, so the view keeps the whole gesture.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = modeNone;
			touching = true;
			saveDownPoint(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (type == 0)
				onPointerUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			Log.println("===OnTouchListener==ACTION_MOVE====mode==" + mode + "===_type===" + type);
			if (mode == modeSlide) {
				if (type == 0)
					pinchMove(event);
			} else {
				// 处理移动事件
				moveBy(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			// In pinch mode only type 0 finishes the pinch; for other types the break skips the
			// mode reset and the notification.
			if (mode == modeSlide) {
				if (type != 0)
					break;
				pinchMove(event);
			} else {
				handleClick(event); // 处理手指点击事件
			}
			mode = modeNone;
			notifyPosition(true);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (type == 0) {
				mode = modeSlide;
				startPinch(event);
			}
			break;
		}
		// 消费掉事件，处理自己的开窗
		return true;
	}

	public void saveDownPoint(MotionEvent event) {
		downX = event.getX();
		lastTouchX = downX;
		downY = event.getY();
		lastTouchY = downY;
	}

	// 检测和处理移动的方向
	public void moveBy(MotionEvent event) {
		if (type == 0) {
			stopAnimation();
			// Both panels open from the middle, so a drag counts double: width 400 and a 20 px
			// move give 20 * 2 / 400 * 100 = 10. Dragging right from the left half raises
			// position; dragging right from the right half lowers it.
			int step = (int) (((event.getX() - lastTouchX) * 2) / viewWidth * 100);
			if (downX < viewWidth / 2) {
				position += step;
			} else {
				position -= step;
			}
			// Keep the unused fraction of the drag for the next move.
			lastTouchX += step * viewWidth / 200f;
			if (position < 0) {
				position = 0;
			}
			if (position > 100) {
				position = 100;
			}
			invalidate();
		} else if (type == 1) {
			stopAnimation();
			// One step per percent of width: width 400 and a 10 px move give 2, and lastTouchX
			// then advances 8 px, keeping the 2 px left over.
			int step = (int) ((event.getX() - lastTouchX) / viewWidth * 100);
			position += step;
			lastTouchX += step * viewWidth / 100f;
			if (position < 0) {
				position = 0;
			}
			if (position > 100) {
				position = 100;
			}
			invalidate();
		} else if (type == 2) {
			stopAnimation();
			// Same scale as type 1 but reversed: dragging right lowers position.
			int step = (int) ((event.getX() - lastTouchX) / viewWidth * 100);
			position -= step;
			lastTouchX += step * viewWidth / 100f;
			if (position < 0) {
				position = 0;
			}
			if (position > 100) {
				position = 100;
			}
			invalidate();
		} else if (type == 3) {
			stopAnimation();
			// Measured vertically against the view height; dragging down raises position.
			int step = (int) ((event.getY() - lastTouchY) / viewHeight * 100);
			position += step;
			lastTouchY += step * viewHeight / 100f;
			if (position < 0) {
				position = 0;
			}
			if (position > 100) {
				position = 100;
			}
			invalidate();
		}
	}

	public void handleClick(MotionEvent event) {
		// Only the blinds react to a tap: fully closed at 100 opens to 0, and anything else closes
		// to 100.
		if (type == 4) {
			if (position == 100) {
				position = 0;
			} else {
				position = 100;
			}
			invalidate();
		}
	}

	public void startPinch(MotionEvent event) {
		pinchStart = pinchCurrent = getPinchDistance(event);
	}

	public void pinchMove(MotionEvent event) {
		stopAnimation();
		float pinchNewDst = getPinchDistance(event);
		// Spreading the fingers lowers position. The distance is taken from pinchStart, which
		// moves by the spread used, so a fraction left over counts on the next move: width 400
		// with a 40 px spread gives 40 / 400 / 2 * 100 = 5.
		float dst = Math.abs(pinchNewDst) - Math.abs(pinchStart);
		int offset = (int) (dst / viewWidth / 2 * 100);
		pinchStart += offset * viewWidth / 50f;
		position -= offset;
		if (position < 0) {
			position = 0;
		}
		if (position > 100) {
			position = 100;
		}
		invalidate();

	}

	public void onPointerUp(MotionEvent event) {
		// The count still includes the lifting finger, so 2 or fewer means one finger remains; the
		// drag resumes from it, index 1 if index 0 lifted and index 0 otherwise.
		if (event.getPointerCount() <= 2) {
			mode = modeNone;
			lastTouchX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			downX = lastTouchX;
		}
	}

	public float getPinchDistance(MotionEvent event) {
		// Horizontal gap only; vertical spread is ignored.
		return Math.abs(event.getX(0) - event.getX(1));
	}

	/**
	 * val is in listener terms and is flipped before use, so val 30 targets position 70. Ignored
	 * while a finger is down. Blinds jump straight to the value; the other kinds animate from the
	 * current position.
	 */
	public void setValue(byte type, int val) {
		setType(type);
		stopAnimation();
		Log.println("====_touching=" + touching);
		if (!touching) {
			Log.println("===_currVal====" + position + ",==val=" + val);
			if (position != 100 - val) {
				val = 100 - val;
				if (this.type == 4) {
					setPosition(val);
					invalidate();
				} else {
					synchronized (CurtainControlView.class) {
						// 根据当前的位置，设置当前窗帘到达指定的位置，
						fromValue = position;
						toValue = val;
						System.out.println("==set_type_and_val==_currVal==" + position + "=_fromVal===" + fromValue
								+ "===_toVal=" + toValue);
						if (toValue < 0) {
							toValue = 0;
						}
						if (fromValue > 100) {
							fromValue = 100;
						}
						if (fromValue < 0) {
							fromValue = 0;
						}
						if (fromValue > 100) {
							fromValue = 100;
						}
					}
					startAnimation();
				}
			}
		}
	}

	/**
	 * Targets maxPosition; blinds jump there and redraw, other kinds animate from the current
	 * position.
	 */
	public void close() {
		if (!touching) {
			if (position != maxPosition) {
				if (type == 4) {
					position = 100;
					invalidate();
				} else {
					synchronized (CurtainControlView.class) {
						fromValue = position;
						toValue = maxPosition;
					}
					startAnimation();
				}
			}
		}
	}

	public void open() {
		if (!touching) {
			if (position != minPosition) {
				if (type == 4) {
					// Blinds also record the old position in fromValue before jumping open.
					fromValue = position;
					position = 0;
					invalidate();
				} else {
					synchronized (CurtainControlView.class) {
						fromValue = position;
						toValue = minPosition;
					}
					startAnimation();
				}
			}
		}
	}

	/**
	 * Leaves the curtain where the animation stopped and reports that position as not coming from
	 * touch.
	 */
	public void pause() {
		if (!touching) {
			stopAnimation();
			Log.println("===do_pause===_currVal===" + position);
			notifyPosition(false);
		}
	}

	// 开启动画
	public void startAnimation() {
		// The running timer is cancelled first, so a new animation replaces the old one rather
		// than running beside it.
		stopAnimation();
		timer = new Timer();
		animating = true;
		timer.schedule(new CurtainAnimTask(this), 0, animPeriod);
	}

	// 停止动画
	public void stopAnimation() {
		// A cancelled Timer cannot be rescheduled, which is why startAnimation always makes a new
		// one.
		if (timer != null) {
			timer.cancel();
		}
		animating = false;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 初始化可绘制宽度
		if (viewWidth < 0) {
			viewWidth = getWidth();
			edgeWidth = (int) (viewWidth * edgeRatio);
			innerWidth = viewWidth - (edgeWidth * 2);
			rightEdge = viewWidth - edgeWidth;
		}
		if (viewHeight < 0) {
			viewHeight = getHeight();
			edgeHeight = (int) (viewHeight * edgeRatio);
			// Only one edge margin is taken from the height.
			innerHeight = viewHeight - edgeHeight;
		}

		switch (type) {
		case 0:
			drawBothSides(canvas);
			break;
		case 1:
			drawLeftSide(canvas);
			break;
		case 2:
			drawRightSide(canvas);
			break;
		case 3:
			drawBottomUp(canvas);
			break;
		case 4:
			drawBlinds(canvas);
			break;
		default:
			break;
		}
	}

	/**
	 * Each loader decodes only while bitmapA is null; setType clears the images when the type
	 * changes.
	 */
	public void loadBothBitmaps() {
		// Both halves are scaled to half the view width, each through a different ImageUtils
		// scaler.
		int halfWidth = viewWidth / 2;
		if (bitmapA == null) {
			bitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.ic_curtain_item);
			bitmapA = ImageUtils.scaleBitmap(bitmapA, halfWidth, viewHeight);
		}
		if (bitmapB == null) {
			bitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.ic_curtain_item);
			bitmapB = ImageUtils.scaleRightHalfBitmap(bitmapB, halfWidth, viewHeight);
		}
	}

	public void loadLeftBitmap() {
		if (bitmapA == null) {
			bitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.ic_curtain_item);
			bitmapA = ImageUtils.scaleBitmap(bitmapA, viewWidth, viewHeight);
		}
	}

	public void loadRightBitmap() {
		// bitmapA guards the load and stays unscaled; drawRightSide draws only bitmapB.
		if (bitmapA == null) {
			bitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.ic_curtain_item);
			bitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.ic_curtain_item);
			bitmapB = ImageUtils.scaleRightBitmap(bitmapB, viewWidth, viewHeight);
		}
	}

	public void loadUdBitmap() {
		if (bitmapA == null) {
			bitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.ic_curtain_ud);
			bitmapA = ImageUtils.scaleBitmap(bitmapA, viewWidth, viewHeight);
		}
	}

	public void loadBlindsBitmaps() {
		int tmpWidth = viewWidth;
		// bitmapB is drawn at position 100 and bitmapA at every other position.
		if (bitmapA == null) {
			bitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blinds_open);
			bitmapA = ImageUtils.scaleBitmap(bitmapA, tmpWidth, viewHeight);
			bitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blinds_close);
			bitmapB = ImageUtils.scaleBitmap(bitmapB, tmpWidth, viewHeight);
		}
	}

	// 绘制双侧开窗帘
	public void drawBothSides(Canvas canvas) {
		// Each panel travels over half the inner width: inner 360 at position 50 gives location
		// 90, so the left panel is drawn at -90 and the right at 360 - 90 + 20 = 290. inverted
		// measures from the other end.
		int innerHalf = innerWidth / 2;
		int location = (int) ((position / 100f) * innerHalf);
		if (inverted) {
			location = (int) (((100 - position) / 100f) * (innerHalf));
		}
		Paint paint = new Paint();
		loadBothBitmaps();
		canvas.drawBitmap(bitmapA, location - innerHalf, 0, paint);
		Log.println("====bitmap2====" + bitmapB);
		canvas.drawBitmap(bitmapB, innerWidth - location + edgeWidth, 0, paint);
	}

	// 绘制左侧开窗帘
	public void drawLeftSide(Canvas canvas) {
		Paint paint = new Paint();
		// Position 100 draws the panel at x 0; position 0 pushes it fully off to the left.
		int leftSide = (int) ((position / 100f) * innerWidth);
		if (inverted) {
			leftSide = (int) (((100 - position) / 100f) * innerWidth);
		}
		loadLeftBitmap();
		canvas.drawBitmap(bitmapA, leftSide - innerWidth, 0, paint);
	}

	// 绘制右侧开窗帘
	public void drawRightSide(Canvas canvas) {
		Paint paint = new Paint();
		// The panel starts at innerWidth - rightSide, so position 100 draws it at x 0 and position
		// 0 at the inner edge.
		int rightSide = (int) ((position / 100f) * innerWidth);
		if (inverted) {
			rightSide = (int) (((100 - position) / 100f) * innerWidth);
		}
		loadRightBitmap();
		canvas.drawBitmap(bitmapB, innerWidth - rightSide, 0, paint);
	}

	// 绘制上下卷帘
	public void drawBottomUp(Canvas canvas) {
		Paint paint = new Paint();
		// The image hangs above the top edge: position 0 draws it fully off screen, and 100 draws
		// it fully down.
		int height = (int) ((position / 100f) * viewHeight);
		paint.setStyle(Paint.Style.FILL); // 填充颜色
		paint.setColor(getContext().getResources().getColor(R.color.router_toggle_enable));
		loadUdBitmap();
		canvas.drawBitmap(bitmapA, 0, height - viewHeight, paint);
	}
	
	public void drawBlinds(Canvas canvas) {
		Paint paint = new Paint();
		loadBlindsBitmaps();
		if (position == 100) {
			canvas.drawBitmap(bitmapB, 0, 0, paint);
		} else {
			canvas.drawBitmap(bitmapA, 0, 0, paint);
		}
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		// A new type clears the cached images, so the next draw decodes the images for that kind.
		if (this.type != type) {
			bitmapA = null;
			bitmapB = null;
		}
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Clamps to 0..100; unlike setValue it neither redraws nor notifies.
	 */
	public void setPosition(int position) {
		this.position = position;

		if (this.position < minPosition) {
			this.position = minPosition;
		}
		if (this.position > maxPosition) {
			this.position = maxPosition;
		}
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	/**
	 * Stops the animation, recycles any cached bitmaps not yet recycled, and drops the handler.
	 */
	public void release() {
		stopAnimation();
		if (bitmapA != null && !bitmapA.isRecycled())
			bitmapA.recycle();
		if (bitmapB != null && !bitmapB.isRecycled())
			bitmapB.recycle();
		handler = null;
	}

}
