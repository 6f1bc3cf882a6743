package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recorded video file from a camera channel, passed between components as a Parcelable.
 */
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

	public IPCVideoRecord() {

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
	 * This field order is the parcel layout, and the Parcel constructor must read the same types
	 * in the same order. recordType is one byte, startTime, endTime and fileSize are longs, and
	 * duration is an int.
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
	 * Mirrors writeToParcel exactly. Reordering or retyping either side shifts every later field.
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
	 * Android finds this public static final CREATOR by name when unparceling.
	 */
	public static final Creator<IPCVideoRecord> CREATOR = new IPCVideoRecordCreator();
}
