/*
 * Holds a one-byte result for a router radio command. parseSpecial takes the first byte of a reply
 * into result, and encodeSpecial sends that byte back followed by the protocol separator.
 * Parceling and toString are left to BaseParcel, so flag2 is not parceled.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.Log;

import java.util.Arrays;

/**获取全局无线
 * */
public class RouterRadioParcel  extends BaseParcel{
	public static final Parcelable.Creator<RouterRadioParcel> CREATOR = new RouterRadioParcelCreator();
	public byte flag2;


	public RouterRadioParcel() {
	}

	public RouterRadioParcel(Parcel in) {
		this();
		restore(in);
	}

	public RouterRadioParcel(Context context, char cmdType) {
		super(context, cmdType);
	}

	@Override
	public void init() {
		this.cmdSocket = '\t';
		this.cmdOther  = '\n';
	}

	@Override
	public BaseParcel parseSpecial(byte[] data) {
		// An empty reply leaves the earlier result unchanged instead of failing.
		if(data.length>0){
			this.result = data[0];
		}
		return this;
	}


	@Override
	public BaseParcel parseData(byte[] data) {
		return super.parseData(data);
	}

	@Override
	public byte[] encodeSpecial(BaseParcel parcel) {

		Log.println("onDataRequestSet===" + parcel);
		// Any parcel that is not a RouterRadioParcel throws ClassCastException here.
		RouterRadioParcel radioParcel = (RouterRadioParcel) parcel;
		// One result byte plus the separator, so a one-byte separator gives a two-byte frame.
		byte[] data = new byte[ProtocolConstants.COMMA_BYTES_LENGTH + 1];
		data[0] = (byte) radioParcel.result;
		System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, data, 1, ProtocolConstants.COMMA_BYTES_LENGTH);
		Log.println(Arrays.toString(data));
		return data;
	}

	/**
	 * read model
	 */
	@Override
	public void restore(Parcel in) {
		super.restore(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
