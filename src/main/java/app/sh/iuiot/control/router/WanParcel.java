package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;

/**
 * 上网方式配置  动态拨号<1> 静态IP<0> 拨号上网<2>
 * */
public class WanParcel extends BaseParcel {

    public static final Parcelable.Creator<WanParcel> CREATOR = new WanParcelCreator();

    public byte type;

    public int currPos = 2;  //设备端的上网方式模式的位置
    public BaseMode currObj;

    public BaseMode[] modes = new BaseMode[3];

    public WanParcel() {
        currPos = 2;
        modes[0] = new StaticMode();
        modes[1] = new DhcpMode();
        modes[2] = new PPPOEMode();
        currObj = modes[2];
    }

    public WanParcel(Context context, char cmdType) {
        super(context, cmdType);
        modes[0] = new StaticMode();
        modes[1] = new DhcpMode();
        modes[2] = new PPPOEMode();
        currObj = modes[2];
    }

    public int getCurrPos() {
        return this.currPos;
    }

    public void setCurrPos(int pos) {
        this.currPos = pos;
    }

    public BaseMode getCurrObj() {
        return this.currObj;
    }

    public void setCurrObj(BaseMode parcel) {
        this.currObj = parcel;
    }

    public WanParcel(Parcel in) {
        this();
        restore(in);
    }

    @Override
    public void init() {
        this.cmdLocal = '\r';
        this.cmdSocket = '\u000f';
        this.cmdResponseGet = '\u000e';
        this.cmdOther = '\u0010';
    }

    @Override
    public BaseParcel parseSpecial(byte[] data) {

        this.result = data[0];

        return this;
    }

    @Override
    public BaseParcel parseData(byte[] data) {
        super.parseData(data);

        currObj = new BaseMode().parseMode(data);
        currPos = currObj.type;
        modes[currPos] = currObj;

        return this;
    }

    @Override
    public byte[] encodeSpecial(BaseParcel parcel) {

        WanParcel wanParcel = (WanParcel) parcel;
        Log.println("wanParcel.currObj.type==" + wanParcel.currObj.type + "===currPos==" + wanParcel.currPos);
        Log.println("instance PPOE==" + (wanParcel.modes[wanParcel.currPos] instanceof PPPOEMode) + "==static===" + (wanParcel.currObj instanceof StaticMode));
        Log.println("wanParcel.baseMode[wanParcel.currPos]==" + wanParcel.modes[wanParcel.currPos]);

        return wanParcel.modes[wanParcel.currPos].toBytes();
    }

    @Override
    public void restore(Parcel in) {
        super.restore(in);
        this.type = in.readByte();
        currPos = in.readInt();
        currObj = modes[currPos];
        currObj.readFromParcel(in);
        for (BaseMode baseMode : modes) {
            baseMode.readFromParcel(in);
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(type);
        dest.writeInt(currPos);
        currObj.writeToParcel(dest, flags);
        for (BaseMode baseMode : modes) {
            baseMode.writeToParcel(dest, flags);
        }
    }

    public boolean isDhcp() {
        return (this.type == 1);
    }

    public void setType(byte type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "cmdType==" + cmdType + "currPos==" + currPos + "currObj==" + currObj + "baseMode[currPos]===" + modes[currPos];
    }


    public class BaseMode implements Parcelable {
        final WanParcel owner = WanParcel.this;
        public byte type = 2;
        public final Parcelable.Creator<BaseMode> creator = new WanBaseModeCreator(
                this);

        public BaseMode() {
        }

        public BaseMode(Parcel parcel) {
            readFromParcel(parcel);
        }

        public void readFromParcel(Parcel parcel) {
            this.type = parcel.readByte();
        }

        public byte[] toBytes() {

            return encodeBody();
        }

        public byte[] encodeBody() {
            return new byte[0];
        }

        public BaseMode parseMode(byte[] data) {

            BaseMode mode = null;
            this.type = (byte) (data[0] & 0xFF);
            switch (this.type) {
                case '2': // 0x32
                case 2: // 0x02
                    currPos = 2;
                    mode = new PPPOEMode().parseBody(data);
                    break;
                case '1': // 0x31
                case 1: // 0x01
                    currPos = 1;
                    mode = new DhcpMode().parseBody(data);
                    break;
                case '0': // 0x30
                case 0: // 0x00
                    currPos = 0;
                    mode = new StaticMode().parseBody(data);
                    break;
            }

            return mode;
        }

        public BaseMode parseBody(byte[] data) {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.type);
        }

    }

    public class DhcpMode extends BaseMode {
        public byte ipType = 0;
        public String ip = "";
        public byte cloneFlag = 0;
        public String mac = "";

        public final Parcelable.Creator<DhcpMode> dhcpCreator = new WanDhcpModeCreator(this);

        public DhcpMode() {
            super();
            this.type = 1;
        }

        public DhcpMode(Parcel parcel) {
            super();
            readFromParcel(parcel);
            this.type = 1;
        }

        @Override
        public void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);

            this.ipType = parcel.readByte();
            this.ip = parcel.readString();
            this.cloneFlag = parcel.readByte();
            this.mac = parcel.readString();
        }

        @Override
        public byte[] encodeBody() {
            byte[] idB = ip.getBytes();
            byte[] macB = mac.getBytes();
            byte[] comma = ProtocolConstants.COMMA_BYTES; //分隔符

            int commaLength = ProtocolConstants.COMMA_BYTES_LENGTH;
            int size = 1 + commaLength + 1 + commaLength + idB.length + commaLength + 1 + commaLength;
            byte[] data = null;

            data = cloneFlag == 1 ? new byte[size + macB.length + commaLength] : new byte[size];
            data[0] = this.type;

            int index = 1;
            int pos = 1;

            System.arraycopy(comma, 0, data, index, commaLength);
            data[pos + commaLength] = this.ipType;
            pos = pos + commaLength + 1;

            //fenge
            System.arraycopy(comma, 0, data, pos, commaLength);
            pos = pos + commaLength;

            //ip地址
            System.arraycopy(idB, 0, data, pos, idB.length);
            pos = pos + idB.length;

            //分割
            System.arraycopy(comma, 0, data, pos, commaLength);
            pos = pos + commaLength;

            //mac地址克隆是否
            data[pos] = this.cloneFlag;
            pos = pos + 1;
            System.arraycopy(comma, 0, data, pos, commaLength);
            pos += commaLength;

            if (this.cloneFlag == 1) {
                System.arraycopy(macB, 0, data, pos, macB.length);
                pos += macB.length;
                System.arraycopy(comma, 0, data, pos, commaLength);
            }

            return data;
        }

        @Override
        public BaseMode parseBody(byte[] data) {


            String pppoeDataStr = new String(data);

            String[] split = pppoeDataStr.split(",", -1);
            int length = split.length;

            try {
                this.type = Byte.valueOf(split[0]);//类型
                this.ipType = Byte.valueOf(split[1]);//IP类型

                this.ip = split[2];//ip地址

                int o = 3;
                if (!InputeValidate.isEmpty(split[3])) {
                    this.cloneFlag = Byte.valueOf(split[3]);
                    o++;
                }
                if (this.cloneFlag == 1) {
                    this.mac = split[o];
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {}

            return this;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            super.writeToParcel(dest, flags);
            dest.writeByte(this.ipType);
            dest.writeString(this.ip);
            dest.writeByte(this.cloneFlag);
            dest.writeString(this.mac);
        }

        @Override
        public String toString() {
            return "type==" + this.type + "ip_type==" + this.ipType + "ip==" + this.ip + "clone==" + this.cloneFlag + "mac==" + this.mac;
        }
    }

    public class PPPOEMode extends BaseMode {
        public String username = "";
        public String password = "";
        public String serviceName = "";
        public byte connectMode = 0;
        public int idleTime = 60;
        public int holdTime = 5;
        public byte cloneFlag = 0;
        public String macAddress = "";

        public final Parcelable.Creator<PPPOEMode> pppoeCreator = new WanPppoeModeCreator(this);

        public PPPOEMode() {
            super();
            this.type = 2;
        }

        public PPPOEMode(Parcel parcel) {
            super();
            readFromParcel(parcel);
            this.type = 2;
        }

        @Override
        public void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);
            this.username = parcel.readString();
            this.password = parcel.readString();
            this.serviceName = parcel.readString();
            this.connectMode = parcel.readByte();
            this.idleTime = parcel.readInt();
            this.holdTime = parcel.readInt();
            this.cloneFlag = parcel.readByte();
            this.macAddress = parcel.readString();
        }

        @Override
        public byte[] encodeBody() {
            byte[] usernameB = this.username.getBytes();
            byte[] passwordB = this.password.getBytes();
            byte[] serviceNameB = this.serviceName.getBytes();

            byte[] macAddressB = this.macAddress.getBytes();
            byte[] idleB = Integer.toString(this.idleTime).getBytes();
            byte[] holdB = Integer.toString(this.holdTime).getBytes();
            byte[] comma = ProtocolConstants.COMMA_BYTES;
            int commaLength = ProtocolConstants.COMMA_BYTES_LENGTH;
            int size = 1 + commaLength + usernameB.length + commaLength + passwordB.length + commaLength + serviceNameB.length + commaLength + 1 + commaLength;

            if (this.connectMode == 0) {
                size = size + idleB.length + commaLength;
            } else if (this.connectMode == 1) {
                size = size + holdB.length + commaLength;
            }
            size++;
            size += commaLength;

            byte[] data = cloneFlag == 1 ? new byte[size + macAddressB.length + commaLength] : new byte[size];
            data[0] = this.type;

            int index = 1;

            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //用户名
            System.arraycopy(usernameB, 0, data, index, usernameB.length);
            index += usernameB.length;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //密码
            System.arraycopy(passwordB, 0, data, index, passwordB.length);
            index += passwordB.length;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //拨号服务器名称

            System.arraycopy(serviceNameB, 0, data, index, serviceNameB.length);
            index += serviceNameB.length;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //连接模式
            data[index] = this.connectMode;
            index++;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //时间
            if (connectMode == 0) {
                System.arraycopy(idleB, 0, data, index, idleB.length);
                index += idleB.length;
                System.arraycopy(comma, 0, data, index, commaLength);
                index += commaLength;
            } else if (this.connectMode == 1) {
                System.arraycopy(holdB, 0, data, index, holdB.length);
                index += holdB.length;
                System.arraycopy(comma, 0, data, index, commaLength);
                index += commaLength;
            }

            //MAC地址
            data[index] = this.cloneFlag;
            index++;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            if (this.cloneFlag == 1) {
                System.arraycopy(macAddressB, 0, data, index, macAddressB.length);
                index += macAddressB.length;
                System.arraycopy(comma, 0, data, index, commaLength);
            }
            return data;
        }

        @Override
        public BaseMode parseBody(byte[] data) {


            try {
                String pppoeData = new String(data);

                if (pppoeData.length()>0){
                    String[] pppoeParams = pppoeData.split(",", -1);
                    int paramsLength = pppoeParams.length;

                    this.type = Byte.valueOf(pppoeParams[0]);//类型

                    this.username = pppoeParams[1];

                    this.password = pppoeParams[2];

                    this.serviceName = pppoeParams[3];

                    this.connectMode = Byte.valueOf(pppoeParams[4]);

                    int o = 5;

                    if (this.connectMode == 0) {
                        this.idleTime = Integer.valueOf(pppoeParams[5]);
                        o++;
                    } else if (this.connectMode == 1) {
                        this.holdTime = Integer.valueOf(pppoeParams[5]);
                        o++;
                    }

                    if (!InputeValidate.isEmpty(pppoeParams[o])) {
                        this.cloneFlag = Byte.valueOf(pppoeParams[o++]);
                    }
                    if (this.cloneFlag == 1) {
                        this.macAddress = pppoeParams[o];
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {}

            return this;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.username);
            dest.writeString(this.password);
            dest.writeString(this.serviceName);
            dest.writeByte(this.connectMode);
            dest.writeInt(this.idleTime);
            dest.writeInt(this.holdTime);
            dest.writeByte(this.cloneFlag);
            dest.writeString(this.macAddress);
        }

    }

    public class StaticMode extends BaseMode {
        public byte ipType = 0;
        public String ip = "192.168.1.2";
        public String mask = "255.255.255.0";
        public String gateway = "192.168.1.1";
        public String dns = "192.168.1.1";
        public String dns2 = "";
        public String mac = "";
        public byte cloneFlag = 0;

        public final Parcelable.Creator<StaticMode> staticCreator = new WanStaticModeCreator(this);

        public StaticMode() {
            super();
            this.type = 0;
        }

        public StaticMode(Parcel parcel) {
            super();
            readFromParcel(parcel);
            this.type = 0;
        }

        @Override
        public void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);
            this.ipType = parcel.readByte();
            this.ip = parcel.readString();
            this.mask = parcel.readString();
            this.gateway = parcel.readString();
            this.dns = parcel.readString();
            this.dns2 = parcel.readString();
            this.cloneFlag = parcel.readByte();
            this.mac = parcel.readString();
        }

        @Override
        public BaseMode parseBody(byte[] data) {

            String mStr = new String(data);
            Log.println("===StaticMode=dataStr=" + mStr);
            String[] str = mStr.split(",", -1);

            if (str.length > 0) {

                try {
                    this.type = Byte.valueOf(str[0]); //0
                    this.ipType = Byte.valueOf(str[1]);

                    this.ip = str[2];
                    this.mask = str[3];
                    this.gateway = str[4];
                    this.dns = str[5];
                    this.dns2 = str[6];

                    int o = 7;
                    if (!InputeValidate.isEmpty(str[7])) {
                        this.cloneFlag = Byte.valueOf(str[o++]);
                    }
                    if (this.cloneFlag == 1) {
                        this.mac = str[o];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {}
            }

            return this;
        }

        @Override
        public byte[] encodeBody() {

            byte[] idB = this.ip.getBytes();
            byte[] maskB = this.mask.getBytes();
            byte[] gatewayB = this.gateway.getBytes();
            byte[] dnsB = this.dns.getBytes();
            byte[] dns2B = this.dns2.getBytes();
            byte[] macB = this.mac.getBytes();
            byte[] comma = ProtocolConstants.COMMA_BYTES;
            int commaLength = ProtocolConstants.COMMA_BYTES_LENGTH;


            int size = 1 + commaLength + 1 + commaLength + idB.length + commaLength
                    + maskB.length + commaLength + gatewayB.length + commaLength + dnsB.length + commaLength + dns2B.length + commaLength + 1
                    + commaLength;

            byte[] data = cloneFlag == 1 ? new byte[size + macB.length + commaLength] : new byte[size];

            data[0] = this.type;

            int index = 1;

            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            data[index] = this.ipType;
            index +=1;

            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //ip地址
            System.arraycopy(idB, 0, data, index, idB.length);
            index += idB.length;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //子网掩码
            System.arraycopy(maskB, 0, data, index, maskB.length);
            index += maskB.length;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //网关地址
            System.arraycopy(gatewayB, 0, data, index, gatewayB.length);
            index += gatewayB.length;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //DNS地址
            System.arraycopy(dnsB, 0, data, index, dnsB.length);
            index += dnsB.length;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //辅助DNS地址
            System.arraycopy(dns2B, 0, data, index, dns2B.length);
            index += dns2B.length;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            //MAC地址
            data[index] = this.cloneFlag;
            index +=1;
            System.arraycopy(comma, 0, data, index, commaLength);
            index += commaLength;

            if (this.cloneFlag == 1) {
                System.arraycopy(macB, 0, data, index, macB.length);
                index += macB.length;
                System.arraycopy(comma, 0, data, index, commaLength);
            }
            return data;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeByte(this.ipType);
            dest.writeString(this.ip);
            dest.writeString(this.mask);
            dest.writeString(this.gateway);
            dest.writeString(this.dns);
            dest.writeString(this.dns2);
            dest.writeByte(this.cloneFlag);
            dest.writeString(this.mac);
        }

        @Override
        public String toString() {
            return "type==" + this.type + "ip_type==" + this.ipType + "ip==" + this.ip + "mask==" + this.mask + "gatway==" + gateway + "dns===" + this.dns + "dns2==" + this.dns2 + "clone==" + this.cloneFlag + "mac==" + this.mac;
        }
    }

}
