/*
 * Plain record for one note: an id, content, address, date and two int fields named action and
 * repeat, each with a getter and a setter.
 */
package app.sh.iuiot.note;

import android.text.TextUtils;

public class Note {
	private int id;
	private String address;
	private String content;
	private String date;
	private int action;
	private int repeat;
	public Note() {}
	public Note(int id, String content, String address, String date, int action, int repeat) {
		this.id = id;
		this.content = content;
		this.address = address;
		this.date=date;
		this.action=action;
		this.repeat=repeat;
		
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * The text getters turn a null or empty value into the empty string, so callers of these
	 * getters never get null.
	 */
	public String getContent() {
		return TextUtils.isEmpty(content)?"":content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddress() {
		return TextUtils.isEmpty(address)?"":address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDate() {
		return TextUtils.isEmpty(date)?"":date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public int getRepeat() {
		return repeat;
	}
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
	/**
	 * The id is left out, and the fields are printed raw, so a null field shows as null here,
	 * unlike in the getters.
	 */
	@Override
	public String toString() {
		return "Note [content=" + content + ", address=" + address + ", date="
				+ date + ", action=" + action + ", repeat=" + repeat + "]";
	}
	
	
}
