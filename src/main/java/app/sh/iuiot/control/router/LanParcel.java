/*
 * Holds a router's LAN settings: host name, address, mask, DHCP server range and options, and a
 * UPnP flag. It moves them between three forms: a comma-separated text reply read by parseData, a
 * separator-joined byte request built by encodeSpecial, and an Android Parcel written by
 * writeToParcel and read back by restore. Both wire directions use the same field order, and the
 * seven DHCP server fields appear only when dhcpType is non-zero, so those two methods must change
 * together. parseSpecial reads a one-byte status from set replies into result. The initial field
 * values act as defaults for anything a reply does not carry.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.StringUtil;

/**
 * 局域网-参数Parcel
 */
public class LanParcel extends BaseParcel {
    /**
     * Static CREATOR that Android's Parcelable contract looks up to rebuild LanParcel instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<LanParcel> CREATOR = new LanParcelCreator();
    public String hostName = "";
    public String ip = "192.168.1.2";
    public String mask = "255.255.255.0";
    /**
     * Selects the wire layout: with 0, the DHCP server fields are neither parsed nor sent; any
     * other value includes them.
     */
    public byte dhcpType = 1;
    public String startIp = "192.168.1.2";
    public String endIp = "192.168.1.250";
    public String serverMask = "255.255.255.0";
    public String serverDns = "8.8.8.8";
    public String serverDns2 = "101.226.4.6";
    public String serverGateway = "192.168.1.1";
    /**
     * Kept as text and sent as its string bytes, with no numeric check.
     */
    public String leaseTime = "86400";
    /**
     * Defaults to 0 and is the last field in both wire layouts.
     */
    public byte upnp;

    public LanParcel() {
        super();
    }

    public LanParcel(Context context, char c) {
        super(context, c);
    }

    /**
     * Rebuilds from a Parcel; restore must read in exactly the order writeToParcel wrote.
     */
    public LanParcel(Parcel in) {
        super();
        restore(in);
    }

    @Override
    public void init() {
        // Command codes for this parcel's local, socket, get-response and other messages; each
        // parcel subclass sets its own values here, as MacBasicFilterParcel does.
        cmdLocal = '\u0011';
        cmdSocket = '\u0013';
        cmdResponseGet = '\u0012';
        cmdOther = '\u0014';
    }

    @Override
    public BaseParcel parseSpecial(byte[] bytes) {
        // Set replies carry only a status byte; an empty array throws
        // ArrayIndexOutOfBoundsException here because nothing catches it.
        byte r = bytes[0];
        result = r;
        return this;
    }


    /**
     * 接口-请求数据_接收
     * 解析网络读取真实数据
     */
    @Override
    public BaseParcel parseData(byte[] bytes) {

        String all = new String(bytes);

        // Limit -1 keeps trailing empty fields, so an empty last value such as upnp still holds
        // its index instead of being dropped.
        String[] strings = all.split(",", -1);
        if (strings.length > 0) {
            // Any failure, such as a short reply with no strings[11] or a non-numeric dhcpType, is
            // caught and printed. Fields assigned before the failure keep their new values, and
            // the rest keep their previous ones.
            try {
                super.parseData(bytes);
                hostName = strings[0];
                ip = strings[1];
                mask = strings[2];
                // Byte.valueOf parses decimal text, so "1" gives 1; text outside -128..127 throws
                // NumberFormatException.
                dhcpType = Byte.valueOf(strings[3]);
                // With dhcpType 0 the reply is host,ip,mask,0,upnp, so index 4 is upnp. Otherwise
                // indices 4 to 10 are the DHCP server fields and 11 is upnp. Fields that are
                // skipped keep whatever they held.
                if (dhcpType == 0x00) {
                    upnp = Byte.valueOf(strings[4]);
                } else {
                    startIp = strings[4];
                    endIp = strings[5];
                    serverMask = strings[6];
                    serverDns = strings[7];
                    serverDns2 = strings[8];
                    serverGateway = strings[9];
                    leaseTime = strings[10];
                    upnp = Byte.valueOf(strings[11]);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 接口-请求数据_发送
     */
    @Override
    public byte[] encodeSpecial(BaseParcel parcel) {
        // The cast requires a LanParcel; any other BaseParcel throws ClassCastException.
        LanParcel p = (LanParcel) parcel;

        Log.println("onDataRequestSet=lanParcel=" + p);

        int COMMA_BYTES_LENGTH = ProtocolConstants.COMMA_BYTES_LENGTH;
        byte[] COMMA_BYTES = ProtocolConstants.COMMA_BYTES;

        // String.getBytes uses the platform default charset, the same one new String(bytes) uses
        // in parseData.
        byte[] hostNameBytes = p.hostName.getBytes();
        byte[] ipBytes = p.ip.getBytes();
        byte[] maskBytes = p.mask.getBytes();
        byte[] dhcp_typeBytes = StringUtil.byteToBytes(p.dhcpType);
        byte[] upnpBytes = StringUtil.byteToBytes(p.upnp);

        // Empty placeholders keep these definitely assigned when dhcpType is 0 and the DHCP block
        // is skipped.
        byte[] startIpBytes = new byte[0];
        byte[] endIpBytes = new byte[0];
        byte[] serverMaskBytes = new byte[0];
        byte[] serverDnsBytes = new byte[0];
        byte[] serverDns2Bytes = new byte[0];
        byte[] serverGatewayBytes = new byte[0];
        byte[] leaseTimeBytes = new byte[0];

        // The total size is summed before copying, and every field is followed by one separator,
        // the last included. With a k-byte separator, the five-field layout needs the five field
        // lengths plus 5k bytes; the DHCP layout adds seven more fields and 7k more bytes.
        int len = 0
                + hostNameBytes.length + COMMA_BYTES_LENGTH
                + ipBytes.length + COMMA_BYTES_LENGTH
                + maskBytes.length + COMMA_BYTES_LENGTH
                + dhcp_typeBytes.length + COMMA_BYTES_LENGTH;

        // DHCP server fields are only sent when dhcpType is non-zero
        if (p.dhcpType != 0x00) {
            startIpBytes = p.startIp.getBytes();
            endIpBytes = p.endIp.getBytes();
            serverMaskBytes = p.serverMask.getBytes();
            serverDnsBytes = p.serverDns.getBytes();
            serverDns2Bytes = p.serverDns2.getBytes();
            serverGatewayBytes = p.serverGateway.getBytes();
            leaseTimeBytes = p.leaseTime.getBytes();
            len += 0
                    + startIpBytes.length + COMMA_BYTES_LENGTH
                    + endIpBytes.length + COMMA_BYTES_LENGTH
                    + serverMaskBytes.length + COMMA_BYTES_LENGTH
                    + serverDnsBytes.length + COMMA_BYTES_LENGTH
                    + serverDns2Bytes.length + COMMA_BYTES_LENGTH
                    + serverGatewayBytes.length + COMMA_BYTES_LENGTH
                    + leaseTimeBytes.length + COMMA_BYTES_LENGTH
            ;
        }

        len += upnpBytes.length + COMMA_BYTES_LENGTH;

        byte[] email = new byte[len];
        int offset = 0;

        System.arraycopy(hostNameBytes, 0, email, offset, hostNameBytes.length);
        offset += hostNameBytes.length;
        System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
        offset += COMMA_BYTES_LENGTH;

        System.arraycopy(ipBytes, 0, email, offset, ipBytes.length);
        offset += ipBytes.length;
        System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
        offset += COMMA_BYTES_LENGTH;

        System.arraycopy(maskBytes, 0, email, offset, maskBytes.length);
        offset += maskBytes.length;
        System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
        offset += COMMA_BYTES_LENGTH;

        System.arraycopy(dhcp_typeBytes, 0, email, offset, dhcp_typeBytes.length);
        offset += dhcp_typeBytes.length;
        System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
        offset += COMMA_BYTES_LENGTH;

        // Must use the same condition as the length sum; otherwise the copies would overrun email
        // or leave unfilled zero bytes at its end.
        if (p.dhcpType != 0x00) {
            System.arraycopy(startIpBytes, 0, email, offset, startIpBytes.length);
            offset += startIpBytes.length;
            System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
            offset += COMMA_BYTES_LENGTH;

            System.arraycopy(endIpBytes, 0, email, offset, endIpBytes.length);
            offset += endIpBytes.length;
            System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
            offset += COMMA_BYTES_LENGTH;

            System.arraycopy(serverMaskBytes, 0, email, offset, serverMaskBytes.length);
            offset += serverMaskBytes.length;
            System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
            offset += COMMA_BYTES_LENGTH;

            System.arraycopy(serverDnsBytes, 0, email, offset, serverDnsBytes.length);
            offset += serverDnsBytes.length;
            System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
            offset += COMMA_BYTES_LENGTH;

            System.arraycopy(serverDns2Bytes, 0, email, offset, serverDns2Bytes.length);
            offset += serverDns2Bytes.length;
            System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
            offset += COMMA_BYTES_LENGTH;


            System.arraycopy(serverGatewayBytes, 0, email, offset, serverGatewayBytes.length);
            offset += serverGatewayBytes.length;
            System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
            offset += COMMA_BYTES_LENGTH;

            System.arraycopy(leaseTimeBytes, 0, email, offset, leaseTimeBytes.length);
            offset += leaseTimeBytes.length;
            System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
            offset += COMMA_BYTES_LENGTH;
        }

        System.arraycopy(upnpBytes, 0, email, offset, upnpBytes.length);
        offset += upnpBytes.length;
        // This final separator fills the buffer exactly, so offset needs no further increment.
        System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);

        return email;
    }

    @Override
    public void restore(Parcel in) {
        // Superclass state comes first here and in writeToParcel. The order below mirrors
        // writeToParcel, and all twelve fields travel whatever dhcpType is.
        super.restore(in);
        hostName = in.readString();
        ip = in.readString();
        mask = in.readString();
        dhcpType = in.readByte();
        startIp = in.readString();
        endIp = in.readString();
        serverMask = in.readString();
        serverDns = in.readString();
        serverDns2 = in.readString();
        serverGateway = in.readString();
        leaseTime = in.readString();
        upnp = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the wire format, the Parcel carries every field, so the DHCP values survive a
        // round trip even when dhcpType is 0.
        super.writeToParcel(dest, flags);
        dest.writeString(hostName);
        dest.writeString(ip);
        dest.writeString(mask);
        dest.writeByte(dhcpType);
        dest.writeString(startIp);
        dest.writeString(endIp);
        dest.writeString(serverMask);
        dest.writeString(serverDns);
        dest.writeString(serverDns2);
        dest.writeString(serverGateway);
        dest.writeString(leaseTime);
        dest.writeByte(upnp);
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    @Override
    public String toString() {
        return "cmdType===" + cmdType +
                "hostName==" + hostName +
                "ip==" + ip +
                "mask==" + mask +
                "dhcp_type==" + dhcpType +
                "start_ip==" + startIp +
                "end_ip==" + endIp +
                "server_mask==" + serverMask +
                "server_dns==" + serverDns +
                "server_dns2==" + serverDns2 +
                "server_gateway==" + serverGateway +
                "===lease_time==" + leaseTime +
                "===upnp==" + upnp;
    }

}
