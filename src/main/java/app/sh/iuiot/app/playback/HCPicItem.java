/*
 * Holds one captured photo or video file for the picture grid. It stores the path, a day-level
 * date text used to group items into sections, selection and check flags, and per-item display
 * state such as the bound view, alpha and playback progress. The media type is inferred from the
 * file extension when the item is constructed.
 */
package app.sh.iuiot.app.playback;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HCPicItem {
	public static final int TYPE_PHOTO = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_SELECTED = 1;
	public static final int STATE_FAILED = 2;

	private boolean checked;
	private boolean selected;
	private int mediaType = TYPE_PHOTO;
	private String fileName;
	private String dateText;
	private int section;
	private View view;
	private int index;
	private float alpha;
	private float progress;
	private boolean soundOn = true;

	public HCPicItem() {
	}

	public HCPicItem(final String path, long date) {
		// Reduces the millisecond timestamp to day-level text, so every file from the same day
		// shares one date text and ends up in one grid section.
		this(path, formatDate(date));
	}

	public HCPicItem(final String path, final String dateText) {
		this.fileName = path;
		this.dateText = dateText;
		int pos = this.fileName.lastIndexOf(".");
		// names without an extension are treated as photos
		String ext = pos > -1 ? this.fileName.substring(pos) : null;
		if (ext != null && ".mp4".indexOf(ext.toLowerCase()) > -1) {
			this.mediaType = TYPE_VIDEO;
		}
	}

	public static String formatDate(long date) {
		// A new formatter is created on each call, using the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		return format.format(new Date(date));
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDateText() {
		return dateText;
	}

	public void setDateText(String dateText) {
		this.dateText = dateText;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Alias of getMediaType, returning TYPE_PHOTO or TYPE_VIDEO.
	 */
	public int getType() {
		return getMediaType();
	}

	/**
	 * Alias of getFileName, which holds the full path passed to the constructor.
	 */
	public String getPath() {
		return getFileName();
	}

	/**
	 * The video position, in percent, to resume from.
	 */
	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}
}
