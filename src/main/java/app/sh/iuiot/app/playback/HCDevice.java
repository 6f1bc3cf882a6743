/*
 * Holds one camera's connection settings, its channel list, connection and playback flags, and a
 * playback time window. fromJson builds an instance from a server JSON object, filling defaults
 * for a missing port or frame flag, and the lookup methods search the channel list it builds. The
 * time window is kept twice, as Calendar objects and as NET_DVR_TIME structs from the netsdk
 * library; setTimeRange, fillTimesFromCalendars and setDefaultTimeRange rebuild the structs from
 * the calendars, while the plain setters change one form only.
 */
package app.sh.iuiot.app.playback;

import android.os.Parcel;

import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Utils;

import com.hikvision.netsdk.NET_DVR_TIME;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class HCDevice {
	private int id;
	private String name;
	/**
	 * Defaults for type, port, login name, password and frame flag match the values the add form
	 * shows for a new camera.
	 */
	private int type = 1;
	private String ip;
	private int port = 8000;
	private String loginName = "admin";
	private String loginPwd = "12345";
	private int channelNums;
	private int frameFlag = 0;
	/**
	 * -1 means no channel is selected; getChannelAt returns null for it.
	 */
	private int selectedChannelIndex = -1;
	private int channelType = 33;
	private int streamMode = 33;
	/**
	 * Stays null unless set directly or fromJson finds a non-empty channels array.
	 */
	private ArrayList<HCChannel> channels;
	private boolean connected;
	private boolean playing;
	/**
	 * Rebuilt as new objects from the calendars by the time-range methods; setStartCalendar or
	 * setEndCalendar alone leaves these unchanged.
	 */
	private NET_DVR_TIME startTime;
	private NET_DVR_TIME endTime;
	private Calendar startCalendar;
	private Calendar endCalendar;
	
	public HCDevice() {
		
	}
	
	public HCDevice(Parcel in) {
		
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getLoginPwd() {
		return loginPwd;
	}
	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}
	public int getChannelNums() {
		return channelNums;
	}
	public void setChannelNums(int channelNums) {
		this.channelNums = channelNums;
	}

	public int getFrameFlag() {
		return frameFlag;
	}

	public void setFrameFlag(int frameFlag) {
		this.frameFlag = frameFlag;
	}

	public int getSelectedChannelIndex() {
		return selectedChannelIndex;
	}

	public void setSelectedChannelIndex(int selectedChannelIndex) {
		this.selectedChannelIndex = selectedChannelIndex;
	}

	public ArrayList<HCChannel> getChannels() {
		return channels;
	}

	public void setChannels(ArrayList<HCChannel> channels) {
		this.channels = channels;
	}

	/**
	 * Returns null for a negative index or any index at or past the list size.
	 */
	public HCChannel getChannelAt(int index) {
		if (index < 0 || Utils.sizeOfList(this.channels) <= index) {
			return null;
		}
		return this.channels.get(index);
	}
	
	/**
	 * Linear scan returning the first channel with the id, so with duplicate ids the earliest
	 * wins; null for no channels or no match.
	 */
	public HCChannel findChannelById(int id) {
		int size = Utils.sizeOfList(this.channels);
		if (size > 0) {
			HCChannel c = null;
			for (int i = 0; i < size; i++) {
				c = this.channels.get(i);
				if (c.getId() == id) {
					return c;
				} 
			}
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Same scan as findChannelById, matched on channel number instead.
	 */
	public HCChannel findChannelByNo(int channelNo) {
		int size = Utils.sizeOfList(this.channels);
		if (size > 0) {
			HCChannel c = null;
			for (int i = 0; i < size; i++) {
				c = this.channels.get(i);
				if (c.getChannelNo() == channelNo) {
					return c;
				} 
			}
			return null;
		} else {
			return null;
		}
	}
	
	public static HCDevice fromJson(JSONObject info) {
		HCDevice d = new HCDevice();
		d.setId(JSON.getInt(info, "id"));
		// Port and frame flag fall back to 8000 and 0 when absent, the same defaults as the field
		// initializers.
		d.setPort(JSON.getIntOrDefault(info, "port", 8000));
		d.setFrameFlag(JSON.getIntOrDefault(info, "frameFlag", 0));
		d.setChannelNums(JSON.getInt(info, "channelNums"));
		d.setName(JSON.getString(info, "name"));
		d.setType(JSON.getInt(info, "type"));
		d.setLoginName(JSON.getString(info, "loginName"));
		d.setLoginPwd(JSON.getString(info, "loginPwd"));
		d.setIp(JSON.getString(info, "ip"));
		// Device keys are camelCase while the channel number key is channel_no; enabled is not
		// read, so every parsed channel starts disabled.
		JSONArray array = JSON.getJSONArray(info, "channels");
		if (array != null && array.length() > 0) {
			int length = array.length();
			ArrayList<HCChannel> channels = new ArrayList<HCChannel>(length);
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = JSON.getJSONObjectAt(array, i);
				// Null entries are skipped, so the list can be shorter than the array.
				if (jsonObject != null) {
					HCChannel channel = new HCChannel();
					// Depends on the device id having been set above.
					channel.setDeviceId(d.getId());
					channel.setId(JSON.getInt(jsonObject, "id"));
					channel.setChannelNo(JSON.getInt(jsonObject, "channel_no"));
					channel.setName(JSON.getString(jsonObject, "name"));
					channels.add(channel);
				}
			}
			// With no array or an empty one, channels is left null.
			d.setChannels(channels);
		}
		return d;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	/**
	 * Needs equal ids first; then ip, login name and password compare ignoring case, and port and
	 * frame flag exactly. Name, type, channel count and channels are not compared, so a renamed
	 * camera still counts as the same device. A mismatch after equal ids also prints a line.
	 */
	public boolean isSameDevice(HCDevice d) {
		if (d != null && d.getId() == this.getId()) {
			if (d.getIp().equalsIgnoreCase(this.ip) 
					&& d.getPort() == this.port 
					&& d.getLoginName().equalsIgnoreCase(this.loginName) 
					&& d.getLoginPwd().equalsIgnoreCase(this.loginPwd)
					&& d.getFrameFlag() == this.frameFlag) {
				return true;
			} else {
				System.out.println("HCDevice isEqual =false");
			} 
		}
		return false;
	}
	
	/**
	 * Prints the object, then its six fields on one line without a trailing newline.
	 */
	public void printTime(NET_DVR_TIME time) {
		System.out.println("time===" + time);
		if (time != null) {
			System.out.print("y=" + time.dwYear + ";m=" + time.dwMonth + ";d=" + time.dwDay + ";h=" + time.dwHour + ";m=" + time.dwMinute + ";s=" + time.dwSecond);
		}
	}

	public NET_DVR_TIME getStartTime() {
		return startTime;
	}

	public void setStartTime(NET_DVR_TIME startTime) {
		this.startTime = startTime;
	}

	public NET_DVR_TIME getEndTime() {
		return endTime;
	}

	public void setEndTime(NET_DVR_TIME endTime) {
		this.endTime = endTime;
	}

	public Calendar getStartCalendar() {
		return startCalendar;
	}

	public void setStartCalendar(Calendar startCalendar) {
		this.startCalendar = startCalendar;
	}

	public Calendar getEndCalendar() {
		return endCalendar;
	}

	public void setEndCalendar(Calendar endCalendar) {
		this.endCalendar = endCalendar;
	}
	
	/**
	 * A null for either calendar leaves both calendars and both structs untouched.
	 */
	public void setTimeRange(Calendar startCalendar, Calendar endCalendar) {
		if (startCalendar == null || endCalendar == null) {
			return;
		}
		this.startCalendar = startCalendar;
		this.endCalendar = endCalendar;
		this.fillTimesFromCalendars();
	}

	/**
	 * Both calendars must be set before this call. Calendar months count from 0, hence the +1:
	 * January gives dwMonth 1. New structs are created, so any struct fetched earlier keeps its
	 * old values.
	 */
	public void fillTimesFromCalendars() {
		int startYear = this.startCalendar.get(Calendar.YEAR);
		int startMonth = this.startCalendar.get(Calendar.MONTH) + 1;
		int startDay = this.startCalendar.get(Calendar.DAY_OF_MONTH);
		int startHour = this.startCalendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = this.startCalendar.get(Calendar.MINUTE);
		int startSecond = this.startCalendar.get(Calendar.SECOND);
		
		this.startTime = new NET_DVR_TIME();
		this.startTime.dwYear = startYear;
		this.startTime.dwMonth = startMonth;
		this.startTime.dwDay = startDay;
		this.startTime.dwHour = startHour;
		this.startTime.dwMinute = startMinute;
		this.startTime.dwSecond = startSecond;
		
		int endYear = this.endCalendar.get(Calendar.YEAR);
		int endMonth = this.endCalendar.get(Calendar.MONTH) + 1;
		int endDay = this.endCalendar.get(Calendar.DAY_OF_MONTH);
		int endHour = this.endCalendar.get(Calendar.HOUR_OF_DAY);
		int endMinute = this.endCalendar.get(Calendar.MINUTE);
		int endSecond = this.endCalendar.get(Calendar.SECOND);
		
		this.endTime = new NET_DVR_TIME();
		this.endTime.dwYear = endYear;
		this.endTime.dwMonth = endMonth;
		this.endTime.dwDay = endDay;
		this.endTime.dwHour = endHour;
		this.endTime.dwMinute = endMinute;
		this.endTime.dwSecond = endSecond;
	}
	
	/**
	 * Fills only what is missing: no end calendar means now, no start calendar means exactly
	 * 86400000 ms (24 hours) before the end. Example: an end at 10:30:00 gives a start at 10:30:00
	 * the previous day, or an hour off if a daylight-saving change falls in between. Both structs
	 * are then rebuilt.
	 */
	public void setDefaultTimeRange() {
		if (this.endCalendar == null) {
			this.endCalendar = Calendar.getInstance();
		}
		int endYear = this.endCalendar.get(Calendar.YEAR);
		int endMonth = this.endCalendar.get(Calendar.MONTH) + 1;
		int endDay = this.endCalendar.get(Calendar.DAY_OF_MONTH);
		int endHour = this.endCalendar.get(Calendar.HOUR_OF_DAY);
		int endMinute = this.endCalendar.get(Calendar.MINUTE);
		int endSecond = this.endCalendar.get(Calendar.SECOND);
		
		// The end calendar is settled first because the default start is derived from it.
		if (this.startCalendar == null) {
			// 默认开始时间为结束时间前一天
			long startTimestamp = this.endCalendar.getTimeInMillis();
			startTimestamp -= 86400000;
			this.startCalendar = Calendar.getInstance();
			this.startCalendar.setTimeInMillis(startTimestamp);
		}
		StringBuilder strBuilder = new StringBuilder();
		int startYear = this.startCalendar.get(Calendar.YEAR);
		int startMonth = this.startCalendar.get(Calendar.MONTH) + 1;
		int startDay = this.startCalendar.get(Calendar.DAY_OF_MONTH);
		int startHour = this.startCalendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = this.startCalendar.get(Calendar.MINUTE);
		int startSecond = this.startCalendar.get(Calendar.SECOND);
		this.startTime = new NET_DVR_TIME();
		this.startTime.dwYear = startYear;
		this.startTime.dwMonth = startMonth;
		this.startTime.dwDay = startDay;
		this.startTime.dwHour = startHour;
		this.startTime.dwMinute = startMinute;
		this.startTime.dwSecond = startSecond;
		
		this.endTime = new NET_DVR_TIME();
		this.endTime.dwYear = endYear;
		this.endTime.dwMonth = endMonth;
		this.endTime.dwDay = endDay;
		this.endTime.dwHour = endHour;
		this.endTime.dwMinute = endMinute;
		this.endTime.dwSecond = endSecond;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}
	
	public int getStreamMode() {
		return streamMode;
	}

	public void setStreamMode(int streamMode) {
		this.streamMode = streamMode;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
	
	/**
	 * Builds a summary with the password masked and prints it to standard output on every call
	 * before returning it; name and channels are left out.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("HCDevice onResume ip:").append(this.ip).append(";")
		.append("port:").append(this.port).append(";")
		.append("loginName:").append(this.loginName).append(";")
		.append("loginPwd:").append("******").append(";")
		.append("streamType:").append(this.frameFlag).append(";")
		;
		System.out.println(strBuilder.toString());
		return strBuilder.toString();
	}
	
}
