package app.sh.iuiot.smarthome.model.table;

/**
 * An IR appliance of a room (tb_device): its remote (rc_id), its type and its room.
 * The server sends the name as "description".
 */
public class Device {
	private int id;
	private String name;
	private int rcId;
	private int typeId;
	private int roomId;
	private boolean enabled;

	public Device() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The bound remote; 0 or less when none is bound. */
	public int getRcId() {
		return rcId;
	}

	public void setRcId(int rcId) {
		this.rcId = rcId;
	}

	/** Appliance category (5 audio, 16 custom, ...). */
	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/** The selected appliance of the list. */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getLabel() {
		return name;
	}

	public void setLabel(String value) {
		this.name = value;
	}

	public int getCode() {
		return rcId;
	}

	public void setCode(int value) {
		this.rcId = value;
	}

	public int getCount() {
		return typeId;
	}

	public void setCount(int value) {
		this.typeId = value;
	}

	public int getLevel() {
		return roomId;
	}

	public void setLevel(int value) {
		this.roomId = value;
	}
}
