package app.sh.iuiot.smarthome.model.table;

/**
 * One entry of a room's device list: a wireless device (group id 0 rows of tb_device) or an
 * infrared/RF device (tb_ir, group id = device type). status_1..status_8 of the server and of
 * tb_ir are temperature, humidity, brightness, volume, speed, angle, power and energy.
 */
public class AllDevice {
	private int deviceId;
	private String name;
	private int typeId;
	private int brandId;
	private int groupId;
	private int position;
	private int status;
	private String model;
	private String serial;
	private String address;
	private String location;
	private String version;
	private int timeout;
	private boolean visible;
	private int level;
	private int temperature;
	private int humidity;
	private int brightness;
	private int volume;
	private int speed;
	private int angle;
	private int power;
	private int energy;
	private int channel;
	private byte mode;
	private boolean selected;
	private int rcId;
	private String remark;
	private String icon;
	private String subName;
	private int sortOrder;
	private boolean singleFire;
	private byte onlineState;

	public AllDevice() {
	}

	public AllDevice copy() {
		AllDevice out = new AllDevice();
		out.deviceId = deviceId;
		out.name = name;
		out.typeId = typeId;
		out.brandId = brandId;
		out.groupId = groupId;
		out.position = position;
		out.status = status;
		out.model = model;
		out.serial = serial;
		out.address = address;
		out.location = location;
		out.version = version;
		out.timeout = timeout;
		out.visible = visible;
		out.level = level;
		out.temperature = temperature;
		out.humidity = humidity;
		out.brightness = brightness;
		out.volume = volume;
		out.speed = speed;
		out.angle = angle;
		out.power = power;
		out.energy = energy;
		out.channel = channel;
		out.mode = mode;
		out.selected = selected;
		out.rcId = rcId;
		out.remark = remark;
		out.icon = icon;
		out.subName = subName;
		out.sortOrder = sortOrder;
		out.singleFire = singleFire;
		out.onlineState = onlineState;
		return out;
	}

	/**
	 * The device as a Door, for the detail screens and the router commands: the address is the
	 * serial number, the group id the type, the position the room (sort index) and the channel
	 * the Door's group id (route), status_1..8 fill the Door's eight values in order.
	 */
	public Door toDoor() {
		Door door = new Door(deviceId, name, address, groupId, status, mode, (byte) 0, visible,
				temperature, humidity, brightness, volume, speed, angle, power, energy,
				model, serial, position, location, visible, level, version);
		door.setChannel(channel);
		door.setIrCode(location);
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

	public int getDeviceType() {
		return groupId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setRoomId(int roomId) {
		this.position = roomId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The family id is kept in status (the family_id column of both tables). */
	public void setFamilyId(int familyId) {
		this.status = familyId;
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
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/** The serial whose RF code is released when the device is deleted. */
	public String getRfCode() {
		return address;
	}

	public void setCode(String code) {
		this.location = code;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public void setStatus1(int value) {
		this.temperature = value;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public void setStatus2(int value) {
		this.humidity = value;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public void setStatus3(int value) {
		this.brightness = value;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setStatus4(int value) {
		this.volume = value;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setStatus5(int value) {
		this.speed = value;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setStatus6(int value) {
		this.angle = value;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setStatus7(int value) {
		this.power = value;
	}

	public int getEnergy() {
		return energy;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}

	public void setStatus8(int value) {
		this.energy = value;
	}

	/** The route (channel) of a multi-way switch, 0 based. */
	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getSwitchState() {
		return channel;
	}

	/** The device status byte (device_status): on/off of a switch. */
	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setDeviceStatus(byte deviceStatus) {
		this.mode = deviceStatus;
	}

	public void setState(byte state) {
		this.mode = state;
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

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}


	public void setSingleFire(boolean singleFire) {
		this.singleFire = singleFire;
	}

	public void setOnlineState(byte onlineState) {
		this.onlineState = onlineState;
	}
}
