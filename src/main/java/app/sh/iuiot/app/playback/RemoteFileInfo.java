package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.NET_DVR_TIME;

import java.util.Calendar;

/**
 * 远程文件信息
 * 
 */
public class RemoteFileInfo {
	/**
	 * 文件名称
	 */
	private String		fileName;
	/**
	 * 文件类型
	 */
	private int			type;
	/**
	 * 文件大小
	 */
	private int			size;
	/**
	 * 开始时间
	 */

	private Calendar	startTime;
	/**
	 * 结束时间
	 */

	private Calendar	endTime;
	// 开始时间
	private NET_DVR_TIME	startDvrTime;
	// 停止时间
	private NET_DVR_TIME	stopDvrTime;
	// 结束时间
	private NET_DVR_TIME	endDvrTime;

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * @return the startTime
	 */
	public Calendar getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public Calendar getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(Calendar endTime) {
		this.endTime = endTime;
	}

	public NET_DVR_TIME getStartDvrTime() {
		return startDvrTime;
	}

	public void setStartDvrTime(NET_DVR_TIME startDvrTime) {
		this.startDvrTime = startDvrTime;
	}

	public NET_DVR_TIME getStopDvrTime() {
		return stopDvrTime;
	}

	public void setStopDvrTime(NET_DVR_TIME stopDvrTime) {
		this.stopDvrTime = stopDvrTime;
	}

	public NET_DVR_TIME getEndDvrTime() {
		return endDvrTime;
	}

	public void setEndDvrTime(NET_DVR_TIME endDvrTime) {
		this.endDvrTime = endDvrTime;
	}
}
