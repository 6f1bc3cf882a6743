package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Door record passed between components as a Parcelable. The parcel layout, copy() and copyTo()
 * must each list the same fields. selected is left out of all three, so copies and unparceled
 * doors start unselected.
 */
public class Door implements Parcelable {

	private int doorId;
	private String name;
	private String serialNumber;
	private int type;
	private int familyId;
	private byte status;
	private byte secondStatus;
	private boolean enabled;
	private boolean selected;
	
	private int openDelay;
	private int closeDelay;
	private int alarmLevel;
	private int lockMode;
	private int ringVolume;
	private int ringTone;
	private int pushSwitch;
	private int sensorLevel;
	private String remark;
	private String password;
	private int sortIndex;
	private boolean online;

	private String location;
	private int level;
	private String note;
	private boolean locked;
	private String extraInfo;
	private int groupId;
	

	/**
	 * Delegates to copy() instead of super.clone(), so no CloneNotSupportedException can arise and
	 * the result has the same fields as copy().
	 */
	@Override
	public Object clone() {
		return copy();
	}

	public Door() {
		
	}
	
	/**
	 * Only name and location are turned from null into ""; the other strings are stored as given.
	 * locked, extraInfo and groupId are not parameters and keep their defaults of false, null and
	 * 0.
	 */
	public Door(int doorId, String name, String serialNumber, int type, int familyId,
			byte status, byte secondStatus, boolean enabled,
			int openDelay, int closeDelay, int alarmLevel, int lockMode,
			int ringVolume, int ringTone, int pushSwitch, int sensorLevel,
			String remark, String password, int sortIndex, String location,
			boolean online, int level, String note) {
		
		this.doorId = doorId;
		this.name = name == null ? "" : name;
		this.serialNumber = serialNumber;
		this.type = type;
		this.familyId = familyId;
		this.status = status;
		this.secondStatus = secondStatus;
		this.enabled = enabled;
		
		this.openDelay = openDelay;
		this.closeDelay = closeDelay;
		this.alarmLevel = alarmLevel;
		this.lockMode = lockMode;
		this.ringVolume = ringVolume;
		this.ringTone = ringTone;
		this.pushSwitch = pushSwitch;
		this.sensorLevel = sensorLevel;
		this.remark = remark;
		this.password = password;
		this.sortIndex = sortIndex;
		this.location = location == null ? "" : location;
		this.online = online;
		this.level = level;
		this.note = note;
		
	}

	/**
	 * Overwrites every field of out except selected. Strings are shared references, which is
	 * enough because String is immutable.
	 */
	public void copyTo(Door out) {
		out.doorId = doorId;
		out.name = name;
		out.familyId = familyId;
		out.secondStatus = secondStatus;
		out.enabled = enabled;
		out.serialNumber = serialNumber;
		out.type = type;
		out.status = status;
		out.openDelay = openDelay;
		out.closeDelay = closeDelay;
		out.alarmLevel = alarmLevel;
		out.online = online;
		out.lockMode = lockMode;
		out.ringVolume = ringVolume;
		out.ringTone = ringTone;
		out.pushSwitch = pushSwitch;
		out.sensorLevel = sensorLevel;
		out.sortIndex = sortIndex;
		out.remark = remark;
		out.password = password;
		out.location = location;
		out.level = level;
		out.note = note;
		out.locked = locked;
		out.extraInfo = extraInfo;
		out.groupId = groupId;
	}
	
	/**
	 * Builds a new Door from the same field list as copyTo(); keep the two lists in step when
	 * adding a field.
	 */
	public Door copy() {
		Door out = null;
		try {
			out = new Door();
			out.doorId = doorId;
			out.name = name;
			out.familyId = familyId;
			out.secondStatus = secondStatus;
			out.enabled = enabled;
			out.serialNumber = serialNumber;
			out.type = type;
			out.status = status;
			out.openDelay = openDelay;
			out.closeDelay = closeDelay;
			out.alarmLevel = alarmLevel;
			out.online = online;
			out.lockMode = lockMode;
			out.ringVolume = ringVolume;
			out.ringTone = ringTone;
			out.pushSwitch = pushSwitch;
			out.sensorLevel = sensorLevel;
			out.sortIndex = sortIndex;
			out.remark = remark;
			out.password = password;
			out.location = location;
			out.level = level;
			out.note = note;
			out.locked = locked;
			out.extraInfo = extraInfo;
			out.groupId = groupId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	public int getDoorId() {
		return doorId;
	}


	public void setDoorId(int doorId) {
		this.doorId = doorId;
	}


	/**
	 * Returns "" for both null and empty, so callers never get null here, even after setName(null)
	 * or unparceling a null name.
	 */
	public String getName() {
		return TextUtils.isEmpty(name) ? "" : name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getSerialNumber() {
		return serialNumber;
	}


	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getFamilyId() {
		return familyId;
	}


	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}


	public byte getStatus() {
		return status;
	}


	public void setStatus(byte status) {
		this.status = status;
	}


	public byte getSecondStatus() {
		return secondStatus;
	}


	public void setSecondStatus(byte secondStatus) {
		this.secondStatus = secondStatus;
	}


	public boolean isEnabled() {
		return enabled;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	public int getLockMode() {
		return lockMode;
	}


	public void setLockMode(int lockMode) {
		this.lockMode = lockMode;
	}


	public int getRingVolume() {
		return ringVolume;
	}


	public void setRingVolume(int ringVolume) {
		this.ringVolume = ringVolume;
	}


	public int getRingTone() {
		return ringTone;
	}


	public void setRingTone(int ringTone) {
		this.ringTone = ringTone;
	}


	public int getPushSwitch() {
		return pushSwitch;
	}


	public void setPushSwitch(int pushSwitch) {
		this.pushSwitch = pushSwitch;
	}


	public int getSensorLevel() {
		return sensorLevel;
	}


	public void setSensorLevel(int sensorLevel) {
		this.sensorLevel = sensorLevel;
	}


	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public int getSortIndex() {
		return sortIndex;
	}


	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}


	public int getOpenDelay() {
		return openDelay;
	}


	public void setOpenDelay(int openDelay) {
		this.openDelay = openDelay;
	}


	public int getCloseDelay() {
		return closeDelay;
	}


	public void setCloseDelay(int closeDelay) {
		this.closeDelay = closeDelay;
	}


	public int getAlarmLevel() {
		return alarmLevel;
	}


	public void setAlarmLevel(int alarmLevel) {
		this.alarmLevel = alarmLevel;
	}


	public boolean isOnline() {
		return online;
	}


	public void setOnline(boolean online) {
		this.online = online;
	}


	public String getLocation() {
		return location;
	}


	public void setLocation(String location) {
		this.location = location;
	}


	public int getLevel() {
		return level;
	}


	public void setLevel(int level) {
		this.level = level;
	}


	public String getNote() {
		return note;
	}


	public void setNote(String note) {
		this.note = note;
	}


	public boolean isLocked() {
		return locked;
	}


	public void setLocked(boolean locked) {
		this.locked = locked;
	}


	public String getExtraInfo() {
		return extraInfo;
	}


	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * Covers only the identity and status fields. Each entry starts with a newline, so the text
	 * itself begins with one.
	 */
	@Override
	public String toString() {
		String msg = "";
		msg += "\nid=" + doorId;
		msg += "\n name=" + name;
		msg += "\n sn=" + serialNumber;
		msg += "\n type=" + type;
		msg += "\n family_id=" + familyId;
		msg += "\n status=" + status;
		return msg;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the parcel layout, and Door(Parcel) must read the same types in the same
	 * order. serialNumber is written before name, unlike the field order. Booleans are written as
	 * a single byte, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(doorId);
		dest.writeString(serialNumber);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(familyId);
		dest.writeByte(status);
		dest.writeByte(secondStatus);
		dest.writeByte(enabled ? (byte)1 : 0);
		
		dest.writeInt(openDelay);
		dest.writeInt(closeDelay);
		dest.writeInt(alarmLevel);
		dest.writeInt(lockMode);
		dest.writeInt(ringVolume);
		dest.writeInt(ringTone);
		dest.writeInt(pushSwitch);
		dest.writeInt(sensorLevel);
		dest.writeInt(sortIndex);
		dest.writeString(remark);
		dest.writeString(password);
		dest.writeByte(online ? (byte)1 : 0);
		
		dest.writeString(location);
		dest.writeInt(level);
		dest.writeString(note);
		dest.writeByte(locked ? (byte)1 : 0);
		dest.writeString(extraInfo);
		dest.writeInt(groupId);
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Any byte other than 1 reads as false. A new
	 * field must go at the same position in both methods.
	 */
	public Door(Parcel in) {
		doorId = in.readInt();
		serialNumber = in.readString();
		name = in.readString();
		type = in.readInt();
		familyId = in.readInt();
		status = in.readByte();
		secondStatus = in.readByte();
		enabled = in.readByte() == 1;
		openDelay = in.readInt();
		closeDelay = in.readInt();
		alarmLevel = in.readInt();
		lockMode = in.readInt();
		ringVolume = in.readInt();
		ringTone = in.readInt();
		pushSwitch = in.readInt();
		sensorLevel = in.readInt();
		sortIndex = in.readInt();
		remark = in.readString();
		password = in.readString();
		online = in.readByte() == 1;
		
		location = in.readString();
		level = in.readInt();
		note = in.readString();
		locked = in.readByte() == 1;
		extraInfo = in.readString();
		groupId = in.readInt();
	}

	// The names the screens call, over the fields above: status_1..3 of the server's device are
	// openDelay, closeDelay and alarmLevel (DoorListLoaderCallback), room_id is sortIndex,
	// update_time is location, delta_time (hours since the last report) is level and the 0-based
	// position of a switch or outlet channel is groupId.
	public int getId() {
		return getDoorId();
	}

	public void setId(int id) {
		setDoorId(id);
	}

	/** A bound device has a server id above 0 (unbinding sets it to 0). */
	public int getBindId() {
		return getDoorId();
	}

	public String getSn() {
		return getSerialNumber();
	}

	public int getDeviceType() {
		return getType();
	}

	public String get_name() {
		return getName();
	}

	public byte get_status() {
		return getStatus();
	}

	public byte getState() {
		return getStatus();
	}

	public void setState(byte state) {
		setStatus(state);
	}

	public void setDeviceStatus(byte state) {
		setStatus(state);
	}

	public int getStatus1() {
		return getOpenDelay();
	}

	public int getStatus2() {
		return getCloseDelay();
	}

	public int getStatus3() {
		return getAlarmLevel();
	}

	public int getSwitchStatus() {
		return getAlarmLevel();
	}

	public int getChannel() {
		return getGroupId();
	}

	public int getPos() {
		return getGroupId();
	}

	public void setRoomId(int roomId) {
		setSortIndex(roomId);
	}

	public String getLastUpdateTime() {
		return getLocation();
	}

	public int getHoursSinceUpdate() {
		return getLevel();
	}

	public String getIrCode() {
		return getExtraInfo();
	}

	public void setBound(boolean bound) {
		setEnabled(bound);
	}

	/** The mark of the row long-pressed last. */
	public boolean isLowerPower() {
		return isSelected();
	}

	public void setLowerPower(boolean mark) {
		setSelected(mark);
	}

	/**
	 * Android looks up this public static final field by name to rebuild a Door from a Parcel.
	 */
	public static final Creator<Door> CREATOR = new DoorCreator();
}
