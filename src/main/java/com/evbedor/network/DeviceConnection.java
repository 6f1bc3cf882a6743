/*
 * Runs one device session in two stages. connectServer opens the relay channel; once it connects,
 * LoginThread sends a domain lookup, and canAccept parses the newline-ended reply into the device
 * address, ports and channel and calls connectDevice. The device channel then gets a login frame,
 * and in Tool.mode 1 an "OK" answer switches canAccept to length-prefixed frames, starts the
 * heartbeat and calls onDeviceReady. Received frames go to the protocol along with SocketCallback,
 * which reposts results through ConnectionHandler to the MessageCallback. Outgoing commands,
 * except PTZ commands when connectMode is 1, are framed with a 4-byte length on deviceSocket.
 */
package com.evbedor.network;

import android.os.Handler;

import app.sh.iuiot.app.IPCVideoView;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.control.smarthome.Protocol;
import app.sh.iuiot.control.smarthome.ProtocolFactory;
import app.sh.iuiot.control.smarthome.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceConnection implements VideoCallback {
    /**
     * Relay channel that carries the domain lookup; connectServer closes and replaces it.
     */
    BufferedChannel serverSocket;
    BufferedChannel deviceSocket;

    /**
     * Set by startHeartbeat and cleared by the first HeartbeatTask run, so that first run sends
     * without checking for a reply.
     */
    boolean heartbeatEnabled;
    TimerTask heartbeatTask;
    Timer heartbeatTimer;
    /**
     * Set by SocketCallback when a heartbeat reply is parsed and cleared by HeartbeatTask after
     * each successful check; it is read and written under the heartbeatTimer lock.
     */
    boolean heartbeatReceived;
    MessageCallback responseListener;

    /**
     * Obtained lazily from ProtocolFactory by the first sender or receiver that finds it null.
     */
    Protocol protocol;

    private Timer connectTimer;
    private TimerTask connectTimeoutTask;

    String domainName;
    private String username;
    private String password;

    private String deviceIp;
    private int relayPort;
    private int devicePort;
    private int deviceChannel;

    /**
     * Chooses how PTZ commands travel: 1 opens a separate PTZSocket per command, and any other
     * value frames them on deviceSocket.
     */
    private int connectMode;

    private PTZSocket ptzSocket;
    ConnectionListener callback;

    static final int MSG_BASE = 100;
    static final int MSG_PENDING = MSG_BASE + 12;
    /**
     * Message codes posted to handler; ConnectionHandler dispatches on them.
     */
    static final int MSG_CONNECT_ERROR = MSG_BASE + 13;
    static final int MSG_READ_DATA = MSG_BASE + 14;
    static final int MSG_HEARTBEAT_TIMEOUT = MSG_BASE + 15;

    Handler handler;
    ResponseListener socketCallback;
    /**
     * Heartbeat period in milliseconds, 60 seconds.
     */
    final int heartbeatInterval = 60*1000;
    public DeviceConnection(ConnectionListener listener) {
        serverSocket = null;
        deviceSocket = null;

        connectTimer = null;
        connectTimeoutTask = null;

        domainName = null;
        username = null;
        password = null;

        deviceIp = null;
        relayPort = 0;
        devicePort = 0;
        deviceChannel = 0;

        connectMode = 2;
        ptzSocket = null;

        callback = null;
        callback = listener;

        // The no-argument Handler binds to the Looper of the constructing thread, so the object
        // must be created on a thread with a Looper, and every MessageCallback call runs there.
        handler = new ConnectionHandler(this);
        socketCallback = new SocketCallback(this);
    }

    public void closeServerSocket() {
        if (serverSocket != null) {
            serverSocket.close();
            serverSocket = null;
        }
    }

    /**
     * Stores the lookup details without opening any channel; Tool.host is static state that
     * connectDevice dials in mode 1.
     */
    public void setLoginInfo(String domainName, String username, String password) {
        Tool.host = domainName;
        this.domainName = domainName;
        this.username = username;
        this.password = password;
        this.connectMode = 2;
    }

    /**
     * Replaces any relay channel and opens a new one to the configured relay host and port,
     * returning the connect result. The lookup request itself is sent later by LoginThread from
     * onFrameDecoded.
     */
    public boolean connectServer(String domainName, String username, String password) {
        Tool.host = domainName;
        this.domainName = domainName;
        this.username = username;
        this.password = password;

        if (serverSocket != null) closeServerSocket();
        serverSocket = new BufferedChannel(this, 0);
        return serverSocket.connect(AppSettings.relayHost, AppSettings.relayPort);
    }


    /**
     * Stops both timers before closing, so neither a heartbeat send nor a connect-timeout report
     * fires for a socket that is gone; afterwards isDisconnected is true.
     */
    public void disconnectDevice() {
        stopHeartbeat();
        cancelConnectTimeout();

        if (deviceSocket != null) {
            deviceSocket.close();
            deviceSocket = null;
        }
    }

    public int getRelayPort() { return this.relayPort; }
    public String getDeviceIp() {
        return this.deviceIp;
    }
    public int getDeviceChannel() {
        return this.deviceChannel;
    }

    /**
     * Rebuilds the device channel from scratch. Tool.mode 0 dials the device address and port
     * taken from the relay reply, and mode 1 dials Tool.host on port 201. Any other mode returns
     * true without dialing.
     */
    public boolean connectDevice() {
        boolean connected = true;
        System.out.println("======ConnectDevice=============");

        if (deviceSocket != null) disconnectDevice();
        System.out.println("======ConnectDevice=======1111111======");
        deviceSocket = new BufferedChannel(this, Tool.mode);
        if (Tool.mode == 0)
        {
            if (!this.deviceSocket.connect(this.deviceIp, this.devicePort)) {
                connected = false;
            }
            return connected;
        }

        if (Tool.mode == 1) {
            connected = this.deviceSocket.connect(Tool.host, 201);
            return connected;
        }
        return connected;
    }

    /**
     * In mode 1 a new PTZSocket carries the command text directly; otherwise the text is framed
     * and sent on deviceSocket, and an IOException drops the command silently.
     */
    public void sendPtzCommand(String command, int portNumber) {
        String text = command + ":" + portNumber;
        if (this.connectMode == 1)
        {
            this.ptzSocket = new PTZSocket();
            this.ptzSocket.connect(this.deviceIp, this.devicePort, text);
            return;
        }

        // The length field counts its own 4 bytes plus the text, so "up:5" (4 characters) gives 8;
        // the value passes through Tool.swapBytes before DataOutputStream writes it.
        int length = 4 + text.length();
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        try {
            dataStream.writeInt(Tool.swapBytes(length));
            dataStream.write(text.getBytes(), 0, text.length());
            byteStream.close();
            dataStream.close();
            deviceSocket.send(byteStream.toByteArray(), length);
        }
        catch (IOException e)
        {

        }
    }

    /**
     * Same framing as sendPtzCommand with two values joined by colons, so "zoom:1:2" (8
     * characters) gives a length field of 12.
     */
    public void sendPtzCommandWithValues(String command, int firstValue, int secondValue) {
        String text = command + ":" + firstValue + ":" + secondValue;
        if (this.connectMode == 1)
        {
            this.ptzSocket = new PTZSocket();
            this.ptzSocket.connect(this.deviceIp, this.devicePort, text);
            return;
        }

        int length = 4 + text.length();
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        try {
            dataStream.writeInt(Tool.swapBytes(length));
            dataStream.write(text.getBytes(), 0, text.length());
            byteStream.close();
            dataStream.close();
            deviceSocket.send(byteStream.toByteArray(), length);
        }
        catch (IOException e)
        {

        }
    }

    public void setMessageCallback(MessageCallback callback) {
        responseListener = callback;
    }

    /**
     * Each command gets its own CommandSender thread, so commands may reach the protocol in any
     * order. An empty array passes the null check, which the heartbeat relies on.
     */
    public void sendControlCommand(char commandType, byte[] data) {
        if ((data != null) && (this.deviceSocket != null)) {
            new CommandSender(this, commandType, data).start();
        }
    }

    /**
     * Hands a received payload to the protocol with socketCallback as listener. isDisconnected is
     * checked again because disconnectDevice can clear deviceSocket in the meantime.
     */
    public void sendProtocolData(byte[] data) {
        if (isDisconnected()) return;
        if (this.protocol == null) {
            new ProtocolFactory();
            protocol = ProtocolFactory.getCurrentProtocol();
        }

        System.out.println("====mProtocol====00000=");
        if (this.protocol != null) {
            System.out.println("====mProtocol====111111111===mISocket==" + this.socketCallback);
            if (isDisconnected()) return;
            this.protocol.encode(data, this.socketCallback);
        }
    }

    /**
     * Restarts the heartbeat: any old timer is cancelled, the first task run is immediate, and
     * later runs follow every heartbeatInterval.
     */
    public void startHeartbeat()
    {
        stopHeartbeat();

        this.heartbeatTimer = new Timer();
        this.heartbeatEnabled = true;
        this.heartbeatTask = new HeartbeatTask(this);
        // heartbeatReceived is guarded by the heartbeatTimer lock, matching HeartbeatTask and
        // SocketCallback.
        synchronized (this.heartbeatTimer) {
            this.heartbeatReceived = false;
        }

        this.heartbeatTimer.schedule(this.heartbeatTask, 0L, heartbeatInterval);
    }

    /**
     * Can be called when nothing is running, because each part is null-checked before it is
     * cancelled.
     */
    public void stopHeartbeat() {
        if (this.heartbeatTask != null)
        {
            this.heartbeatTask.cancel();
            this.heartbeatTask = null;
        }
        if (this.heartbeatTimer != null)
        {
            this.heartbeatTimer.cancel();
            this.heartbeatTimer = null;
        }
        this.heartbeatReceived = false;
    }

    // 处理接收缓冲区中的数据，数据被处理后返回 true
    @Override
    public boolean canAccept(Channel channel) {
        // While video plays, any channel is parsed as device frames: a 4-byte total length from
        // Tool.bytesToInt, then the payload. Otherwise the server sends one newline-ended text
        // line, and the device sends one MessageHeader frame. Returning false leaves the bytes for
        // the next call.
        boolean result = false;

        // Nothing is parsed once the device socket or the listener is gone; the bytes stay
        // buffered.
        if (isDisconnected()) return result;

        if (IPCVideoView.isPlaying == true) {
            if (isDisconnected()) return result;
            // Waits until the whole 4-byte length field has arrived.
            if (this.deviceSocket.writePos - this.deviceSocket.readPos < 4) {
                result = false;
                return result;
            }
            byte[] sizeBuffer = new byte[4];
            if (isDisconnected()) return result;
            System.arraycopy(this.deviceSocket.buffer, this.deviceSocket.readPos, sizeBuffer, 0, 4);
            int packetSize = Tool.bytesToInt(sizeBuffer);
            if (isDisconnected()) return result;
            // A length below 4 cannot even cover its own field, so all buffered bytes are dropped.
            if (packetSize < 4) {
                this.deviceSocket.readPos = this.deviceSocket.writePos;
                result = false;
                return result;
            }
            // Example: a length of 10 needs 10 buffered bytes and yields a 6-byte payload.
            if (this.deviceSocket.writePos - this.deviceSocket.readPos < packetSize) {
                result = false;
                return result;
            }
            byte[] payload = new byte[packetSize - 4];
            if (isDisconnected()) return result;
            System.arraycopy(this.deviceSocket.buffer, this.deviceSocket.readPos + 4, payload, 0, packetSize - 4);
            int length = packetSize - 4;

            for (int i = 0; i<length; i++) {
                System.out.println("===receive_datas[" + i + "]===" + Integer.toHexString(payload[i] & 0xFF));
            }

            if (isDisconnected()) return result;
            sendProtocolData(payload);
            // deviceSocket may have been cleared during the protocol call, so it is checked again
            // before readPos is advanced.
            if ((this.deviceSocket == null) || (isDisconnected()) ) {
                result = false;
                return result;
            }
            // Only this one frame is consumed; any following frame stays for the next call.
            this.deviceSocket.readPos = (packetSize + this.deviceSocket.readPos);
            result = true;
            return result;
        }

        if (channel == this.serverSocket) {
            String strMessage;
            if (this.serverSocket.writePos - this.serverSocket.readPos > 0) {
                strMessage = new String(this.serverSocket.buffer, this.serverSocket.readPos, this.serverSocket.writePos - this.serverSocket.readPos);
                // An incomplete line is left in the buffer until its newline arrives.
                if (strMessage.indexOf("\n") == -1) {
                    result = false;
                    return result;
                }
                System.out.println("===strMessage==" + strMessage);
                strMessage = strMessage.substring(0, strMessage.indexOf("\n"));
                System.out.println(strMessage);
                // Fields are colon-separated: [0] is the device address, [1] the relay port, [3]
                // the device port and [4] the channel. At least six fields are required, so
                // "h:7000:x:8000:1:y" passes, and field 2 and fields 5 onward are not read.
                String[] deviceInfo = strMessage.split(":");

                if (deviceInfo.length > 5) {
                    this.deviceIp = deviceInfo[0];
                    this.relayPort = Integer.parseInt(deviceInfo[1]);
                    this.devicePort = Integer.parseInt(deviceInfo[3]);
                    this.deviceChannel = Integer.parseInt(deviceInfo[4]);
                    // The device dial follows at once. A failed dial reports
                    // onDeviceStatus(false), as does a reply with too few fields.
                    this.callback.onServerConnected(true);

                    boolean isSuccess = connectDevice();
                    if (!isSuccess) {
                        this.callback.onDeviceStatus(false);
                    }
                } else {
                    this.callback.onDeviceStatus(false);
                }

                // A callback may have closed the relay channel, so readPos is only advanced while
                // it still exists.
                if (this.serverSocket == null) {
                    result = true;
                    return result;
                }

                // Sets readPos to writePos, which also drops any bytes after the first newline.
                this.serverSocket.readPos += this.serverSocket.writePos - this.serverSocket.readPos;
                result = true;
            }
            return result;
        }

        // Before playback, device frames start with a MessageHeader whose length counts the header
        // as well as the body.
        if (channel == this.deviceSocket) {
            if (isDisconnected()) return result;

            if (this.deviceSocket.writePos - this.deviceSocket.readPos < MessageHeader.headerSize()) {
                result = false;
                return result;
            }

            if (isDisconnected()) return result;
            MessageHeader header = MessageHeader.parse(this.deviceSocket.buffer, this.deviceSocket.readPos);

            // A length shorter than the header cannot be a valid frame, so everything buffered is
            // dropped.
            if (header.length < MessageHeader.headerSize()) {
                this.deviceSocket.readPos = this.deviceSocket.writePos;
                result = false;
                return result;
            }

            if (this.deviceSocket.writePos - this.deviceSocket.readPos < header.length) {
                result = false;
                return result;
            }

            if (isDisconnected()) return result;
            String strMessage = new String(this.deviceSocket.buffer, this.deviceSocket.readPos + header.headerSize(), header.length - header.headerSize());
            // Only an "OK" body in Tool.mode 1 switches to playback. Setting isPlaying makes later
            // calls take the length-prefixed branch above, and the heartbeat and onDeviceReady
            // follow. Any other body is consumed with no action.
            if (strMessage.compareTo("OK") == 0) {
                if (Tool.mode == 1) {
                    this.connectMode = 2;
                    IPCVideoView.isPlaying = true;
                    startHeartbeat();
                    if (this.callback != null) {
                        this.callback.onDeviceReady(true);
                    }
                }
            }
            
            System.out.println("====iObject == m_iDeviceSocket======777777777777====");
            if (this.deviceSocket == null) {
                result = true;
                return result;
            }
            if (isDisconnected()) return result;
            // Consumes everything buffered, not just this frame.
            this.deviceSocket.readPos += this.deviceSocket.writePos - this.deviceSocket.readPos;
            result = true;
            return result;
        }

        return result;
    }

    /**
     * Starts a LoginThread that sends the first request for the given channel, either the relay
     * lookup or the device login.
     */
    @Override
    public void onFrameDecoded(Channel channel) {
        System.out.println("Connect OK");
        new LoginThread(this, channel).start();
    }

    /**
     * Reports a channel failure: on the relay channel as onServerConnected(false), on the device
     * channel as onDeviceStatus(false). The connect timeout is cancelled first so it does not
     * report the device failure a second time.
     */
    @Override
    public void onFrameReady(Channel channel, int errorCode) {
        if (channel == this.serverSocket) {
            if (this.callback != null) {
                this.callback.onServerConnected(false);
            }
        }

        else if (channel == this.deviceSocket) {
            cancelConnectTimeout();
            
            System.out.println("NetworkManager DelegateInterface_Error");
            if (this.callback != null)
                this.callback.onDeviceStatus(false);
        }
    }
    
    /**
     * Arms a 15-second timer whose task reports onDeviceStatus(false) unless cancelConnectTimeout
     * runs first; each call creates a new Timer thread.
     */
    void startConnectTimeout() {
        connectTimer = new Timer("Connect Timerout Timer");
        connectTimeoutTask = new ConnectTimeoutTask(this);
        
        connectTimer.schedule(connectTimeoutTask, 15*1000);
    }
    
    void cancelConnectTimeout() {
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
            connectTimeoutTask = null;
        }
        
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    /**
     * Guard used before touching deviceSocket: true when the device socket, its buffer or the
     * listener is missing.
     */
    public boolean isDisconnected() {
        if ((this.deviceSocket == null) || (this.deviceSocket.buffer == null) || (callback == null)) {
            return true;
        }
        return false;
    }
}
