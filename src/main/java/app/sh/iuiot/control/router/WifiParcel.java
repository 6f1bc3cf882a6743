/*
 * Holds a router's Wi-Fi settings as SSID slots (six by default), each with four encryption
 * variants (Disable, WPAPSK, WPA2PSK, WPAPSKWPA2PSK), plus radioMode, channelMode and a chain
 * value shared by all slots. parseData fills the slots from a text reply split into entries by ';'
 * and fields by ','. encodeSpecial turns the slots back into bytes through SSID.toBytes and each
 * variant's encodeKey. selectedPosition links the editing helpers: setEncryptIndex,
 * getEncryptIndex and toString use the slot it points at, and addSsid or removeSsid move it.
 * restore and writeToParcel copy the whole state in one fixed order for Android parceling.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.StringUtil;

public class WifiParcel extends BaseParcel {

	/**
	 * Field initializers run in textual order, so ssidList and encryptIndexes are both sized from
	 * this value; it is also the loop bound in parseData, addSsid, removeSsid and encodeSpecial,
	 * so those loops assume it matches ssidList.length.
	 */
	public int ssidCount = 6;
	public SSID[] ssidList = new SSID[ssidCount];
	/**
	 * Slot being edited; it indexes both ssidList and encryptIndexes, starts at 0 and is moved by
	 * addSsid and removeSsid.
	 */
	public int selectedPosition ;
	/**
	 * Per slot, the position in encryptTypes of that slot's encryption, which is also its position
	 * in each SSID's encrypts array because both use the same order.
	 */
	public int[] encryptIndexes = new int[ssidList.length];
	public  byte radioMode , channelMode ;
	public byte chain;

	public static final Creator<WifiParcel> CREATOR = new WifiParcelCreator();
	/** index into encryptTypes: 0-disable,1-PSK,2-PSK2,3-PSK PSK2 */
	public int[] encryptTypes = new int[] { 0, 4, 6, 7 };

	/**
	 * Base encryption variant: it parcels only name and encryptType, and its encodeKey and
	 * getKeyBytes return empty arrays. As an inner class, each instance needs an enclosing
	 * WifiParcel.
	 */
	public class BaseEncrypt implements Parcelable
	{
		final WifiParcel owner = WifiParcel.this;
		public String name = "";
		public byte encryptType;
		public byte algorithm; // WPA、WPA2算法
		/**
		 * Default kept unless a parcel or parseData supplies another value.
		 */
		public long keyUpdateTime = 3600L;
		
		public BaseEncrypt() {
			super();
		}

		public BaseEncrypt(Parcel in) {
			super();
			readFromParcel(in);
		}

		public void readFromParcel(Parcel in) {
			this.name = in.readString();
			this.encryptType = in.readByte();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.name);
			dest.writeByte(this.encryptType);
		}

		public final Creator<BaseEncrypt> CREATOR = new WifiBaseEncryptCreator(
				WifiParcel.BaseEncrypt.this);

		public byte[] encodeKey(String key) {
			return new byte[0];
			
		}
		
		public byte[] getKeyBytes(){
			return new byte[0];
			
		}
	}

	public class Disable extends WifiParcel.BaseEncrypt {
		public Disable() {
			super();
			this.encryptType = 0;
			this.name = "Disable";
			
		}

		/**
		 * Reads name and encryptType through BaseEncrypt, then overwrites both with the fixed
		 * Disable values, so the parceled values are not kept.
		 */
		public Disable(Parcel in) {
			super(in);
			this.encryptType = 0;
			this.name = "Disable";
		}

		@Override
		public byte[] encodeKey(String key) {
			return this.getKeyBytes();
		}
		
		@Override
		public byte[] getKeyBytes() {
			// The key is only encryptType converted by StringUtil.byteToBytes, with no separator;
			// SSID.toBytes uses it whenever the name or password is empty.
			byte[] fBytes = StringUtil.byteToBytes(encryptType);
			int nLen = ProtocolConstants.COMMA_BYTES_LENGTH;
			int fLen = fBytes.length ;
			byte[] rBytes = new byte[fLen ];
			int tempLen = 0 ;
			System.arraycopy(fBytes, 0, rBytes , tempLen, fLen);
			return rBytes;	
			}
	}

	public class WPAPSK extends WifiParcel.BaseEncrypt {
		public final Creator<WPAPSK> CREATOR2 = new WifiWpaPskCreator(
				WifiParcel.WPAPSK.this);

		public WPAPSK() {
			super();
			this.encryptType = 4;
			this.name = "WPAPSK";
		}

		/**
		 * Calls the no-arg super and then readFromParcel, so the parcel is read once; because
		 * readFromParcel is virtual, a WPA2PSK or WPAPSKWPA2PSK built from a Parcel runs its own
		 * override here. encryptType is then forced to 4, replacing the parceled byte.
		 */
		public WPAPSK(Parcel in) {
			super();
			readFromParcel(in);
			this.encryptType = 4;
		}

		/**
		 * Consumes name, encryptType, algorithm and keyUpdateTime in the order writeToParcel
		 * writes them, and the parceled name is replaced by the fixed one.
		 */
		public void readFromParcel(Parcel in) {
			super.readFromParcel(in);
			this.name = "WPAPSK";
			this.algorithm = in.readByte();
			keyUpdateTime = in.readLong() ;
		}
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeByte(this.algorithm);
			dest.writeLong(keyUpdateTime);   
		}
		
		/**获得每个需要加密的bytes*/
		@Override
		public byte[] encodeKey(String key) {
			// Layout is type, separator, algorithm, separator, password bytes, separator,
			// keyUpdateTime bytes, with nothing after the last field. For password "abc12345",
			// fullLen is the three converted lengths plus 8 plus three separator lengths.
			byte[] fBytes = StringUtil.byteToBytes(encryptType);
			byte[]  algoBytes = StringUtil.byteToBytes(algorithm);
			String stringu = Long.toString(keyUpdateTime, 10);
			byte[] updateBytes = StringUtil.longToBytes(keyUpdateTime);
			// String.getBytes uses the platform default charset, so a non-ASCII character can take
			// more than one byte.
			byte[] pwdBytes = key.getBytes();

			int spLen = ProtocolConstants.COMMA_BYTES_LENGTH;
			int fLen = fBytes.length + spLen;
			int alLen = algoBytes.length + spLen;
			int pwdLen = pwdBytes.length + spLen;
			int uLen = updateBytes.length;
			int fullLen = fLen + alLen + pwdLen + uLen;

			byte[] rBytes = new byte[fullLen];
			int tempLen = 0;

			System.arraycopy(fBytes, 0, rBytes, tempLen, fBytes.length);
			tempLen = 0 + fBytes.length;

			System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, rBytes, tempLen, spLen);
			tempLen = tempLen + spLen;

			System.arraycopy(algoBytes, 0, rBytes, tempLen, algoBytes.length);
			tempLen = tempLen + algoBytes.length;

			System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, rBytes, tempLen, spLen);
			tempLen = tempLen + spLen;

			System.arraycopy(pwdBytes, 0, rBytes, tempLen, pwdBytes.length);
			tempLen = tempLen + pwdBytes.length;

			System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, rBytes, tempLen, spLen);
			tempLen = tempLen + spLen;

			System.arraycopy(updateBytes, 0, rBytes, tempLen, updateBytes.length);
			tempLen = tempLen + updateBytes.length;

			return rBytes;
		}

		@Override
		public byte[] getKeyBytes() {
			// Encodes with an empty password, giving two adjacent separators where the password
			// would be.
			return encodeKey("");
		}
	}

	public class WPA2PSK extends WifiParcel.WPAPSK {
		public final Creator<WifiParcel.WPA2PSK> CREATOR3 = new WifiWpa2PskCreator(
				WifiParcel.WPA2PSK.this);

		public WPA2PSK() {
			super();
			this.encryptType = 6;
			this.name = "WPA2PSK";
		}

		/**
		 * super(in) runs WPAPSK's Parcel constructor, which dispatches to this class's
		 * readFromParcel and sets encryptType to 4; the assignments here then set 6 and the
		 * WPA2PSK name.
		 */
		public WPA2PSK(Parcel in) {
			super(in);
			this.encryptType = 6;
			this.name = "WPA2PSK";
		}

		public void readFromParcel(Parcel in) {
			super.readFromParcel(in);
			this.name = "WPA2PSK";
		}

		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
		}
	}

	public class WPAPSKWPA2PSK extends WPAPSK {
		public final Creator<WPAPSKWPA2PSK> CREATOR4 = new WifiWpaPskWpa2PskCreator(
				WifiParcel.WPAPSKWPA2PSK.this);

		public WPAPSKWPA2PSK() {
			super();
			this.encryptType = 7;
			this.name = "WPAPSKWPA2PSK";
		}

		/**
		 * Same chain as WPA2PSK: the WPAPSK Parcel constructor sets encryptType to 4, and it is
		 * replaced here by 7.
		 */
		public WPAPSKWPA2PSK(Parcel in) {
			super(in);
			this.encryptType = 7;
			this.name = "WPAPSKWPA2PSK";
		}

		public void readFromParcel(Parcel in) {
			super.readFromParcel(in);
			this.name = "WPAPSKWPA2PSK";
		}

		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
		}
	}

	/**
	 * One Wi-Fi network slot. Its constructor fills encrypts with one instance of each variant in
	 * encryptTypes order, and encryptType picks which one getEncrypt returns; parceling writes the
	 * slot fields and then all four variants.
	 */
	public class SSID implements Parcelable {
		final WifiParcel owner = WifiParcel.this;
		public String name = "";
		public String password = "";
		public byte hide;
		public byte isolation;
		public byte encryptType;
		/**
		 * Zero-based slot position; toBytes sends it as index+1 and parseData subtracts 1.
		 */
		public byte index = 0;
		public boolean exists = false;
		public  BaseEncrypt[] encrypts = new BaseEncrypt[4];

		@Override
		public String toString() {
			// Calls getEncrypt twice, so each toString logs the variant names it checks twice.
			return "index==="+index+"name=="+name+"pwd=="+password+
			"isExist==="+exists+
			"hide=="+hide+"isolatin=="+isolation+"encryptType=="+encryptType+"algo==="+getEncrypt().algorithm+
			"===key_update_time==" + getEncrypt().keyUpdateTime;
		}
		public SSID(String name) {
			this();
			this.name = name;
		}

		/**
		 * SSID(String) and SSID(Parcel) both call this first, so encrypts is populated before
		 * readFromParcel loops over it.
		 */
		public SSID() {
			encrypts[0] = new Disable();
			encrypts[1] = new WPAPSK();
			encrypts[2] = new WPA2PSK();
			encrypts[3] = new WPAPSKWPA2PSK();

		}
		public SSID(Parcel in) {
			this();
			readFromParcel(in);
		}
		
		public void setIndex(byte index)
		{
			this.index = index ;
		}
		
		public byte getIndex()
		{
			return this.index ;
		}

		public void readFromParcel(Parcel in) {
			// Order must mirror writeToParcel exactly: index, exists as 1 or 0, name, password,
			// hide, isolation, encryptType, then the four variants in array order.
			index = in.readByte();
			exists = in.readByte() == 1 ? true : false;
			name = in.readString();
			password = in.readString();
			hide = in.readByte();
			isolation = in.readByte();
			encryptType = in.readByte();

			for (int i = 0; i < encrypts.length; i++) {
				encrypts[i].readFromParcel(in);
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByte(index);
			dest.writeByte((byte) (exists ? 1 : 0));
			dest.writeString(this.name);
			dest.writeString(this.password);
			dest.writeByte(this.hide);
			dest.writeByte(this.isolation);
			dest.writeByte(this.encryptType);

			for (int i = 0; i < encrypts.length; i++) {
				encrypts[i].writeToParcel(dest, flags);
			}
		}

		public final Creator<WifiParcel.SSID> CREATOR = new WifiSsidCreator(
				WifiParcel.SSID.this);

		public BaseEncrypt getEncrypt() {
			// Returns the variant whose encryptType equals the slot's; if none matches, say
			// encryptType 5, it falls back to encrypts[0], the Disable instance set by the
			// constructor.
			BaseEncrypt mEncrypt = encrypts[0];
			for (int i = 0; i < encrypts.length; i++) {
				Log.println("encrypt[i].name==" + encrypts[i].name);
				if (encrypts[i].encryptType == encryptType) {
					mEncrypt = encrypts[i];
					break;
				}

			}
			return mEncrypt;
		}

		public byte[] toBytes() {

			byte[] nameBytes;

			// Produces index+1, name, hide, isolation, key bytes and chain, each followed by a
			// separator except chain. chain belongs to the enclosing WifiParcel, so every slot
			// carries the same value.
			BaseEncrypt mEncrypt = getEncrypt();
			byte[] indexBytes = StringUtil.byteToBytes((byte)(index+1));
			nameBytes = name.getBytes();

			byte[] hideBytes = StringUtil.byteToBytes(hide);
			byte[] isolationBytes = StringUtil.byteToBytes(isolation);

			int spLen = ProtocolConstants.COMMA_BYTES_LENGTH;

			int nameSpLen = nameBytes.length + spLen;
			int indexSpLen = indexBytes.length + spLen;

			int pwdSpLen = 0;
			int hideSpLen = hideBytes.length + spLen;
			
			int isolaSpLen = isolationBytes.length + spLen;
			// chain is written as unsigned decimal text: a chain byte of -56 becomes "200", three
			// bytes, and this length must match the cBytes copied at the end.
			int chainLen = Integer.toString(chain & 0xFF).getBytes().length ;

			byte[] keyBytes;
			// An empty name or an empty password sends the Disable key, whatever encryptType the
			// slot holds.
			if(InputeValidate.isEmpty(name)||InputeValidate.isEmpty(password))
			{
				//无密码
				keyBytes = (new Disable()).getKeyBytes() ;

			}else
			{
				keyBytes = mEncrypt.encodeKey(password);
			}
			
			
			pwdSpLen =   keyBytes.length + spLen;
			// Size is each field plus one separator for the first five fields; chain has no
			// separator after it.
			byte[] rBytes =  new byte[indexSpLen + nameSpLen + hideSpLen
					+ isolaSpLen + pwdSpLen + chainLen ];


			int tempLen = 0;
			System.arraycopy(indexBytes, 0, rBytes, tempLen, indexBytes.length);
			tempLen = tempLen + indexBytes.length;
			
			System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, rBytes, tempLen, spLen);
			tempLen = tempLen + spLen;

			System.arraycopy(nameBytes, 0, rBytes, tempLen, nameBytes.length);
			tempLen = tempLen + nameBytes.length;

			System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, rBytes, tempLen, spLen);
			tempLen = tempLen + spLen;

			System.arraycopy(hideBytes, 0, rBytes, tempLen, hideBytes.length);
			tempLen = tempLen + hideBytes.length;

			System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, rBytes, tempLen, spLen);
			tempLen = tempLen + spLen;

			System.arraycopy(isolationBytes, 0, rBytes, tempLen,
					isolationBytes.length);
			tempLen = tempLen + isolationBytes.length;

			System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, rBytes, tempLen, spLen);
			tempLen = tempLen + spLen;
		

			System.arraycopy(keyBytes, 0, rBytes, tempLen, keyBytes.length);
			tempLen = tempLen + keyBytes.length;

			System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, rBytes, tempLen, spLen);
			tempLen = tempLen + spLen;
			
			byte[] cBytes = Integer.toString(chain & 0xFF).getBytes();
			System.arraycopy(cBytes, 0, rBytes, tempLen, cBytes.length);
			tempLen = tempLen + cBytes.length;
			return rBytes;

		}

	}


	public void setEncryptIndex(int index) {
		// Only 0 to encryptTypes.length-1 (0 to 3) is stored, into the selected slot; any other
		// value is ignored.
		if(!(index < 0 || index > encryptTypes.length-1))
		{
			encryptIndexes[selectedPosition] = index;
		}
		
	}

	public int getEncryptIndex() {
		return encryptIndexes[selectedPosition];
	}

	public void setEncryptTypeIndex(int index, byte type) {
		// Maps a protocol encryption value to its position: type 6 matches encryptTypes[2], so
		// encryptIndexes[index] becomes 2. A value not in encryptTypes leaves the entry unchanged.
		for (int i = 0; i < encryptTypes.length; i++) {
			if (type == encryptTypes[i]) {
				encryptIndexes[index] = i;
				break;
			}

		}

	}
	
	public void removeSsid(int index)
	{
		// Compacts the slots by dropping the entry whose index equals index and renumbering the
		// rest 0, 1, 2 and so on, then puts an empty, non-existing SSID in the next position and
		// selects slot ssidCount-1. Example with indexes 0 to 5 and index 1: entries 0, 2, 3, 4, 5
		// move to positions 0 to 4, and position 5 gets the new empty SSID.
		SSID[] lists = new SSID[ssidCount];
		int j = 0 ;
		for(int i = 0 ; i < ssidCount ; i ++)
		{
			if(ssidList[i].getIndex() != index)
			{
				lists[j] = ssidList[i];
				lists[j].setIndex((byte)(j));
				j++;
			}
			
			if(i == (ssidCount-1))
			{
				//移除之后将最后一个赋值为空
				selectedPosition = i; //最后一个担任被选择的position
				lists[j] = new SSID("");
				lists[j].setIndex((byte)i);
				lists[j].exists  = false;
			}
		}
	
		ssidList = lists ;
		
		for(int i = 0 ; i < ssidCount ; i ++)
		{
			Log.println("delete===index===="+ ssidList[i].getIndex() + "==ssidList[i]=="+ssidList[i] );
		}

		
	}


	
	public void addSsid(SSID mSsid)
	{

		// Puts mSsid at the first slot whose exists flag is false, marks it existing and selects
		// it, while copying and renumbering every other entry whose index differs from mSsid's.
		// Example: slots 0 and 1 exist and mSsid has index 2 (as from newSsid(2)); position 2
		// becomes mSsid, the old empty slot 2 is skipped, and slots 3 to 5 keep their places.
		SSID[] lists = new SSID[ssidCount];
		int j = 0 ;
		int index = -1;

		
		for(int i = 0 ; i < ssidCount ; i ++)
		{
			if(ssidList[i].exists == false && index == -1)
			{
				lists[j] = mSsid;
				lists[j].exists = true ;
				selectedPosition = j ;
				index = j ;
				j++;
			}

			if(ssidList[i].getIndex() != mSsid.getIndex())
			{
				lists[j] = ssidList[i];
				lists[j].setIndex((byte)(j));
				j++;
			}

		}

		
		// mSsid is not renumbered in the copy loop, so its index is set here to the position it
		// landed in.
		lists[index].setIndex((byte)index);
		
	
		ssidList = lists ;
	

	}
	
	public SSID newEmptySsid()
	{
		// The index stays at its default 0; newSsid sets it as well.
		WifiParcel.SSID mSsid = new SSID("");
		mSsid.exists = false ;
		return mSsid;
	}
	
	public SSID newSsid(byte index)
	{
		WifiParcel.SSID mSsid = new SSID("");
		mSsid.exists = false ;
		mSsid.setIndex(index);
		return mSsid;
	}


	public WifiParcel() {
		super();
		init();
		// WifiParcel(Parcel) calls this constructor, and restore relies on these SSID objects
		// existing so it can read into them.
		for (int i = 0; i < ssidList.length; i++) {
			ssidList[i] = new SSID("");
			ssidList[i].setIndex((byte)(i));
		}

	}

	public WifiParcel(Context context, char cmd) {
		super(context, cmd);

		for (int i = 0; i < ssidList.length; i++) {
			ssidList[i] = new SSID("");
			ssidList[i].setIndex((byte)(i));
		}
		init();
	}

	@Override
	public void init() {
		// The command characters and protocolType are inherited fields; the no-arg constructor
		// sets them before filling ssidList and the Context constructor after.
		cmdLocal = '9';
		cmdSocket = '7';
		cmdResponseGet = ':';
		cmdOther = '8';
		this.protocolType = 1;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public BaseParcel parseSpecial(byte[] data)
	{
		// Only the first byte is kept as result; empty data leaves result unchanged.
		if(data.length>0)
		result = data[0] ;
		return this ;
	};
	
	/**
	 * Entries are separated by ';' and fields by ','. The first entry starts with
	 * radioMode,channelMode. Each entry then holds
	 * ssidIndex,name,hide,isolation,encryptType, followed by
	 * algorithm,password,keyUpdateTime when encrypted, and chain in the first entry.
	 * */
	public BaseParcel parseData(byte[] data)
	{try{
		// Any exception, such as a non-numeric field or a first entry without channelMode, is
		// caught and printed, and the parcel is returned with whatever was filled before it.
		super.parseData(data);
		String mString = new String(data);

		// Example "1,2,1,home,0,0,6,2,secret,3600,1;2,guest,0,1,0": entry 0 sets radioMode 1,
		// channelMode 2, slot 0 named home with type 6, algorithm 2, password secret,
		// keyUpdateTime 3600 and chain 1; entry 1 sets slot 1 named guest, isolation 1, type 0.
		String[] adapters = mString.split(";", -1);
		int mLen = adapters.length;
		String[] adapterPorts;
		if (mLen > 0) {
			ssidList = null;
			// Starting from fresh non-existing slots means any slot absent from the reply stays
			// with exists false and empty fields.
			ssidList = new SSID[ssidCount];
			for(int i = 0 ; i < ssidCount ;i ++)
			{
				ssidList[i] = new SSID("");
				ssidList[i].setIndex((byte)(i));
				ssidList[i].exists = false;
			}
			
			for (int i = 0; i < mLen; i++) {
				adapterPorts = adapters[i].split(",", -1);
				int len = adapterPorts.length;
				// The slot defaults to the entry's position and is replaced by the ssidIndex field
				// when that field is present.
				int tempIndex = i;
				int j = 0;
				if (len > 0) {
					
					// Only the first entry carries radioMode and channelMode, so its ssidIndex is
					// field 2 instead of field 0.
					if(i == 0)
					{
						//radioMode,channelMode,
						radioMode = Byte.valueOf(adapterPorts[0]);
						j ++ ;
						channelMode = Byte.valueOf(adapterPorts[1]);
						j ++ ;
					}
					
					if (j < len) {
						if(!InputeValidate.isEmpty(adapterPorts[j])){
							//ssidIndex
							tempIndex = Integer.parseInt(adapterPorts[j],10) - 1;
							if(tempIndex < 0 )
							{
								tempIndex = 0 ;
							}
							ssidList[tempIndex].setIndex((byte)(tempIndex));
							ssidList[tempIndex].exists = true;
							j ++ ;
						}
						
						ssidList[tempIndex].name = adapterPorts[j];
						j ++ ;
						
						if (j < len) {

							if(!InputeValidate.isEmpty(adapterPorts[j])){
								//hide
								ssidList[tempIndex].hide = Byte
										.valueOf(adapterPorts[j]);
							}
							j++;
							
							if (j < len) {
								
								if(!InputeValidate.isEmpty(adapterPorts[j])){
									//isolation
									ssidList[tempIndex].isolation = Byte
											.valueOf(adapterPorts[j]);
								}
								j++;

								if (j < len) {

									//encryptype
									if(!InputeValidate.isEmpty(adapterPorts[j])){
										ssidList[tempIndex].encryptType = (byte) Integer
												.parseInt(adapterPorts[j], 10);
									}
									j++;

									Log.println("==j===" + j + "====len==" + len);
									// Records the encryptTypes position for this slot, so
									// getEncryptIndex and toString see the parsed type.
									setEncryptTypeIndex(tempIndex,
											ssidList[tempIndex].encryptType);

									if (j < len) {
										Log.println("==j===" + j + "====len==" + len
												+ "==ssidList[tempIndex].encryptType==="
												+ ssidList[tempIndex].encryptType);
										
										 // Algorithm, password and keyUpdateTime appear only for
										 // encrypted entries; for type 0 the next field is tried
										 // as chain.
										 if (ssidList[tempIndex].encryptType != 0) {
											 //algorithm
												BaseEncrypt mEncrypt = ssidList[tempIndex].getEncrypt();

												if(!InputeValidate.isEmpty(adapterPorts[j])){
													mEncrypt.algorithm = Byte
															.valueOf(adapterPorts[j]);
												}
												j++;

												if (j < len) {

												//password
													if(!InputeValidate.isEmpty(adapterPorts[j])){
														ssidList[tempIndex].password = adapterPorts[j];
													}
													j++;

													if (j < len) {
														if(!InputeValidate.isEmpty(adapterPorts[j])){
															mEncrypt.keyUpdateTime = Long
																	.valueOf(adapterPorts[j]);
														}
														j++;
														
													}

												}
												
											}

										if (j < len) {
											
											// 表示是第一个ssid的情况,代表chain
											if(!InputeValidate.isEmpty(adapterPorts[j]) && i == 0)
											{
												chain = (byte)(Byte
														.valueOf(adapterPorts[j]) & 0xFF);
												j++;
											}

										}

									}

								}

							}

						}

					}
				}

			}

		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return this;
	}


	

	@Override
	public byte[] encodeSpecial(BaseParcel parcel) {
		// Joins the toBytes output of every slot of the given parcel, which must be a WifiParcel,
		// with ';' and adds a separator after each slot: slots A and B give A, separator, ';', B,
		// separator. radioMode and channelMode are not written.
		byte[] bytes = new byte[0];
		WifiParcel mParcel = (WifiParcel)parcel;
		byte[] endBytes = new String(";").getBytes();
		int endLen = endBytes.length;
		for(int i = 0 ; i < mParcel.ssidCount ;i ++)
		{
			byte[] tBytes = mParcel.ssidList[i].toBytes();
			int len = 0 ;
			if(i!=0){
				 // len reserves room for the bytes built so far plus ';'; the first slot needs
				 // neither, and the array is rebuilt by copying on each pass.
				 len = bytes.length + endLen ;
							
			}

			byte[] rBytes = new byte[ProtocolConstants.COMMA_BYTES_LENGTH + tBytes.length + len];
			
			int tempLen = 0;
			
			if(i != 0){
				//表示不是第一条数据
				
				System.arraycopy(bytes, 0, rBytes , tempLen, bytes.length);
				tempLen = tempLen + bytes.length;
				
				System.arraycopy(endBytes, 0, rBytes , tempLen, endLen);
				tempLen = tempLen + endLen;
				
								
			}	
			
			
			System.arraycopy(tBytes, 0, rBytes , tempLen, tBytes.length);
			tempLen = tempLen + tBytes.length;

			System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, rBytes , tempLen, ProtocolConstants.COMMA_BYTES_LENGTH);
			tempLen = tempLen + ProtocolConstants.COMMA_BYTES_LENGTH;

			bytes = rBytes ;
			
		}
		
		Log.println("onDataRequestSet=====data==" + new String(bytes));
		

		
		return bytes ;
	}
	public WifiParcel(Parcel in) {
		// this() first builds the SSID objects so restore can fill them in place.
		this();
		restore(in);

	}

	@Override
	public void restore(Parcel in) {
		// Reads in the order writeToParcel writes after writeFields; readIntArray fills the
		// existing arrays and throws if the stored length differs from theirs. The SSID loop uses
		// ssidList.length, not the ssidCount just read.
		super.restore(in);
		ssidCount = in.readInt();
		radioMode = in.readByte();
		channelMode = in.readByte();
		selectedPosition = in.readInt();

		in.readIntArray(encryptIndexes);
		in.readIntArray(encryptTypes);
		chain = in.readByte();

		for (int i = 0; i < ssidList.length; i++) {
			ssidList[i].readFromParcel(in);
		}

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order after writeFields must match restore field for field.
		writeFields(dest);
		dest.writeInt(ssidCount);
		dest.writeByte(radioMode);
		dest.writeByte(channelMode);
		dest.writeInt(selectedPosition);
		dest.writeIntArray(encryptIndexes);
		dest.writeIntArray(encryptTypes);
		dest.writeByte(chain);

		for (int i = 0; i < ssidList.length; i++) {
			ssidList[i].writeToParcel(dest, flags);
		}

	}
	
	@Override
	public String toString() {

		// Describes only the selected slot and picks its variant through getEncryptIndex, not
		// through the slot's encryptType.
		WifiParcel.SSID  mSsid = ssidList[selectedPosition];

	
		BaseEncrypt mEncrypt = mSsid.encrypts[getEncryptIndex()];
	
		return "ssidPos=" + selectedPosition + 
				"==name=="+mSsid.name+
				"===chain===" + chain + 
				"===hide===" + mSsid.hide + 
				"===isolation==" + mSsid.isolation + 
				"===encryptTYpe=" + mSsid.encryptType + 
				"===enCryptType==" + mEncrypt.name + 
				"===algorithm==" + mEncrypt.algorithm + 
				"====update_time==" + mEncrypt.keyUpdateTime;
	}

	
}
