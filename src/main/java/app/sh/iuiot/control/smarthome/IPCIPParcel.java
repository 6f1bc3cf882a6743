/*
 * Parcel that sends an IP address string for command 0x1020 and reads the 0x1021 reply into
 * ipAddress and serverAddress. The reply is checked against its length prefix before any copy is
 * made. result is set to 0xFF when the prefix or the server address fails its check. Both strings
 * are parcelled after the base fields.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.utils.Utils;

public class IPCIPParcel extends BaseParcel
{
    
    public IPCIPParcel()
    {
        super();
    }
    
    public IPCIPParcel(char cmdType)
    {
        super(cmdType);
    }
    
    public IPCIPParcel(Parcel source)
    {
        super(source);
    }
    
    String ipAddress;
    
    String serverAddress;
    
    /*
     * Layout: result byte, 4-byte IP length, IP string, then the server address.
     */
    @Override
    public BaseParcel handleResponse(byte[] datas)
    {
        if (cmdType == (char) 0x1021)
        {
            // More than five bytes are needed so that the result byte and the 4-byte length are
            // both present.
            if (datas != null && datas.length > 5)
            {
                result = datas[0];
                
                byte[] len_datas = new byte[4];
                System.arraycopy(datas, 1, len_datas, 0, len_datas.length);
                int ip_len = Utils.bytesToInt(len_datas);
                
                // The IP length may not exceed the bytes that follow the header; for example, a
                // 20-byte reply allows at most 15.
                if (ip_len < 0 || ip_len > datas.length - 1 - len_datas.length)
                {
                    result = (byte) 0xff;
                    return this;
                }
                
                byte[] ip_datas = new byte[ip_len];
                System.arraycopy(datas, 1 + len_datas.length, ip_datas, 0,
                        ip_datas.length);
                
                ipAddress = new String(ip_datas);
                
                // The server address is read only when the reply's result is 0, and it is whatever
                // bytes follow the IP.
                if (getResult() == 0)
                {
                    
                    byte[] server_datas = new byte[datas.length - 1
                            - len_datas.length - ip_len];
                    System.arraycopy(datas, 1 + len_datas.length + ip_len,
                            server_datas, 0, server_datas.length);
                    
                    serverAddress = new String(server_datas);
                    
                    // Fewer than 7 characters fail the check. For example, a 20-byte reply with
                    // ip_len 10 leaves 5 bytes, so result becomes 0xFF.
                    if (serverAddress == null || serverAddress.length() < 7)
                    {
                        result = (byte) 0xff;
                    }
                }
                
            }
        }
        
        return this;
    }
    
    @Override
    public byte[] buildSocketData(BaseParcel parcel)
    {
        char cmdType = parcel.getCmdType();
        byte[] datas = new byte[0];
        // Any other command type, or a null ipAddress, sends an empty array.
        if (cmdType == (char) 0x1020)
        {
            IPCIPParcel ipcParcel = (IPCIPParcel) parcel;
            if (ipcParcel != null)
            {
                if (ipcParcel.ipAddress != null)
                {
                    datas = ipcParcel.ipAddress.getBytes();
                }
            }
            
        }
        return datas;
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
        // restore reads ipAddress and then serverAddress, the same order writeToParcel writes
        // them.
        ipAddress = source.readString();
        serverAddress = source.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(ipAddress);
        dest.writeString(serverAddress);
    }
    
    public static final Parcelable.Creator<IPCIPParcel> CREATOR = new IPCIPParcelCreator();
    
    public String getIpAddress()
    {
        return ipAddress;
    }
    
    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }
    
    public String getServerAddress()
    {
        return serverAddress;
    }
    
    public void setServerAddress(String serverAddress)
    {
        this.serverAddress = serverAddress;
    }
    
}
