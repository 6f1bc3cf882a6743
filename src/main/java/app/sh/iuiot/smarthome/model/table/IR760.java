/*
 * Holds one IR scheme entry as a Parcelable: id, remote id, name, hidden and active flags, status
 * byte, type, sort index, key count and flags. setCode, setName and setCommand only forward to
 * setRemoteId, setIrName and setStatus. Every field goes through the Parcel in a fixed order, so
 * an unparceled copy matches the original.
 */
package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;

public class IR760 implements Parcelable {

	/**
	 * irId and type start at -1, not 0, on a new object; the Parcel carries them, so an unparceled
	 * copy keeps whatever was set.
	 */
	private int irId = -1;
	private String remoteId;
	private String irName;
	private boolean hidden;
	private byte status;
	private int type = -1;
	private boolean active;
	private int sortIndex;
	private int keyCount;
	private int flags;
	
	public IR760() {
		
	}
	
	
	
	public int getIrId() {
		return irId;
	}



	public void setIrId(int irId) {
		this.irId = irId;
	}



	public String getRemoteId() {
		return remoteId;
	}



	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}



	public String getIrName() {
		return irName;
	}



	public void setIrName(String irName) {
		this.irName = irName;
	}



	public boolean isHidden() {
		return hidden;
	}



	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public int getKeyCount() {
		return keyCount;
	}

	public void setKeyCount(int keyCount) {
		this.keyCount = keyCount;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/** The code (serial number) of the IR transmitter a scheme belongs to. */
	public void setCode(String code) {
		setRemoteId(code);
	}

	public void setName(String name) {
		setIrName(name);
	}

	/** The command byte of a scheme, kept as its status. */
	public void setCommand(byte command) {
		setStatus(command);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags parameter shadows the field, hence this.flags. type is written after status,
	 * so an unparceled IR760 keeps its type.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(irId);
		dest.writeString(remoteId);
		dest.writeString(irName);
		dest.writeByte(hidden ? (byte)1 : 0);
		dest.writeByte(status);
		dest.writeInt(type);
		dest.writeByte(active ? (byte)1 : 0);
		dest.writeInt(sortIndex);
		dest.writeInt(keyCount);
		dest.writeInt(this.flags);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them; hidden and active are true only when
	 * their byte is 1.
	 */
	public IR760(Parcel in) {
		irId = in.readInt();
		remoteId = in.readString();
		irName = in.readString();
		hidden = in.readByte() == 1;
		status = in.readByte();
		type = in.readInt();
		active = in.readByte() == 1 ? true : false;
		sortIndex = in.readInt();
		keyCount = in.readInt();
		flags = in.readInt();
	}
	
	/**
	 * Android looks up this public static field named CREATOR to rebuild an IR760 from a Parcel.
	 */
	public static final Creator<IR760> CREATOR = new IR760Creator();

	/**
	 * Both irId and remoteId are printed under an "id" label; the first is irId and the second is
	 * remoteId.
	 */
	@Override
	public String toString() {
		String msg = "";
		msg += "id===" + irId;
		msg += "===type===" + type;
		msg += "===_ir_name===" + irName;
		msg += "===id===" + remoteId;
		msg += "===_ir_hidden_flag===" + hidden;
		msg += "===_status===" + status;
		return msg;
	}
}
