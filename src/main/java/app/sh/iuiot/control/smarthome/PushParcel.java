/*
 * Carries one push notification's fields between Android components as a parcel. restore and
 * writeToParcel handle the fields in one fixed order after the base class's own fields, so a new
 * field must be added at the same position in both.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.router.BaseParcel;

public class PushParcel extends BaseParcel{

	byte pushType;
	
	byte pushSubType;
	
	String title;
	
	String body;
	
	int msgId;
	
	String subtitle;
	
	int level;
	
	int duration;
	
	String url;
	
	String sound;
	
	String icon;
	
	public PushParcel() {
	}
	
	public PushParcel(char cmdType, byte type, byte subType, String title, String body, int msgId, String subtitle, int level, int duration, String url, String sound, String icon) {
		// Assigned directly rather than through the base constructor that takes a command type.
		this.cmdType = cmdType;
		pushType = type;
		pushSubType = subType;
		this.title = title;
		this.body = body;
		this.msgId = msgId;
		this.subtitle = subtitle;
		this.level = level;
		this.duration = duration;
		this.url = url;
		this.sound = sound;
		this.icon = icon;
	}
	
	public PushParcel(char cmdType) {
		super(cmdType);
	}
	
	public PushParcel(Parcel src) {
		super(src);
	}
	
	@Override
	public void restore(Parcel src) {
		super.restore(src);
		
		// Reads in exactly the order writeToParcel writes: two bytes, title, body, msgId,
		// subtitle, level, duration, url, sound, icon. Any mismatch would shift every later field.
		pushType = src.readByte();
		pushSubType = src.readByte();
		title = src.readString();
		body = src.readString();
		msgId = src.readInt();
		
		subtitle = src.readString();
		level = src.readInt();
		duration = src.readInt();
		url = src.readString();
		sound = src.readString();
		icon = src.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeByte(pushType);
		dest.writeByte(pushSubType);
		dest.writeString(title);
		dest.writeString(body);
		dest.writeInt(msgId);
		dest.writeString(subtitle);
		dest.writeInt(level);
		dest.writeInt(duration);
		dest.writeString(url);
		dest.writeString(sound);
		dest.writeString(icon);
	}
	
	public byte getPushType() {
		return pushType;
	}

	public void setPushType(byte pushType) {
		this.pushType = pushType;
	}

	public byte getPushSubType() {
		return pushSubType;
	}

	public void setPushSubType(byte pushSubType) {
		this.pushSubType = pushSubType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	
	/**
	 * The inherited user-id accessors are mapped onto msgId, so code asking this parcel for a user
	 * id gets the message id.
	 */
	@Override
	public int getUserId() {
		return msgId;
	}
	
	@Override
	public void setUserId(int id) {
		msgId = id;
	}
	
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild a PushParcel from a parcel.
	 */
	public static final Parcelable.Creator<PushParcel> CREATOR = new PushParcelCreator();

}
