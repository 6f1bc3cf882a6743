package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.StringUtil;

public class AccountParcel extends LoginParcel {
	public AccountParcel(){
		
	}
	public static final Parcelable.Creator<AccountParcel> CREATOR = new AccountParcelCreator();
	public AccountParcel(Parcel in) {
		restore(in);
	}
	public AccountParcel(Context context, char cmdTpye){
		super(context, cmdTpye);
	}
	@Override
	public byte[] encodeRequest(BaseParcel request){
		byte[] typeBytes = StringUtil.byteToBytes((byte)1);
		byte[] result = new byte[typeBytes.length + ProtocolConstants.COMMA_BYTES_LENGTH];
		
		int pos = 0;
		System.arraycopy(typeBytes, 0, result, pos, typeBytes.length);
		pos += typeBytes.length;
		
		// 加入分割的分号
		System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, result, pos, ProtocolConstants.COMMA_BYTES_LENGTH);
		
		return result;
		
	}
	@Override
	public BaseParcel parseData(byte[] receiveBytes){
		super.parseData(receiveBytes);
		String dataString = new String(receiveBytes);
		String[] resultArrays = dataString.split(",");
		
		if (resultArrays.length > 1){
			setUsername(resultArrays[0]);
			setPassword(resultArrays[1]);
		}
		
		return this;
	}
	@Override
	public BaseParcel parseSpecial(byte[] receiveBytes){
		return super.parseData(receiveBytes);
	}
	@Override
	public byte[] encodeSpecial(BaseParcel request){
		AccountParcel accountParcel = (AccountParcel) request;
		byte[] userNameBytes = accountParcel.getUsername().getBytes();
		byte[] passwordBytes = accountParcel.getPassword().getBytes();
		
		byte[] typeBytes = StringUtil.byteToBytes((byte)1);
		
		byte[] result = new byte[userNameBytes.length + ProtocolConstants.COMMA_BYTES_LENGTH + passwordBytes.length + ProtocolConstants.COMMA_BYTES_LENGTH + typeBytes.length + ProtocolConstants.COMMA_BYTES_LENGTH];
		
		int pos = 0;
		System.arraycopy(userNameBytes, 0, result, pos, userNameBytes.length);
		pos += userNameBytes.length;
		
		// 加入分割的分号
		System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, result, pos, ProtocolConstants.COMMA_BYTES_LENGTH);
		pos += ProtocolConstants.COMMA_BYTES_LENGTH;
		
		// 加入密码
		System.arraycopy(passwordBytes, 0, result, pos, passwordBytes.length);
		pos += passwordBytes.length;
		// 加入分割的分号
		System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, result, pos, ProtocolConstants.COMMA_BYTES_LENGTH);
		pos += ProtocolConstants.COMMA_BYTES_LENGTH;
		
		// 加入类型
		System.arraycopy(typeBytes, 0, result, pos, typeBytes.length);
		pos += typeBytes.length;
		// 加入分割的分号
		System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, result, pos, ProtocolConstants.COMMA_BYTES_LENGTH);
		
		return result;
		
	}
	@Override
	public void init(){
		cmdLocal = ';';
		
		cmdResponseGet = '<';
		
		cmdSocket = '\u000b';
		cmdOther = '\f';
	}
	@Override
	public String toString() {
		return "cmdTYpe==" + cmdType + "===routerName==" + getUsername() + "====routerPwd==" + getPassword();
	}
}
