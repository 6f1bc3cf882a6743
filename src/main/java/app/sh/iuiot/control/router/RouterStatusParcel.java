package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class RouterStatusParcel extends BaseParcel{


	private String model = "";
	private String serialNumber = "";
	private String version = "";
	private String runtime = "";
	private long totalMemory = 0L;;
	private int usedMemory = 0;  //已用内存
	private int surplusMemory = 0;  //剩余内存
	private float cpu = 0.0f;;
	private String wan_ip = "";
	private String dial_time = "";

	public RouterStatusParcel() {
		init();
	}
	public RouterStatusParcel(Context context, char cmdType) {
		super(context, cmdType);
	}

	public RouterStatusParcel(Parcel source) {
		restore(source);
	}

	@Override
	public void init() {
		cmdLocal = '\u0003';
		cmdResponseGet = '\u0004';
	}

	@Override
	public BaseParcel parseData(byte[] data) {

		try {
			super.parseData(data);

			String s = new String(data, "utf-8");
			String[] split = s.split(",");
			this.setModel(split[0]);
			this.setSerialNumber(split[1]);
			this.setVersion(split[2]);
			this.setRuntime(split[3]);
			this.setUsedMemory(Integer.parseInt(split[4],10));
			this.setSurplusMemory(Integer.parseInt(split[5],10));
			this.setTotalMemory(getUsedMemory()+getSurplusMemory());
			this.setCpu(Float.parseFloat(split[6].trim()));
			this.setWan_ip(split[7].trim());
			this.setDial_time(split[8].trim());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {}

		return this;
	}

	@Override
	public void restore(Parcel in) {
		super.restore(in);

		setModel(in.readString());
		setSerialNumber(in.readString());
		setVersion(in.readString());
		setRuntime(in.readString());
		setUsedMemory(in.readInt());
		setSurplusMemory(in.readInt());;
		setTotalMemory(in.readLong());
		setCpu(in.readFloat());;
		setWan_ip(in.readString());
		setDial_time(in.readString());
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeFields(dest);
		dest.writeString(model);
		dest.writeString(serialNumber);
		dest.writeString(version);
		dest.writeString(runtime);
		dest.writeInt(usedMemory);
		dest.writeInt(surplusMemory);
		dest.writeLong(totalMemory);
		dest.writeFloat(cpu);
		dest.writeString(wan_ip);
		dest.writeString(dial_time);
	}

	public static final Parcelable.Creator<RouterStatusParcel> CREATOR = new RouterStatusParcelCreator();

	public void setModel(String model) {
		this.model = model;
	}

	public String getModel() {
		return model;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	public String getRuntime() {
		return runtime;
	}
	
	public void setUsedMemory(int usedMemory) {
		this.usedMemory = usedMemory;
	}

	public int getUsedMemory() {
		return usedMemory;
	}

	public void setSurplusMemory(int surplusMemory) {
		this.surplusMemory = surplusMemory;
	}

	public int getSurplusMemory() {
		return surplusMemory;
	}

	public void setTotalMemory(long totalMemory) {
		this.totalMemory = totalMemory;
	}

	public long getTotalMemory() {
		return totalMemory;
	}
	
	public void setCpu(float cpu) {
		this.cpu = cpu;
	}

	public float getCpu() {
		return cpu;
	}
	
	public String getWan_ip() {
		return wan_ip;
	}

	public void setWan_ip(String wan_ip) {
		this.wan_ip = wan_ip;
	}

	public String getDial_time() {
		return dial_time;
	}

	public void setDial_time(String dial_time) {
		this.dial_time = dial_time;
	}
	@Override
	public String toString() {
		return "model="+getModel()+
				"serialNumber=="+getSerialNumber()+
				"version="+getVersion()+
				"runtime=="+getRuntime()+
				"totalMemory=="+getTotalMemory()+
				"usedMemory=="+getUsedMemory()+
				"suplusMemory=="+getSurplusMemory()+
				"cpu=="+getCpu()+
				"wan_ip===="+getWan_ip()+
				"dial_time==="+getDial_time();
	}
}
