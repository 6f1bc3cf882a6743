package app.sh.iuiot.smarthome.model.table;

/**
 * The last state of an air-con remote (tb_control_rc_record), one row per device id.
 */
public class ControlRcRecord {
	private int id;
	private int deviceId;
	private int tag;
	private int step;
	private String updateTime;
	private int isPower;

	public ControlRcRecord() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setIsPower(int isPower) {
		this.isPower = isPower;
	}

	/** The tag column. */
	public int getTag() {
		return tag;
	}

	/** The step column. */
	public int getStep() {
		return step;
	}

	/** The is_power column. */
	public int getIsPower() {
		return isPower;
	}
}
