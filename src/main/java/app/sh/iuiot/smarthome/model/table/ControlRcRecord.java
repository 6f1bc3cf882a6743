package app.sh.iuiot.smarthome.model.table;

/**
 * The last state of an air-con remote (tb_control_rc_record): tag as channel, step as index,
 * update_time as name, is_power as flags; the code is the device id.
 */
public class ControlRcRecord {
	private int id;
	private int code;
	private int channel;
	private int index;
	private String name;
	private int flags;

	public ControlRcRecord() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/** The tag column, held as channel. */
	public int getTag() {
		return channel;
	}

	/** The step column, held as index. */
	public int getStep() {
		return index;
	}

	/** The is_power column, held as flags. */
	public int getIsPower() {
		return flags;
	}
}
