/*
 * Holds one message as a plain value object: the constructor and setters store values as given,
 * with no null or range checks. The SlideView and visible fields are view state that only their
 * setters change, so they start as null and false on both constructors. No method derives one
 * field from another.
 */
package app.sh.iuiot.smarthome.model.table;

import app.sh.iuiot.custom.SlideView;

/**
 * A message of the information list (a row of tb_info): its serial number, type, title, content,
 * date, read flag, family, r_user_id and r_user_name, the family it is also allowed for and that
 * family's name, plus a SlideView reference and a visibility flag.
 */
public class Information {

	private int infoId;
	private String sn;
	private int type;
	private String title;
	private String content;
	private String date;
	private byte flag;
	private int familyId;
	private int rUserId;
	private String rUserName;
	/**
	 * Not set by either constructor; holds the row's SlideView only after setSlideView is called.
	 */
	private SlideView slideView; 
	private boolean visible;        // 是否可见
	private int allowFamilyId;
	private String familyName;
	public Information() {
		
	}
	
	/**
	 * Stores every argument as given, nulls included; slideView and visible keep their defaults of
	 * null and false.
	 */
	public Information(int infoId, String sn, int type, String title,
			String content, String date, byte flag, int familyId,
			int rUserId, String rUserName, int allowFamilyId, String familyName) {
		this.infoId = infoId;
		this.sn = sn;
		this.type = type;
		this.title = title;
		this.content = content;
		this.date = date;
		this.flag = flag;
		this.familyId = familyId;
		this.rUserId = rUserId;
		this.rUserName = rUserName;
		this.allowFamilyId = allowFamilyId;
		this.familyName = familyName;
	}
	
	public int getInfoId() {
		return infoId;
	}
	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public byte getFlag() {
		return flag;
	}
	public void setFlag(byte flag) {
		this.flag = flag;
	}
	public int getFamilyId() {
		return familyId;
	}
	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}
	public int getRUserId() {
		return rUserId;
	}
	public void setRUserId(int rUserId) {
		this.rUserId = rUserId;
	}
	public String getRUserName() {
		return rUserName;
	}
	public void setRUserName(String rUserName) {
		this.rUserName = rUserName;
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

	public int getAllowFamilyId() {
		return allowFamilyId;
	}

	public void setAllowFamilyId(int allowFamilyId) {
		this.allowFamilyId = allowFamilyId;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

}
