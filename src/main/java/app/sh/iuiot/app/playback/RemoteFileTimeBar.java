/*
 * Time scale for remote recordings: it keeps a file list with the start and end of the shown
 * range, and it converts between times and horizontal pixel positions. init builds 24 hour labels
 * and the paints, and it takes the screen width as baseWidth. A whole day spans baseWidth * 5
 * pixels, and onMeasure makes the view baseWidth * 6 wide. setSize derives hour spacing and edges
 * from a given width.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemoteFileTimeBar extends ImageView {
	/** 24*时*60*分*60*秒*1000毫秒 */
	private final int				MILLIS_PER_DAY		= 24 * 60 * 60 * 1000;

	private List<RemoteFileInfo>	fileList;
	private ArrayList<String>		hourLabels;
	private Context					context;

	private float					baseWidth, halfHourWidth;
	private float					hourWidth;
	private float					tickWidth;
	private float					viewHeight;

	private int						leftEdge			= 0;
	private int						rightEdge			= 0;

	private Paint					linePaint			= new Paint();
	private Paint					timePaint			= new Paint();
	private Paint					currentTimePaint	= new Paint();
	private Paint					focusPaint			= new Paint();

	private Paint					transparentPaint	= new Paint();

	Calendar						startDate;
	Calendar						endDate;

	public RemoteFileTimeBar(Context context) {
		super(context);
		init(context);
	}

	public RemoteFileTimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RemoteFileTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void init(Context context) {
		this.context = context;

		hourLabels = new ArrayList<String>(24);
		for (int i = 0; i < 24; i++) {
			String label = String.format("%02d", i) + ":00";
			hourLabels.add(label);
		}

		focusPaint.setColor(getResources().getColor(R.color.remotefile_focus_color));
		linePaint.setColor(getResources().getColor(R.color.remotefile_line_color));
		timePaint.setColor(getResources().getColor(R.color.remotefile_time_color));
		currentTimePaint.setColor(getResources().getColor(R.color.remotefile_currtime_color));
		transparentPaint.setColor(getResources().getColor(android.R.color.transparent));

		timePaint.setStrokeWidth(Utils.dip2px(this.context, 2.0f));
		timePaint.setTypeface(Typeface.DEFAULT);
		timePaint.setTextSize(Utils.dip2px(this.context, 12.0f));

		currentTimePaint.setStrokeWidth(Utils.dip2px(this.context, 2.0f));
		currentTimePaint.setTypeface(Typeface.DEFAULT_BOLD);
		currentTimePaint.setTextSize(Utils.dip2px(this.context, 14.0f));

		DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
		// Before the first measure this is 0; onMeasure replaces it with the measured height.
		viewHeight = getMeasuredHeight();

		hourWidth = displayMetrics.widthPixels;
		baseWidth = displayMetrics.widthPixels;

		halfHourWidth = hourWidth / 2;
		// On a 1080-pixel screen, halfHourWidth is 540 and tickWidth is 225.
		tickWidth = hourWidth * 5 / 24;
	}

	/**
	 * Scales the offset from startDate at baseWidth * 5 per day: one hour after start with
	 * baseWidth 1080 gives 3,600,000 * 5400 / 86,400,000 = 225. Returns 0 without a range, and the
	 * argument does not change the scale.
	 */
	public float timeToX(long millis, int hourWidth) {
		if (startDate == null) {
			return 0;
		}
		float diff = (float) (millis - startDate.getTimeInMillis());
		float baseWidth = getBaseWidth(hourWidth);
		return diff * baseWidth * 5 / MILLIS_PER_DAY;
	}

	/**
	 * Inverse of timeToX, computed in double and truncated to whole milliseconds: x 225 with
	 * baseWidth 1080 gives startDate plus 3,600,000 ms. Returns null when no range is set.
	 */
	public Calendar xToCalendar(int x, int hourWidth) {
		if (startDate == null) {
			return null;
		}
		long milliSecond = (long) ((double) x * MILLIS_PER_DAY / 5 / getBaseWidth(hourWidth)) + startDate.getTimeInMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSecond);
		return calendar;
	}

	public float getBaseWidth(int hourWidth) {
		return baseWidth;
	}

	public void setFileList(List<RemoteFileInfo> list, Calendar start, Calendar endTime) {
		this.fileList = list;
		this.startDate = start;
		this.endDate = endTime;
		// postInvalidate requests the redraw and may be called from any thread.
		postInvalidate();
	}

	/**
	 * A width of 1200 gives hourWidth 200, halfHourWidth 100, tickWidth about 41.7, leftEdge left
	 * + 100 and rightEdge 1100.
	 */
	public void setSize(int left, int width) {
		hourWidth = width / 6.0f;
		halfHourWidth = hourWidth / 2;
		tickWidth = hourWidth * 5 / 24;
		leftEdge = (int) (left + halfHourWidth);
		rightEdge = (int) (width - halfHourWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// The width spec is not used: the view is six screen widths wide, 6480 pixels on a
		// 1080-pixel screen.
		int width = (int) (baseWidth * 6);
		viewHeight = height;
		setMeasuredDimension(width, height);
	}

	/**
	 * Returns endDate when there are no files, when the last file ends at or before 1 ms, or when
	 * it ends at or after endDate; otherwise returns a new Calendar at that end. Once the list has
	 * entries, endDate and that file's end time must be non-null.
	 */
	public Calendar getLastEndTime() {
		int count = Utils.sizeOfList(fileList);
		if (count < 1) {
			return endDate;
		}
		long timeInMillis = fileList.get(count - 1).getEndTime().getTimeInMillis();
		if (timeInMillis <= 1) {
			return endDate;
		}
		if (timeInMillis >= endDate.getTimeInMillis()) {
			return endDate;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeInMillis);
			return calendar;
		}
	}
}
