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
	private boolean selected;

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
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
