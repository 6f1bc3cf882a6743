/*
 * Router parcel that adds nothing to BaseParcel: every override only calls the superclass, so
 * parsing, encoding, parceling and toString follow the base behavior. Creator and CREATOR are the
 * same WifiSecurityParcelCreator instance, and the Parcel constructor rebuilds state only through
 * restore.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiSecurityParcel extends BaseParcel {
	
	public static final Parcelable.Creator<WifiSecurityParcel> Creator = new WifiSecurityParcelCreator();
	public static final Parcelable.Creator<WifiSecurityParcel> CREATOR = Creator;
	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public BaseParcel parseSpecial(byte[] data) {
		return super.parseSpecial(data);
	}

	@Override
	public BaseParcel parseData(byte[] data) {
		return super.parseData(data);
	}

	@Override
	public byte[] encodeRequest(BaseParcel parcel) {
		return super.encodeRequest(parcel);
	}

	@Override
	public byte[] encodeSpecial(BaseParcel parcel) {
		return super.encodeSpecial(parcel);
	}

	public void restore(Parcel in) {
		super.restore(in);
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	
	public WifiSecurityParcel() {

	}
	
	public WifiSecurityParcel(Parcel in) {
		restore(in);
	}
	
	public String toString() {
		
		return super.toString();
	}
}
