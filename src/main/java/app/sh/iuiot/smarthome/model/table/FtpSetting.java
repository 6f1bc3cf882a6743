package app.sh.iuiot.smarthome.model.table;

/**
 * Plain holder for port, address, a secure flag and an upload switch. No value is checked, so port
 * may lie outside 0 to 65535.
 */
public class FtpSetting {

	private int port;
	private boolean secure;
	private String address;
	private boolean uploadEnabled;
	public FtpSetting() {
		
	}
	
	public FtpSetting(int port, boolean secure, String address, boolean uploadEnabled) {
		this.port = port;
		this.secure = secure;
		this.address = address;
		this.uploadEnabled = uploadEnabled;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isUploadEnabled() {
		return uploadEnabled;
	}

	public void setUploadEnabled(boolean uploadEnabled) {
		this.uploadEnabled = uploadEnabled;
	}

	// The settings screen's names for the same fields (tb_ftp_setting: user_id, is_wifi,
	// save_path, is_view_img).
	public void setUserId(int userId) {
		setPort(userId);
	}

	public boolean isWifiOnly() {
		return isSecure();
	}

	public void setWifiOnly(boolean wifiOnly) {
		setSecure(wifiOnly);
	}

	public String getSavePath() {
		return getAddress();
	}

	public void setSavePath(String savePath) {
		setAddress(savePath);
	}

	public void setEnabled(boolean enabled) {
		setUploadEnabled(enabled);
	}
	
	
}
