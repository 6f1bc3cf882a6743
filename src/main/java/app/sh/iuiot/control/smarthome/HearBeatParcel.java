/*
 * Heartbeat parcel whose request body is always an empty array. Its response handling only sets
 * result to 0 when the command type is 0x1112; any other type leaves result unchanged. Parcelling
 * adds nothing to the base fields.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.router.BaseParcel;

public class HearBeatParcel extends BaseParcel
{

	public HearBeatParcel(){
		super();
	}
	public HearBeatParcel(Parcel source)
	{
		super(source);
	}

	public HearBeatParcel(char cmdType)
	{
		super(cmdType);
	}

	@Override
	public BaseParcel handleResponse(byte[] datas)
	{
		if (cmdType == (char) 0x1112) {
			result = 0;
		}
		
		return this;
	}

	@Override
	public byte[] buildSocketData(BaseParcel parcel)
	{
		char cmdType = parcel.getCmdType();
		return new byte[0];
	}
	
	@Override
	public byte[] getPayload()
	{
		return super.getPayload();
	}
	
	@Override
	public void restore(Parcel source)
	{
		super.restore(source);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<HearBeatParcel> CREATOR = new HearBeatParcelCreator();

}
