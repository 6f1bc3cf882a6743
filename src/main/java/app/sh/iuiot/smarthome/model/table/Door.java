/*
 * Holds one device row as a Parcelable value object that screens can pass between components.
 * Values come in through the field constructor, the setters or the Parcel constructor, and go out
 * through the getters, copy/copyTo and writeToParcel. Each of these paths lists the fields by
 * hand, so a new field must be added to every one of them. The selected flag is set only through
 * setSelected: no copy and no parcel carries it. The alias methods near the end forward to the
 * plain getters and setters and keep no state of their own.
 */
package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Door implements Parcelable {

	private int doorId;
	private String name;
	private String serialNumber;
	private int type;
	private int familyId;
	/**
	 * Raw status byte, written to and read from a Parcel as a single byte; getState, get_status,
	 * setState and setDeviceStatus all reach this same field.
	 */
	private byte status;
	private byte hiddenFlag;
	private boolean enabled;
	/**
	 * UI selection state only: copy, copyTo and the Parcel round trip leave it out, so every
	 * copied or unparceled Door starts with false.
	 */
	private boolean selected;
	
	private int status1;
	private int status2;
	private int status3;
	private int status4;
	private int status5;
	private int status6;
	private int status7;
	private int status8;
	private String remark;
	private String password;
	private int roomId;
	private boolean online;

	private String updateTime;
	private int hoursSinceUpdate;
	private String note;
	private boolean locked;
	private String irCode;
	private int channel;
	

	/**
	 * Calls copy() instead of super.clone(), so the class needs no Cloneable and nothing throws
	 * CloneNotSupportedException; the result shares the same String references.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Every field keeps its default (0, null or false); because name stays null, getName returns
	 * "" until a name is set.
	 */
	public Door() {
		
	}
	
	/**
	 * Only name and updateTime are turned from null into ""; the other strings are stored as
	 * given. locked, irCode and channel are not parameters and keep their defaults of false,
	 * null and 0.
	 */
	public Door(int doorId, String name, String serialNumber, int type, int familyId,
			byte status, byte hiddenFlag, boolean enabled,
			int status1, int status2, int status3, int status4,
			int status5, int status6, int status7, int status8,
			String remark, String password, int roomId, String updateTime,
			boolean online, int hoursSinceUpdate, String note) {
		
		this.doorId = doorId;
		this.name = name == null ? "" : name;
		this.serialNumber = serialNumber;
		this.type = type;
		this.familyId = familyId;
		this.status = status;
		this.hiddenFlag = hiddenFlag;
		this.enabled = enabled;
		
		this.status1 = status1;
		this.status2 = status2;
		this.status3 = status3;
		this.status4 = status4;
		this.status5 = status5;
		this.status6 = status6;
		this.status7 = status7;
		this.status8 = status8;
		this.remark = remark;
		this.password = password;
		this.roomId = roomId;
		this.updateTime = updateTime == null ? "" : updateTime;
		this.online = online;
		this.hoursSinceUpdate = hoursSinceUpdate;
		this.note = note;
		
	}

	/**
	 * Overwrites every field of out except selected with this object's values. out must be
	 * non-null. The field list must stay the same as in copy().
	 */
	public void copyTo(Door out) {
		out.doorId = doorId;
		out.name = name;
		out.familyId = familyId;
		out.hiddenFlag = hiddenFlag;
		out.enabled = enabled;
		out.serialNumber = serialNumber;
		out.type = type;
		out.status = status;
		out.status1 = status1;
		out.status2 = status2;
		out.status3 = status3;
		out.online = online;
		out.status4 = status4;
		out.status5 = status5;
		out.status6 = status6;
		out.status7 = status7;
		out.status8 = status8;
		out.roomId = roomId;
		out.remark = remark;
		out.password = password;
		out.updateTime = updateTime;
		out.hoursSinceUpdate = hoursSinceUpdate;
		out.note = note;
		out.locked = locked;
		out.irCode = irCode;
		out.channel = channel;
	}
	
	/**
	 * Builds a new Door and assigns the same fields that copyTo writes, so selected is false in
	 * the result.
	 */
	public Door copy() {
		Door out = null;
		try {
			out = new Door();
			out.doorId = doorId;
			out.name = name;
			out.familyId = familyId;
			out.hiddenFlag = hiddenFlag;
			out.enabled = enabled;
			out.serialNumber = serialNumber;
			out.type = type;
			out.status = status;
			out.status1 = status1;
			out.status2 = status2;
			out.status3 = status3;
			out.online = online;
			out.status4 = status4;
			out.status5 = status5;
			out.status6 = status6;
			out.status7 = status7;
			out.status8 = status8;
			out.roomId = roomId;
			out.remark = remark;
			out.password = password;
			out.updateTime = updateTime;
			out.hoursSinceUpdate = hoursSinceUpdate;
			out.note = note;
			out.locked = locked;
			out.irCode = irCode;
			out.channel = channel;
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
	 * Returns "" for both null and empty, so callers never see null, even though setName and the
	 * Parcel constructor can store null.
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


	public byte getHiddenFlag() {
		return hiddenFlag;
	}


	public void setHiddenFlag(byte hiddenFlag) {
		this.hiddenFlag = hiddenFlag;
	}


	public boolean isEnabled() {
		return enabled;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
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


	public int getRoomId() {
		return roomId;
	}


	public void setRoomId(int roomId) {
		this.roomId = roomId;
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


	public boolean isOnline() {
		return online;
	}


	public void setOnline(boolean online) {
		this.online = online;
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


	public String getIrCode() {
		return irCode;
	}


	public void setIrCode(String irCode) {
		this.irCode = irCode;
	}

	
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * Only id, name, sn, type, family_id and status are printed, each on its own line; the result
	 * begins with a newline.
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
	 * The write order here is the wire format: Door(Parcel) must read the same types in the same
	 * order. serialNumber comes before name, and booleans go out as 1 or 0 bytes. selected is not
	 * written, and flags is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(doorId);
		dest.writeString(serialNumber);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(familyId);
		dest.writeByte(status);
		dest.writeByte(hiddenFlag);
		dest.writeByte(enabled ? (byte)1 : 0);
		
		dest.writeInt(status1);
		dest.writeInt(status2);
		dest.writeInt(status3);
		dest.writeInt(status4);
		dest.writeInt(status5);
		dest.writeInt(status6);
		dest.writeInt(status7);
		dest.writeInt(status8);
		dest.writeInt(roomId);
		dest.writeString(remark);
		dest.writeString(password);
		dest.writeByte(online ? (byte)1 : 0);
		
		dest.writeString(updateTime);
		dest.writeInt(hoursSinceUpdate);
		dest.writeString(note);
		dest.writeByte(locked ? (byte)1 : 0);
		dest.writeString(irCode);
		dest.writeInt(channel);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; a boolean is true only when
	 * its byte is 1. Unlike the field constructor, this one keeps a null name or updateTime as
	 * null.
	 */
	public Door(Parcel in) {
		doorId = in.readInt();
		serialNumber = in.readString();
		name = in.readString();
		type = in.readInt();
		familyId = in.readInt();
		status = in.readByte();
		hiddenFlag = in.readByte();
		enabled = in.readByte() == 1;
		status1 = in.readInt();
		status2 = in.readInt();
		status3 = in.readInt();
		status4 = in.readInt();
		status5 = in.readInt();
		status6 = in.readInt();
		status7 = in.readInt();
		status8 = in.readInt();
		roomId = in.readInt();
		remark = in.readString();
		password = in.readString();
		online = in.readByte() == 1;
		
		updateTime = in.readString();
		hoursSinceUpdate = in.readInt();
		note = in.readString();
		locked = in.readByte() == 1;
		irCode = in.readString();
		channel = in.readInt();
	}

	// Second names the screens call for the fields above. The fields hold the server's device
	// columns (tb_ir): ir_hidden_flag, status_1..8, room_id, update_time, delta_time (hours since the
	// last report) and ir_code; channel is the 0-based position of a switch or outlet channel.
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

	/**
	 * The switch state is taken from status3, so setStatus3 changes what this returns.
	 */
	public int getSwitchStatus() {
		return getStatus3();
	}

	/**
	 * Same value as getChannel, the 0-based channel position.
	 */
	public int getPos() {
		return getChannel();
	}

	public String getLastUpdateTime() {
		return getUpdateTime();
	}

	/**
	 * Being bound is stored in enabled, so isEnabled reports what was set here.
	 */
	public void setBound(boolean bound) {
		setEnabled(bound);
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild a Door from a Parcel.
	 */
	public static final Creator<Door> CREATOR = new DoorCreator();
}
