/*
 * Holds one camera channel as built by HCDevice.fromJson: its record id, display name, channel
 * number and the id of its parent device, plus an enabled flag that this parsing leaves false.
 */
package app.sh.iuiot.app.playback;

public class HCChannel {
	private int id;
	private String name;
	private int channelNo;
	private int deviceId;
	private boolean enabled;
	
	public HCChannel() {
		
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

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}
