/*
 * A plain data holder for one list row: position, title, subtitle, label, the visible, checked,
 * editable and highlighted flags, and a CheckBox reference. It contains no logic. Flags start
 * false and strings null, and the two-argument constructor leaves subtitle null. The fields are
 * package-private, so other classes in this package can read them directly, including checkBox,
 * which has no accessor here.
 */
package app.sh.iuiot.custom;

import android.widget.CheckBox;

public class ListItem {
	
	int position;
	String title;
	String label;
	boolean visible; 
	boolean checked;
	boolean editable;
	boolean highlighted;
	CheckBox checkBox;
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean getVisible() {
		return visible;
	}
	
	String subtitle;
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean getChecked() {
		return checked;
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	public boolean getEditable() {
		return editable;
	}
	
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	public boolean getHighlighted() {
		return highlighted;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}

	public ListItem() {
		super();
	}

	public ListItem(int position, String title, String subtitle) {
		super();
		this.position = position;
		this.title = title;
		this.subtitle = subtitle;
	}
	
	public ListItem(int position, String title) {
		super();
		this.position = position;
		this.title = title;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	
}
