/*
 * Describes one camera video record for passing between components. It holds the file, time, type,
 * size, duration and remark data, plus further table columns such as id, download size and state,
 * progress and user. getName/setName, getSize/setSize and getLocalPath/setLocalPath forward to
 * fileName, fileSize and filePath, so each pair and its plain counterpart share one field. Only
 * the first ten fields travel through a Parcel: an unparceled record has id, name2, downloadSize,
 * updateTime, downloadStatus, currentProgress and userId at 0 or null.
 */
package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCVideoRecord implements Parcelable {

	private int channel;
	private String fileName;
	private String filePath;
	private long startTime;
	private long endTime;
	private String thumbnail;
	private byte recordType;
	private long fileSize;
	private int duration;
	private String remark;
	/**
	 * Columns of tb_ipc_video_record (CIPCVideoRecord) that the fields above do not hold.
	 */
	private int id;
	private String name2;
	private long downloadSize;
	private String updateTime;
	private byte downloadStatus;
	private long currentProgress;
	private int userId;

	public IPCVideoRecord() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The record's name on the camera (column name) is its file name.
	 */
	public String getName() {
		return getFileName();
	}

	/**
	 * Writes fileName, so setName and setFileName overwrite each other.
	 */
	public void setName(String name) {
		setFileName(name);
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	/**
	 * The size the camera reports (column total_size) is the file size.
	 */
	public long getSize() {
		return getFileSize();
	}

	/**
	 * Writes fileSize, so setSize and setFileSize overwrite each other.
	 */
	public void setSize(long size) {
		setFileSize(size);
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public byte getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(byte downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public long getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(long currentProgress) {
		this.currentProgress = currentProgress;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Where the record is stored on this device (column local_path).
	 */
	public String getLocalPath() {
		return getFilePath();
	}

	/**
	 * Writes filePath, so setLocalPath and setFilePath overwrite each other.
	 */
	public void setLocalPath(String localPath) {
		setFilePath(localPath);
	}
	
	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public byte getRecordType() {
		return recordType;
	}

	public void setRecordType(byte recordType) {
		this.recordType = recordType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the format that IPCVideoRecord(Parcel) reads back; flags is ignored, and
	 * the download and table columns declared after remark are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(channel);
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeString(thumbnail);
		dest.writeByte(recordType);
		
		dest.writeLong(fileSize);
		dest.writeInt(duration);
		dest.writeString(remark);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them; any field it does not read keeps its
	 * default.
	 */
	public IPCVideoRecord(Parcel in) {
		channel = in.readInt();
		fileName = in.readString();
		filePath = in.readString();
		startTime = in.readLong();
		endTime = in.readLong();
		thumbnail = in.readString();
		recordType = in.readByte();
		
		fileSize = in.readLong();
		duration = in.readInt();
		remark = in.readString();
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild a record from a Parcel.
	 */
	public static final Creator<IPCVideoRecord> CREATOR = new IPCVideoRecordCreator();
}
