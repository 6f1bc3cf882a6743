package com.telvenor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The 3x3 gesture pad of the lock screen. A pattern is kept as the text of its cell indexes
 * (row * 3 + column, as the digits '0' to '8') in the order they were drawn.
 * Mode 0 checks a drawn pattern against the one given to loadPattern and tells the listener
 * onPatternDetected(0, 1) on a match, (0, 0) otherwise. Mode 1 records a new pattern and tells
 * the listener onPatternDetected(1, ..); the listener then reads it with getPatternPassword().
 * A finished drawing is cleared after a short delay by ClearPatternTask / ClearPatternHandler.
 */
public class LockPatternView extends View {

	/** A cell of the 3x3 grid; one shared instance per position. */
	public static class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("cell out of range: " + row + "," + column);
			}
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** Told when a drawing ends: mode 0 checks, 1 sets; result 1 is a good pattern. */
	public interface PatternListener {
		void onPatternDetected(int mode, int result);
	}

	/** The shown pattern, the mode and the line visibility across a restart of the screen. */
	public static class SavedState extends BaseSavedState {
		final String pattern;
		final int mode;
		final boolean lineVisible;

		SavedState(Parcelable superState, String pattern, int mode, boolean lineVisible) {
			super(superState);
			this.pattern = pattern;
			this.mode = mode;
			this.lineVisible = lineVisible;
		}

		public SavedState(Parcel in) {
			super(in);
			pattern = in.readString();
			mode = in.readInt();
			lineVisible = in.readInt() == 1;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(pattern);
			dest.writeInt(mode);
			dest.writeInt(lineVisible ? 1 : 0);
		}

		@SuppressWarnings("unchecked")
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	}

	static final String PWD_NOT_SET = "pwd_has_not_set";
	static final String PWD_TOO_SHORT = "pwd_lower_length";
	static final String PWD_TOO_LONG = "pwd_over_length";
	private static final long CLEAR_DELAY = 1000L;

	/** Posts the delayed clear (message 274) back to the UI thread; null after release(). */
	Handler clearHandler;
	private Timer clearTimer;
	private PatternListener listener;
	private int mode;
	private boolean lineVisible = true;
	private String expected;

	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] drawn = new boolean[3][3];
	private boolean inProgress;
	private boolean wrong;
	private float touchX, touchY;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path linePath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LockPatternView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
		circlePaint.setColor(Color.LTGRAY);
		dotPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(6 * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		clearHandler = new ClearPatternHandler(this);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	/** 0 checks against the loaded pattern, 1 records a new one. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** false hides the drawn path (stealth mode). */
	public void setLineVisible(boolean visible) {
		this.lineVisible = visible;
		invalidate();
	}

	/**
	 * Takes the stored pattern to check against. Returns its number of cells, or -1 when the text
	 * holds no valid pattern.
	 */
	public int loadPattern(String password) {
		ArrayList<Cell> cells = decode(password);
		if (cells == null) {
			expected = null;
			return -1;
		}
		expected = password;
		return cells.size();
	}

	/** Shows the given pattern on the pad (the confirmation view). */
	public void setPattern(String password) {
		cancelClear();
		resetPattern();
		ArrayList<Cell> cells = decode(password);
		if (cells != null) {
			for (Cell cell : cells) {
				addCell(cell);
			}
		}
		invalidate();
	}

	/**
	 * The drawn pattern as text, or one of the markers pwd_has_not_set (nothing drawn),
	 * pwd_lower_length (fewer than LockSettingsStore.MIN_LOCK_PATTERN_SIZE cells) or
	 * pwd_over_length.
	 */
	public String getPatternPassword() {
		if (pattern.isEmpty()) {
			return PWD_NOT_SET;
		}
		if (pattern.size() < LockSettingsStore.MIN_LOCK_PATTERN_SIZE) {
			return PWD_TOO_SHORT;
		}
		if (pattern.size() > 9) {
			return PWD_TOO_LONG;
		}
		return encode(pattern);
	}

	public void clearPattern() {
		resetPattern();
		invalidate();
	}

	/** Stops the pending clear and drops the listener; the screen calls it when it goes. */
	public void release() {
		cancelClear();
		if (clearHandler != null) {
			clearHandler.removeMessages(274);
		}
		clearHandler = null;
		listener = null;
	}

	private void resetPattern() {
		pattern.clear();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				drawn[r][c] = false;
			}
		}
		inProgress = false;
		wrong = false;
	}

	private void cancelClear() {
		if (clearTimer != null) {
			clearTimer.cancel();
			clearTimer = null;
		}
	}

	private void scheduleClear() {
		cancelClear();
		if (clearHandler != null) {
			clearTimer = new Timer();
			clearTimer.schedule(new ClearPatternTask(this), CLEAR_DELAY);
		}
	}

	static String encode(ArrayList<Cell> cells) {
		StringBuilder sb = new StringBuilder(cells.size());
		for (Cell cell : cells) {
			sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
		}
		return sb.toString();
	}

	/** null when the text is empty, holds a character other than '0'-'8' or repeats a cell. */
	static ArrayList<Cell> decode(String password) {
		if (password == null || password.length() == 0 || password.length() > 9) {
			return null;
		}
		ArrayList<Cell> cells = new ArrayList<Cell>(password.length());
		boolean[] used = new boolean[9];
		for (int i = 0; i < password.length(); i++) {
			int index = password.charAt(i) - '0';
			if (index < 0 || index > 8 || used[index]) {
				return null;
			}
			used[index] = true;
			cells.add(Cell.of(index / 3, index % 3));
		}
		return cells;
	}

	private void addCell(Cell cell) {
		drawn[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
	}

	private float cellSize() {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.min(w, h) / 3f;
	}

	private float centerX(int column) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		float size = cellSize();
		return getPaddingLeft() + (w - size * 3) / 2f + column * size + size / 2f;
	}

	private float centerY(int row) {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = cellSize();
		return getPaddingTop() + (h - size * 3) / 2f + row * size + size / 2f;
	}

	/** The cell whose circle holds the point, or null. */
	private Cell cellAt(float x, float y) {
		float radius = cellSize() * 0.35f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c);
				float dy = y - centerY(r);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(r, c);
				}
			}
		}
		return null;
	}

	/** Adds the cell under the point, and a skipped cell that lies straight between. */
	private void detect(float x, float y) {
		Cell cell = cellAt(x, y);
		if (cell == null || drawn[cell.getRow()][cell.getColumn()]) {
			return;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.getRow() - last.getRow();
			int dc = cell.getColumn() - last.getColumn();
			if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
				int mr = last.getRow() + dr / 2;
				int mc = last.getColumn() + dc / 2;
				if (!drawn[mr][mc]) {
					addCell(Cell.of(mr, mc));
				}
			}
		}
		addCell(cell);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cancelClear();
			resetPattern();
			inProgress = true;
			detect(touchX, touchY);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				for (int i = 0; i < event.getHistorySize(); i++) {
					detect(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				detect(touchX, touchY);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (inProgress) {
				inProgress = false;
				if (!pattern.isEmpty()) {
					onPatternFinished();
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void onPatternFinished() {
		int result;
		if (mode == 0) {
			result = (expected != null && expected.equals(encode(pattern))) ? 1 : 0;
		} else {
			result = (pattern.size() >= LockSettingsStore.MIN_LOCK_PATTERN_SIZE) ? 1 : 0;
		}
		wrong = result == 0;
		PatternListener l = listener;
		if (l != null) {
			l.onPatternDetected(mode, result);
		}
		scheduleClear();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int preferred = (int) (280 * getResources().getDisplayMetrics().density);
		int w = resolveSize(preferred, widthMeasureSpec);
		int h = resolveSize(preferred, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = cellSize();
		if (size <= 0) {
			return;
		}
		int color = wrong ? Color.RED : Color.rgb(0x33, 0x99, 0xff);
		boolean showDrawn = lineVisible;
		if (showDrawn && !pattern.isEmpty()) {
			linePath.rewind();
			for (int i = 0; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				float x = centerX(cell.getColumn());
				float y = centerY(cell.getRow());
				if (i == 0) {
					linePath.moveTo(x, y);
				} else {
					linePath.lineTo(x, y);
				}
			}
			if (inProgress) {
				linePath.lineTo(touchX, touchY);
			}
			linePaint.setColor(color);
			canvas.drawPath(linePath, linePaint);
		}
		float radius = size * 0.35f;
		dotPaint.setColor(color);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float x = centerX(c);
				float y = centerY(r);
				canvas.drawCircle(x, y, radius, circlePaint);
				if (showDrawn && drawn[r][c]) {
					canvas.drawCircle(x, y, radius / 3f, dotPaint);
				}
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, encode(pattern), mode, lineVisible);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		mode = ss.mode;
		lineVisible = ss.lineVisible;
		setPattern(ss.pattern);
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelClear();
		super.onDetachedFromWindow();
	}
}
