package app.sh.iuiot.smarthome.model.table;

/**
 * One entry of a room's device list: a wireless device (group id 0 rows of tb_device) or an
 * infrared/RF device (tb_ir, group id = device type). status1..status8 hold status_1..status_8
 * of the server and of tb_ir.
 */
public class AllDevice {
	/**
	 * getDeviceId and getId both read this field, and setDeviceId and setId both write it, so a
	 * change made under either name shows under the other.
	 */
	private int deviceId;
	private String name;
	private int typeId;
	private int brandId;
	private int groupId;
	private int roomId;
	private int familyId;
	private String model;
	private String serial;
	private String address;
	private String irCode;
	private String updateTime;
	private int hoursSinceUpdate;
	private boolean online;
	private int hiddenFlag;
	private int status1;
	private int status2;
	private int status3;
	private int status4;
	private int status5;
	private int status6;
	private int status7;
	private int status8;
	private int channel;
	private byte deviceStatus;
	/**
	 * List state rather than a column; copy() carries it, so a copied entry keeps its check mark.
	 */
	private boolean selected;
	private int rcId;
	private String remark;
	private String icon;
	private String subName;
	private int irType;
	private boolean singleFire;
	private byte onlineState;

	public AllDevice() {
	}

	/**
	 * Copies every field one by one into a new instance. Primitives are duplicated and String
	 * fields point at the same immutable strings, so setters called on the copy never change this
	 * entry. A field added to the class must be added here as well, or copies come back with its
	 * default.
	 */
	public AllDevice copy() {
		AllDevice out = new AllDevice();
		out.deviceId = deviceId;
		out.name = name;
		out.typeId = typeId;
		out.brandId = brandId;
		out.groupId = groupId;
		out.roomId = roomId;
		out.familyId = familyId;
		out.model = model;
		out.serial = serial;
		out.address = address;
		out.irCode = irCode;
		out.updateTime = updateTime;
		out.hoursSinceUpdate = hoursSinceUpdate;
		out.online = online;
		out.hiddenFlag = hiddenFlag;
		out.status1 = status1;
		out.status2 = status2;
		out.status3 = status3;
		out.status4 = status4;
		out.status5 = status5;
		out.status6 = status6;
		out.status7 = status7;
		out.status8 = status8;
		out.channel = channel;
		out.deviceStatus = deviceStatus;
		out.selected = selected;
		out.rcId = rcId;
		out.remark = remark;
		out.icon = icon;
		out.subName = subName;
		out.irType = irType;
		out.singleFire = singleFire;
		out.onlineState = onlineState;
		return out;
	}

	/**
	 * The device as a Door, for the detail screens and the router commands: the address is the
	 * serial number, the group id the type, the room id and the channel (route) the Door's, and
	 * status1..8 fill the Door's eight values in order.
	 */
	public Door toDoor() {
		// The Door gets the field values as they are at the moment of the call. online fills two
		// constructor slots, and a literal 0 byte fills the slot after deviceStatus. channel is
		// handed over only through setChannel afterwards. Editing the returned Door leaves this
		// entry unchanged.
		Door door = new Door(deviceId, name, address, groupId, familyId, deviceStatus, (byte) 0, online,
				status1, status2, status3, status4, status5, status6, status7, status8,
				model, serial, roomId, irCode, online, hiddenFlag, updateTime);
		door.setChannel(channel);
		door.setIrCode(irCode);
		return door;
	}

	public Door getDoor() {
		return toDoor();
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getId() {
		return deviceId;
	}

	public void setId(int id) {
		this.deviceId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * Returns groupId, not typeId, so asking for the device type gives the same number as
	 * getGroupId.
	 */
	public int getDeviceType() {
		return groupId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/** The family_id column of both tables. */
	public int getFamilyId() {
		return familyId;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** The IR codes of the channels, comma separated (ir_code). */
	public String getIrCode() {
		return irCode;
	}

	public void setIrCode(String irCode) {
		this.irCode = irCode;
	}

	/** The serial whose RF code is released when the device is deleted. */
	public String getRfCode() {
		// Reads address, the same field that getAddress returns; no separate RF code is stored.
		return address;
	}

	public void setCode(String code) {
		// Writes irCode, the same field as setIrCode; read it back with getIrCode.
		this.irCode = code;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getHoursSinceUpdate() {
		return hoursSinceUpdate;
	}

	public void setHoursSinceUpdate(int hoursSinceUpdate) {
		this.hoursSinceUpdate = hoursSinceUpdate;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getHiddenFlag() {
		return hiddenFlag;
	}

	public void setHiddenFlag(int hiddenFlag) {
		this.hiddenFlag = hiddenFlag;
	}

	public int getStatus1() {
		return status1;
	}

	public void setStatus1(int status1) {
		this.status1 = status1;
	}

	public int getStatus2() {
		return status2;
	}

	public void setStatus2(int status2) {
		this.status2 = status2;
	}

	public int getStatus3() {
		return status3;
	}

	public void setStatus3(int status3) {
		this.status3 = status3;
	}

	public int getStatus4() {
		return status4;
	}

	public void setStatus4(int status4) {
		this.status4 = status4;
	}

	public int getStatus5() {
		return status5;
	}

	public void setStatus5(int status5) {
		this.status5 = status5;
	}

	public int getStatus6() {
		return status6;
	}

	public void setStatus6(int status6) {
		this.status6 = status6;
	}

	public int getStatus7() {
		return status7;
	}

	public void setStatus7(int status7) {
		this.status7 = status7;
	}

	public int getStatus8() {
		return status8;
	}

	public void setStatus8(int status8) {
		this.status8 = status8;
	}

	/** The route (channel) of a multi-way switch, 0 based. */
	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/** The device status byte (device_status): on/off of a switch. */
	public byte getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(byte deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public void setState(byte state) {
		// Writes deviceStatus, exactly as setDeviceStatus does.
		this.deviceStatus = state;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getRcId() {
		return rcId;
	}

	public void setRcId(int rcId) {
		this.rcId = rcId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * subName, singleFire and onlineState have only setters in this class; their values are read
	 * back only by copy(), which passes them on.
	 */
	public void setSubName(String subName) {
		this.subName = subName;
	}

	public int getIrType() {
		return irType;
	}

	public void setIrType(int irType) {
		this.irType = irType;
	}


	public void setSingleFire(boolean singleFire) {
		this.singleFire = singleFire;
	}

	public void setOnlineState(byte onlineState) {
		this.onlineState = onlineState;
	}
}
