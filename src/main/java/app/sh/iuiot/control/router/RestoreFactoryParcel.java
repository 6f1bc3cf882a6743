/*
 * Represents a request with no parameters. The socket request body is empty, and the reply's first
 * byte is kept as the result code. Only the cmdSocket and cmdOther command characters are set.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class RestoreFactoryParcel extends BaseParcel{

	@Override
	public void init(){

		cmdSocket = '!';
		cmdOther = '"';
	}
	
	public RestoreFactoryParcel(){
		
	}
	
	/**
	 * Unlike the other parcels here, this one delegates to the BaseParcel(Parcel) constructor,
	 * because it has no fields of its own to restore.
	 */
	public RestoreFactoryParcel(Parcel in){
		super(in);
	}
	
	public RestoreFactoryParcel(Context ctx, char cmdtype){
		super(ctx, cmdtype);
	}

	@Override
	public BaseParcel parseSpecial(byte[] data){
		result = data[0];
		return this;
	}
	
	@Override
	public byte[] encodeSpecial(BaseParcel obj){
		//socket request, no parameters
		return new byte[0];
	}
	
	@Override
	public	void restore(Parcel in) {
		super.restore(in);
	}
	
	@Override
	public	void writeToParcel (Parcel dest, int flags){
		super.writeToParcel(dest, flags);
	}
	
	public static final Parcelable.Creator<RestoreFactoryParcel> CREATOR = new RestoreFactoryParcelCreator();

}
