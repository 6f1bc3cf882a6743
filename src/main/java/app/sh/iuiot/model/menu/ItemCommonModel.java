/*
 * Holds the data for one menu entry: an index, title, summary, extra text, a selected flag and an
 * optional click callback that onClick forwards the tapped position to.
 */
package app.sh.iuiot.model.menu;

public class ItemCommonModel {
	int index;
	String title;
	String extra;
	String summary;
	MenuClickListener listener;
	boolean selected = false;
	
	/**
	 * Leaves every field at its Java default: index 0, null strings, no listener and not selected.
	 */
	public ItemCommonModel() {
	}
	
	public ItemCommonModel(int index,String title,String extra) {
		// Summary becomes the empty string and no listener is attached, so onClick on such an item
		// does nothing.
		this(index,title,"",extra,null);
	}
	
	public ItemCommonModel(int index,String title,String summary,String extra) {
		this(index,title,summary,extra,null);
	}
	
	public ItemCommonModel(int index,String title,String summary,String extra,MenuClickListener listener) {
		this.index = index;
		this.title = title;
		this.summary = summary;
		this.extra = extra;
		this.listener = listener;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}
	
	/**
	 * Passes the position on to the listener; with no listener set, the click is silently dropped.
	 */
	public void onClick(int position) {
		if(listener != null) {
			listener.onClick(position);
		}
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
}
