package app.sh.iuiot.smarthome.model.table;

import app.sh.iuiot.custom.SlideView;

/**
 * Information entry with text, ordering and paging data, plus a SlideView reference and a
 * visibility flag.
 */
public class Information {

	private int infoId;
	private String title;
	private int sortOrder;
	private String content;
	private String author;
	private String date;
	private byte level;
	private int readCount;
	private int imageRes;
	private String link;
	/**
	 * Holds a view object, so any Information kept alive also keeps that view reachable.
	 */
	private SlideView slideView; 
	private boolean visible;        // 是否可见
	private int pageCount;
	private String footer;
	public Information() {
		
	}
	
	/**
	 * slideView and visible are not parameters, so they start as null and false. date is kept as a
	 * string and is not parsed.
	 */
	public Information(int infoId, String title, int sortOrder, String content,
			String author, String date, byte level, int readCount,
			int imageRes, String link, int pageCount, String footer) {
		this.infoId = infoId;
		this.title = title;
		this.sortOrder = sortOrder;
		this.content = content;
		this.author = author;
		this.date = date;
		this.level = level;
		this.readCount = readCount;
		this.imageRes = imageRes;
		this.link = link;
		this.pageCount = pageCount;
		this.footer = footer;
	}
	
	public int getInfoId() {
		return infoId;
	}
	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public byte getLevel() {
		return level;
	}
	public void setLevel(byte level) {
		this.level = level;
	}
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	public int getImageRes() {
		return imageRes;
	}
	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

}
