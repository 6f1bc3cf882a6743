/*
 * Holds one remote key as a mutable bean. It carries the key's codes (one or two, by code type)
 * and the remote it belongs to. It also holds the layout rectangle and drawing style, plus editing
 * state such as the change marker, the save state and the pressed and selected marks. copy() makes
 * an independent duplicate for editing. A second set of accessors reaches the same fields under
 * other names, so a value written through one name is seen through the other.
 */
package app.sh.iuiot.smarthome.model.table;

/**
 * One key of an IR remote (tb_key) with its drawing properties (tb_key_propery).
 */
public class Key {
	/**
	 * Local key id; getId and getKeyId read it, and setId and setKeyId write it.
	 */
	private int id;
	private byte type;
	/**
	 * keyCode and keyCode2 hold the key's codes, with keyCode2 the second of the two that a
	 * double-code key carries; setIrCode and setIrCode2 also write them.
	 */
	private String keyCode;
	private String keyCode2;
	private int rcId;
	private String keyName;
	private int propertyType;
	private int originalId;
	private int propertyId;
	/**
	 * left, top, right, bottom, width and height are independent fields. Nothing here derives
	 * width from right minus left, so whoever sets them has to keep them consistent.
	 */
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int width;
	private int height;
	private int realW;
	private int realH;
	private byte keyType;
	private byte icoType;
	private byte icoDirection;
	private String ico;
	private byte bgType;
	private String keyBg;
	private int page;
	private byte textBg;
	private String refreshList;
	private int fontSize;
	private int fontColor;
	private String fontUnit;
	private String fontStyle;
	private boolean on;
	private byte operaFlag;
	private byte codeIndex;
	private byte state;
	private int oldId;
	/**
	 * pressed and selected are screen state, not columns; copy() duplicates them along with the
	 * rest.
	 */
	private boolean pressed;
	private boolean selected;

	public Key() {
	}

	/**
	 * Copies every field into a new Key, including the screen and editing state (pressed,
	 * selected, operaFlag, state, oldId). Strings are shared but immutable, so changing the copy
	 * through its setters never changes this key. A field added to the class must also be added
	 * here.
	 */
	public Key copy() {
		Key k = new Key();
		k.id = id;
		k.type = type;
		k.keyCode = keyCode;
		k.keyCode2 = keyCode2;
		k.rcId = rcId;
		k.keyName = keyName;
		k.propertyType = propertyType;
		k.originalId = originalId;
		k.propertyId = propertyId;
		k.left = left;
		k.top = top;
		k.right = right;
		k.bottom = bottom;
		k.width = width;
		k.height = height;
		k.realW = realW;
		k.realH = realH;
		k.keyType = keyType;
		k.icoType = icoType;
		k.icoDirection = icoDirection;
		k.ico = ico;
		k.bgType = bgType;
		k.keyBg = keyBg;
		k.page = page;
		k.textBg = textBg;
		k.refreshList = refreshList;
		k.fontSize = fontSize;
		k.fontColor = fontColor;
		k.fontUnit = fontUnit;
		k.fontStyle = fontStyle;
		k.on = on;
		k.operaFlag = operaFlag;
		k.codeIndex = codeIndex;
		k.state = state;
		k.oldId = oldId;
		k.pressed = pressed;
		k.selected = selected;
		return k;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** Code type (code_type): 0 single code, 1 double code (on/off), 2 combination. */
	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public String getKeyCode2() {
		return keyCode2;
	}

	public void setKeyCode2(String keyCode2) {
		this.keyCode2 = keyCode2;
	}

	public int getRcId() {
		return rcId;
	}

	public void setRcId(int rcId) {
		this.rcId = rcId;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public int getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(int propertyType) {
		this.propertyType = propertyType;
	}

	/** Id of the key on the server (zzgx_irkey_id); negative for a user-made key. */
	public int getOriginalId() {
		return originalId;
	}

	public void setOriginalId(int originalId) {
		this.originalId = originalId;
	}

	public int getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(int propertyId) {
		this.propertyId = propertyId;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getRealW() {
		return realW;
	}

	public void setRealW(int realW) {
		this.realW = realW;
	}

	public int getRealH() {
		return realH;
	}

	public void setRealH(int realH) {
		this.realH = realH;
	}

	public byte getKeyType() {
		return keyType;
	}

	public void setKeyType(byte keyType) {
		this.keyType = keyType;
	}

	public byte getIcoType() {
		return icoType;
	}

	public void setIcoType(byte icoType) {
		this.icoType = icoType;
	}

	public byte getIcoDirection() {
		return icoDirection;
	}

	public void setIcoDirection(byte icoDirection) {
		this.icoDirection = icoDirection;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public byte getBgType() {
		return bgType;
	}

	public void setBgType(byte bgType) {
		this.bgType = bgType;
	}

	public String getKeyBg() {
		return keyBg;
	}

	public void setKeyBg(String keyBg) {
		this.keyBg = keyBg;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public byte getTextBg() {
		return textBg;
	}

	public void setTextBg(byte textBg) {
		this.textBg = textBg;
	}

	public String getRefreshList() {
		return refreshList;
	}

	public void setRefreshList(String refreshList) {
		this.refreshList = refreshList;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public String getFontUnit() {
		return fontUnit;
	}

	public void setFontUnit(String fontUnit) {
		this.fontUnit = fontUnit;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	/** For a double-code power key (is_square): the "on" half. */
	public void setOn(boolean on) {
		this.on = on;
	}

	/** Change marker (opera_flag) while editing; in key selection 1 marks a chosen key. */
	public byte getOperaFlag() {
		return operaFlag;
	}

	public void setOperaFlag(byte operaFlag) {
		this.operaFlag = operaFlag;
	}

	/** Step of a double code: which of the two codes is sent or learned next. */
	public void setCodeIndex(byte codeIndex) {
		this.codeIndex = codeIndex;
	}

	/** Save state of a key after an upload: 0 unchanged, 1 id changed (oldId holds the old one), 2 kept. */
	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public void setOldId(int oldId) {
		this.oldId = oldId;
	}

	/** Pressed (focused) key of the custom remote. */
	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Same field as getId.
	 */
	public int getKeyId() {
		return id;
	}

	/**
	 * Returns keyName, as getKeyName does.
	 */
	public String getName() {
		return keyName;
	}

	/**
	 * Returns type, the code type described at getType.
	 */
	public byte getCodeType() {
		return type;
	}

	public byte getCodeIndex() {
		return codeIndex;
	}

	/**
	 * Reads the flag written by setOn.
	 */
	public boolean isOn() {
		return on;
	}

	/**
	 * Starts a second set of setters: setKeyId, setText, setIrCode, setIrCode2, setServerKeyId and
	 * setRemoteId write id, keyName, keyCode, keyCode2, originalId and rcId, the same fields as
	 * the first set.
	 */
	public void setKeyId(int value) {
		this.id = value;
	}

	public void setText(String value) {
		this.keyName = value;
	}

	/**
	 * Writes keyCode; no separate IR code field exists, and setIrCode2 likewise writes keyCode2.
	 */
	public void setIrCode(String value) {
		this.keyCode = value;
	}

	public void setIrCode2(String value) {
		this.keyCode2 = value;
	}

	/**
	 * Writes originalId, so the negative id of a user-made key can also be set through this name.
	 */
	public void setServerKeyId(int value) {
		this.originalId = value;
	}

	public void setRemoteId(int value) {
		this.rcId = value;
	}
}
