package app.sh.iuiot.smarthome.model.table;

/**
 * A user's file sharing settings (tb_ftp_setting): the user id, a Wi-Fi only flag, the save path
 * and the is_view_img switch. No value is checked.
 */
public class FtpSetting {

	private int userId;
	private boolean wifiOnly;
	private String savePath;
	private boolean viewImage;
	public FtpSetting() {
		
	}
	
	public FtpSetting(int userId, boolean wifiOnly, String savePath, boolean viewImage) {
		this.userId = userId;
		this.wifiOnly = wifiOnly;
		this.savePath = savePath;
		this.viewImage = viewImage;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean isWifiOnly() {
		return wifiOnly;
	}

	public void setWifiOnly(boolean wifiOnly) {
		this.wifiOnly = wifiOnly;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public boolean isViewImage() {
		return viewImage;
	}

	public void setViewImage(boolean viewImage) {
		this.viewImage = viewImage;
	}
	
	
}
