/*
 * Draws a scrollable timeline of recorded files: hour ticks with labels, a baseline, a band of
 * rectangles for the files' time ranges, a vertical focus line and the formatted current time.
 * mCurrTime is the shared state: setFiles, setProgress and drags in onTouch change it,
 * buildTimeItems then recomputes a window of spanMillis around it along with tick positions, and
 * postInvalidate leads to onDraw. The touching flag, held from ACTION_DOWN until ACTION_UP or
 * CANCEL, keeps setFiles and setProgress from moving the time during a drag. A ScrollListener
 * hears drag start, each drag move and the final time.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileTimeBar extends ImageView implements View.OnTouchListener {
	/**
	 * Milliseconds in a day (86,400,000); with tickDivisor it sets the scale used by timeToX and
	 * xToCalendar, one view width per fifth of a day.
	 */
	private final int dayMillis = 24 * 3600 * 1000;
	private final int tickDivisor = 5, hoursPerDay = 24;
	private Context context;
	Handler handler;
	/**
	 * All start from the screen width in initView; setBounds later recomputes unitWidth and
	 * centerX but never viewWidth.
	 */
	private float viewHeight, unitWidth, centerX, viewWidth;
	private float tickWidth;
	private int leftBound = 0, rightBound = 0;
	private Paint backgroundPaint = new Paint();
	// 画刻度线和基线
	private Paint linePaint = new Paint();
	// 画时间文字
	private Paint timeTextPaint = new Paint();
	// 画当前时间文字
	private Paint currentTimePaint = new Paint();
	//　画居中竖直线条
	private Paint focusPaint = new Paint();
	// 画时间文件部分的长方形
	private Paint fileTimePaint = new Paint();
	/**
	 * Vertical pixel positions; initView replaces these defaults with dp values derived from the
	 * view height.
	 */
	private int currTimeY = 12, labelOffset = 14, timeLabelY = 12, tickTop = 22,
			lineY = 37, fileTop;
	private int fileBottom;
	final int maxFiles = 256;
	float downX, lastTouchX;
	private List<RemoteFileInfo> files;
	boolean touching, dragging;
	/**
	 * Time covered by one viewWidth in buildTimeItems, positionTimeItem, buildFileRects and
	 * onTouch; buildTimeItems splits it as 9,000,000 ms (2.5 hours) on each side of mCurrTime.
	 */
	private final long spanMillis = 18000000; // 5 hours
	private ArrayList<String> hourLabels;
	private ArrayList<TimeItem> timeItems;
	Calendar startTime, endTime;
	private long mCurrTime;
	private int bottomMargin = 22;
	ScrollListener scrollListener;

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Callbacks from onTouch: onScrollStart on every down, onScrollChanged on each drag move,
	 * onTimeChanged with the new mCurrTime when a drag ends.
	 */
	public interface ScrollListener {
		public void onScrollStart(View v);

		public void onScrollChanged(View v);

		public void onTimeChanged(View v, long newTime);
	}

	public FileTimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public FileTimeBar(Context context) {
		super(context);
		initView(context);
	}

	public FileTimeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	@SuppressWarnings("deprecation")
	public void initView(Context context) {
		this.context = context;
		hourLabels = new ArrayList<String>(24);
		for (int i = 0; i < 24; i++) {
			String hourTime = String.format("%02d", i) + ":00";
			hourLabels.add(hourTime);
		}
		focusPaint.setColor(getResources().getColor(
				R.color.remotefile_focus_color));
		linePaint.setColor(getResources().getColor(
				R.color.remotefile_line_color));
		timeTextPaint.setColor(getResources().getColor(
				R.color.remotefile_time_color));
		currentTimePaint.setColor(getResources().getColor(
				R.color.remotefile_currtime_color));
		fileTimePaint.setColor(getResources().getColor(
				R.color.remotefile_filetime_color));
		backgroundPaint.setColor(getResources().getColor(
				android.R.color.transparent));// 背景颜色
		fileTimePaint.setStrokeWidth(Utils.dip2px(this.context, 1));
		linePaint.setStrokeWidth(Utils.dip2px(this.context, 1));
		focusPaint.setStrokeWidth(Utils.dip2px(this.context, 1));
		timeTextPaint.setStrokeWidth(Utils.dip2px(this.context, 2));
		timeTextPaint.setTypeface(Typeface.DEFAULT);
		timeTextPaint.setTextSize(Utils.dip2px(this.context, 12));
		currentTimePaint.setStrokeWidth(Utils.dip2px(this.context, 2));
		currentTimePaint.setTypeface(Typeface.DEFAULT_BOLD);
		currentTimePaint.setTextSize(Utils.dip2px(this.context, 14));
		Resources res = this.context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Before the first measure pass this is 0, so the local copy below falls back to 77dp for
		// layout.
		viewHeight = getMeasuredHeight();
		unitWidth = dm.widthPixels;
		viewWidth = dm.widthPixels;
		centerX = unitWidth / 2f;
		tickWidth = unitWidth * 5f / 24f;
		// Local copy, so the 77dp fallback shapes the layout without overwriting the field that
		// onMeasure sets later.
		float viewHeight = this.viewHeight;
		if (viewHeight <= 0)
			viewHeight = Utils.dip2px(this.context, 77);
		System.out.println("height=" + viewHeight);
		currTimeY = Utils.dip2px(this.context, 12);
		// Ticks start 10dp below the middle, labels sit 10dp above them, the baseline 4dp below,
		// and the file band runs from 5dp under the baseline to the bottom; with the 77dp
		// fallback, ticks start near 48.5dp.
		tickTop = (int) (viewHeight / 2 + Utils.dip2px(this.context, 10));
		timeLabelY = tickTop - Utils.dip2px(this.context, 10);
		lineY = tickTop + Utils.dip2px(this.context, 4);
		fileTop = lineY + Utils.dip2px(this.context, 5);
		fileBottom = (int) viewHeight;
		labelOffset = Utils.dip2px(this.context, 14);
		mCurrTime = Calendar.getInstance().getTimeInMillis();
		buildTimeItems();

		this.setClickable(true);
		this.setOnTouchListener(this);
		handler = new ScrollMessageHandler(this);
	}

	public void setFiles(List<RemoteFileInfo> files) {
		this.files = files;
		System.out.println("setFiles isTouching==" + touching);
		// While a finger is down the files are stored but the time stays put, so an ongoing drag
		// is not reset.
		if (!touching) {
			int fileNum = Utils.sizeOfList(this.files);
			if (fileNum < 1)
				postInvalidate();
			else {
				// Centres the window on the first file's start time.
				mCurrTime = this.files.get(0).getStartTime().getTimeInMillis();
				buildTimeItems();
				postInvalidate();
			}
		}
	}

	/**
	 * 刷新进度
	 */
	public void setProgress(List<RemoteFileInfo> files, long progress) {
		// Negative progress is ignored entirely, including the new file list.
		if (progress >= 0) {
			System.out.println("setProgress=isTouching=" + touching);
			if (!touching) {
				this.files = files;
				mCurrTime = progress;
				int fileNum = Utils.sizeOfList(this.files);
				if (fileNum < 1)
					postInvalidate();
				else {
					buildTimeItems();
					postInvalidate();
				}
			}
		}
	}

	/**
	 * Builds seven files three hours apart, each from 10 minutes past its hour mark to the next
	 * hour mark: factor 0 gives now+10min to now+1h, then factor 3 gives now+3h10min to now+4h.
	 */
	public void fillSampleFiles() {
		files = new ArrayList<RemoteFileInfo>(7);
		Calendar calender = Calendar.getInstance();
		long currTime = calender.getTimeInMillis();
		int factor = 0;
		for (int i = 0; i < 7; i++) {
			RemoteFileInfo file = new RemoteFileInfo();
			Calendar sCalender = Calendar.getInstance();
			sCalender.setTimeInMillis(currTime + factor * 3600 * 1000
					+ 600000);
			file.setStartTime(sCalender);
			factor++;
			Calendar eCalender = Calendar.getInstance();
			eCalender.setTimeInMillis(currTime + factor * 3600 * 1000);
			factor += 2;
			file.setEndTime(eCalender);
			System.out.println("mFileList s=" + formatTime(sCalender.getTimeInMillis())
					+ ";e=" + formatTime(eCalender.getTimeInMillis()));
			files.add(file);
		}

	}

	public String formatHour(Calendar c) {
		String dText = "";
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour < 10)
			dText += "0" + hour;
		else
			dText += hour;
		dText += ":00";
		return dText;
	}

	/**
	 * Drops the item's minutes and seconds so the tick sits on its hour, then scales its distance
	 * from sTime by viewWidth/spanMillis. With sTime 10:20:00 and an item at 11:20:00, the tick is
	 * 11:00:00, 40 minutes in; at viewWidth 1080 that is 2,400,000/18,000,000*1080 = 144 px.
	 */
	public void positionTimeItem(Calendar sTime, TimeItem item) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(item.timeMillis);
		int minutes = c.get(Calendar.MINUTE);
		int seconds = c.get(Calendar.SECOND);
		long distance = item.timeMillis - minutes * 60 * 1000 - 1000 * seconds
				- sTime.getTimeInMillis();
		item.x = distance / (float) spanMillis * viewWidth;
		item.y = tickTop;

	}

	public String formatTime(long timeMillis) {
		final SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return formatter.format(timeMillis);
	}

	public void buildTimeItems() {
		Calendar sTime = Calendar.getInstance(), eTime = Calendar.getInstance();
		System.out.println("currTime=" + formatTime(mCurrTime));
		sTime.setTimeInMillis(mCurrTime - 9000000);
		eTime.setTimeInMillis(mCurrTime + 9000000);
		System.out.println("startTime=" + formatTime(sTime.getTimeInMillis()));
		System.out.println("endTime=" + formatTime(eTime.getTimeInMillis()));
		this.startTime = sTime;
		this.endTime = eTime;
		TimeItem item;
		int offset = 0;
		if (timeItems == null)
			timeItems = new ArrayList<TimeItem>();
		else {
			int num = timeItems.size();
			if (num > 0)
				timeItems.clear();
		}
		// Steps forward one hour at a time from sTime. Offset 0 is sTime itself and gets a tick
		// only when it falls exactly on the hour, since otherwise its hour lies before the window;
		// later offsets are kept until the untruncated time passes eTime.
		while (true) {
			item = new TimeItem();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(sTime.getTimeInMillis() + offset++ * 3600 * 1000);
			if (c.getTimeInMillis() == sTime.getTimeInMillis()) {
				int minute = c.get(Calendar.MINUTE);
				int seconds = c.get(Calendar.SECOND);
				if (minute <= 0 && seconds <= 0) {
					item.timeMillis = sTime.getTimeInMillis();
					item.label = formatHour(c);
					positionTimeItem(sTime, item);
					timeItems.add(item);
				}
				continue;
			}
			item.timeMillis = c.getTimeInMillis();
			item.label = formatHour(c);
			positionTimeItem(sTime, item);
			if (c.getTimeInMillis() > eTime.getTimeInMillis())
				break;
			timeItems.add(item);
		}
	}

	/**
	 * Scales one viewWidth to dayMillis/tickDivisor (17,280,000 ms); getViewWidth ignores
	 * unitWidth. One hour after startTime at viewWidth 1080 gives 3,600,000*1080*5/86,400,000 =
	 * 225.
	 */
	public float timeToX(long time, int unitWidth) {
		if (startTime == null)
			return 0;
		return (time - startTime.getTimeInMillis()) * getViewWidth(unitWidth)
				* tickDivisor / dayMillis;
	}

	/**
	 * Inverse of timeToX: x = 225 at viewWidth 1080 gives 86,400,000*225/5/1080 = 3,600,000 ms
	 * after startTime. Returns null until a window exists.
	 */
	public Calendar xToCalendar(int x, int unitWidth) {
		if (startTime == null)
			return null;
		long relativeTimeMillis = (long) ((long) dayMillis * x / tickDivisor / getViewWidth(unitWidth) + startTime
				.getTimeInMillis());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(relativeTimeMillis);
		return c;
	}

	public float getViewWidth(int width) {
		return viewWidth;
	}

	/**
	 * Replaces the window without rebuilding timeItems, so ticks keep their last positions while
	 * file rectangles use the new range.
	 */
	public void setFilesAndRange(List<RemoteFileInfo> files, Calendar rangeStart,
			Calendar rangeEnd) {
		this.files = files;
		this.startTime = rangeStart;
		this.endTime = rangeEnd;
		postInvalidate();
	}

	/**
	 * unitWidth becomes a sixth of right and centerX half of that, which moves the focus line and
	 * current time; with left 0 and right 1080, centerX is 90 and the bounds are 90 and 990.
	 */
	public void setBounds(int left, int right) {
		unitWidth = right / 6f;
		centerX = unitWidth / 2f;
		tickWidth = unitWidth * 5f / 24f;
		leftBound = (int) (left + centerX);
		rightBound = (int) (right - centerX);
	}

	/**
	 * Draws back to front: ticks, baseline, file band, then the focus line and time text on top;
	 * with no rectangles the band gets the transparent background paint.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		drawTimeItems(canvas);
		drawBaseLine(canvas);
		List<Rect> rects = buildFileRects(fileTop, fileBottom);
		int fNum = Utils.sizeOfList(rects);
		if (fNum < 1) {
			canvas.drawRect(0, fileTop, viewWidth, fileBottom, backgroundPaint);
		} else {
			for (int fi = 0; fi < fNum; fi++)
				canvas.drawRect(rects.get(fi), fileTimePaint);
		}
		drawCenterLine(canvas);
		drawCurrentTime(canvas);
	}

	public void drawTimeItems(Canvas canvas) {
		int tLength = Utils.sizeOfList(timeItems);
		for (int i = 0; i < tLength; i++) {
			TimeItem item = timeItems.get(i);
			if (item != null) {
				canvas.drawText(item.label, item.x - labelOffset, timeLabelY,
						timeTextPaint);
				canvas.drawLine(item.x, item.y, item.x, lineY, linePaint);
				System.out.println("drawTimeItem time=" + formatTime(item.timeMillis)
						+ ";l=" + item.x + ";t=" + item.y);
			}
		}
	}

	public void drawBaseLine(Canvas canvas) {
		canvas.drawLine(0, lineY, getWidth(), lineY, linePaint);
	}

	public void drawCenterLine(Canvas canvas) {
		canvas.drawLine(centerX, 0, centerX, viewHeight, focusPaint);
	}

	public float measureLabel(Paint textPaint, String label) {
		return textPaint.measureText(label);
	}

	/**
	 * Centres the text on centerX by subtracting half its measured width.
	 */
	public void drawCurrentTime(Canvas canvas) {
		String currTime = formatTime(mCurrTime);
		int left = (int) (centerX - measureLabel(currentTimePaint,
				currTime) / 2F);
		System.out.println("drawCurrTime time==" + currTime + ";left=" + left);
		canvas.drawText(currTime, left, currTimeY, currentTimePaint);
	}

	/**
	 * Clamps only ends that cross the window: a file starting before startTime begins at 0, one
	 * ending after endTime stops at viewWidth. In a window from 10:00 at viewWidth 1080, a file
	 * from 11:00 to 12:30 covers 216 to 540. Returns null when there are no files.
	 */
	public List<Rect> buildFileRects(int top, int bottom) {
		int fLength = Utils.sizeOfList(files);
		if (fLength < 1)
			return null;
		List<Rect> rects = new ArrayList<Rect>(fLength);
		float viewWidth = this.viewWidth;
		for (int i = 0; i < fLength; i++) {
			RemoteFileInfo file = files.get(i);
			Calendar sTimec = file.getStartTime(), eTimec = file.getEndTime();
			Rect rect = new Rect();
			rect.top = top;
			rect.bottom = bottom;
			long sTimecMillis = startTime.getTimeInMillis(), // 开始时间
			eTimecMillis = endTime.getTimeInMillis();// 结束时间
			if (sTimec.getTimeInMillis() <= sTimecMillis)
				rect.left = 0;
			else
				rect.left = (int) ((sTimec.getTimeInMillis() - sTimecMillis)
						* viewWidth / spanMillis);
			if (eTimec.getTimeInMillis() >= eTimecMillis)
				rect.right = (int) viewWidth;
			else
				rect.right = (int) ((eTimec.getTimeInMillis() - sTimecMillis)
						* viewWidth / spanMillis);
			rects.add(rect);
		}
		return rects;
	}

	/**
	 * Width is the screen width captured in initView whatever the spec says; only the height
	 * follows the parent, and storing it changes the focus line's length but not the positions
	 * computed in initView.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthSpecSize = (int) viewWidth;
		viewHeight = heightSize;
		this.setMeasuredDimension(widthSpecSize, heightSize);
	}

	/**
	 * Returns the last file's end clamped to endTime; with no files, or an end of 1 ms or less, it
	 * returns endTime itself.
	 */
	public Calendar getFileRangeEnd() {
		int fLength = Utils.sizeOfList(files);
		if (fLength < 1)
			return endTime;
		RemoteFileInfo file = files.get(fLength - 1);
		long s = file.getEndTime().getTimeInMillis();
		if (s <= 1)
			return endTime;
		if (s >= endTime.getTimeInMillis())
			return endTime;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(s);
		return c;
	}

	/**
	 * One tick: its hour label, its time in ms and the pixel position set by positionTimeItem.
	 */
	class TimeItem {
		private String label;
		private long timeMillis;
		private float x, y, offsetX, offsetY;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		// Measured from the previous event's x, so each MOVE applies only the motion since the
		// last one.
		float scrollDistance = x - lastTouchX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			downX = x;
			dragging = false;
			if (scrollListener != null)
				scrollListener.onScrollStart(this);
			touching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				// A 15 px slop from the down point tells a drag from a tap; until it is crossed
				// nothing moves.
				if (Math.abs(x - downX) > 15)
					dragging = true;
			}
			if (dragging) {
				// 偏移量单独换算成毫秒，避免与当前时间在 float 中相加丢失精度
				mCurrTime += (long) (-scrollDistance / viewWidth * spanMillis);
				buildTimeItems();
				postInvalidate();
				if (scrollListener != null)
					scrollListener.onScrollChanged(this);
			}
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Applies the last stretch of motion before reporting the final time.
				mCurrTime += (long) (-scrollDistance / viewWidth * spanMillis);
				buildTimeItems();
				postInvalidate();
				lastTouchX = x;
				if (scrollListener != null)
					scrollListener.onTimeChanged(this, mCurrTime);
				dragging = false;
			}
			// Cleared even after a tap, so setFiles and setProgress resume updating.
			touching = false;
			break;
		}
		// Returning false lets the event go on to the view's own touch handling.
		return false;
	}
}
