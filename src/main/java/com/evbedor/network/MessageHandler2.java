/*
 * Turns the codes posted by the connection's helpers into actions and listener calls: 114 carries
 * socket data, 115 a heartbeat loss, 274 the address reply, 275 a decoded bitmap, 277 a connection
 * event (code in arg1, arg2 2 for control, 1 for video) and 278 a status passed through unchanged.
 * For 277 it decides whether an error is a failed connect, which goes to onConnectFail and skips
 * the listener, or the drop of an open channel, which stops that channel and is then reported.
 * Success events start the heartbeat.
 */
package com.evbedor.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class MessageHandler2 extends Handler {
    final DeviceConnection2 connection;

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so
     * handleMessage runs on that thread.
     */
    MessageHandler2(DeviceConnection2 connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void handleMessage(Message msg) {
        dispatch:
        switch(msg.what) {
            case 114:
                if(this.connection.listener != null) {
                    this.connection.listener.onObject(msg.obj);
                }

                break;

            case 115:
                // Control is stopped first, then the listener gets code -101 on channel 2.
                this.connection.stopControl();
                if(this.connection.listener != null) {
                    this.connection.listener.onStatus(-101, 2, "与摄像机的连接已经断开,因为长时间没有收到心跳包", null);
                }

                break;
            case 278:
                if(this.connection.listener != null) {
                    this.connection.listener.onStatus(msg.arg1, msg.arg2, null, msg.obj);
                }

                break;
            case 277:
                // Failures before the connection was ready are reported as connect failures
                switch(msg.arg1) {
                    case -105:
                    case -103:
                        // Example: with controlReady false in plain TCP mode, a -103 goes to
                        // onConnectFail and break dispatch skips the onStatus call below. Once
                        // controlReady is true, the same code stops control and is still passed to
                        // the listener.
                        if(!this.connection.controlReady && !this.connection.isP2p() && !this.connection.isLiveMode()) {
                            this.connection.onConnectFail(msg.arg1, msg.arg2, null, msg.obj, true);
                            break dispatch;
                        }
                        this.connection.stopControl();
                        break;

                    case -104:
                    case -102:
                        if(!this.connection.controlReady && !this.connection.isP2p() && !this.connection.isLiveMode()) {
                            this.connection.onConnectFail(msg.arg1, msg.arg2, null, msg.obj, true);
                            break dispatch;
                        }
                        this.connection.stopControl();
                        break;

                    case 103:
                        // Reads as !controlReady && (isP2p || !isLiveMode). Unlike the negative
                        // control codes, 103 also counts as a connect failure in P2P mode.
                        if(!this.connection.controlReady && this.connection.isP2p() || !this.connection.controlReady && !this.connection.isLiveMode()) {
                            this.connection.onConnectFail(msg.arg1, msg.arg2, null, msg.obj, true);
                            break dispatch;
                        }
                        this.connection.stopControl();
                        break;

                    case -203:
                    case 203:
                        // Video errors count as connect failures only in live mode, and only
                        // before a frame header has set videoReady.
                        if(!this.connection.videoReady && this.connection.isLiveMode()) {
                            this.connection.onConnectFail(msg.arg1, msg.arg2, null, msg.obj, true);
                            break dispatch;
                        }
                        this.connection.stopVideo();
                        break;

                    case -202:
                        if(!this.connection.videoReady && this.connection.isLiveMode()) {
                            this.connection.onConnectFail(msg.arg1, msg.arg2, null, msg.obj, true);
                            break dispatch;
                        }
                        this.connection.stopVideo();
                        break;

                    case -201:
                        // -201 is never turned into a connect failure here; in live mode
                        // IpcConnectThread already reports that case through onConnectFail.
                        this.connection.stopVideo();
                        break;

                    case -205:
                    case -204:
                        if(!this.connection.videoReady && this.connection.isLiveMode()) {
                            this.connection.onConnectFail(msg.arg1, msg.arg2, null, msg.obj, true);
                            break dispatch;
                        }
                        this.connection.stopVideo();
                        break;

                    case -101:
                        this.connection.stopControl();
                        break;

                    case 3:
                        System.out.println("===IPC===SOCKET_CONNECT_TIMEOUT=======");
                        // arg2 names the channel that timed out: 2 stops control and 1 stops
                        // video.
                        if(msg.arg2 == 2) {
                            this.connection.stopControl();
                        }
                        else if(msg.arg2 == 1) {
                            this.connection.stopVideo();
                        }
                        break;

                    case 2:
                        // The heartbeat follows the mode: outside P2P it starts on a control event
                        // (arg2 2), and in P2P on a video event (arg2 1).
                        if(msg.arg2 == 2) {
                            if(!this.connection.isP2p()) {
                                this.connection.startHeartbeat();
                            }
                        }
                        else if(msg.arg2 == 1) {
                            if(this.connection.isP2p()) {
                                this.connection.startHeartbeat();
                            }
                        }
                        break;

                    // EVENT_CONTROL_OK is what SocketConnectThread reports after a live-mode
                    // control connect.
                    case DeviceConnection2.EVENT_CONTROL_OK:
                        if(!this.connection.isP2p()) {
                            this.connection.startHeartbeat();
                        }
                        break;

                    // 202 starts the heartbeat only in P2P mode, the counterpart of
                    // EVENT_CONTROL_OK for non-P2P mode.
                    case 202:
                        if(this.connection.isP2p()) {
                            this.connection.startHeartbeat();
                        }
                        break;

                    default:
                        break;
                }

                // Reached for every 277 code that was not turned into a connect failure, including
                // codes handled by default.
                if(this.connection.listener != null) {
                    this.connection.listener.onStatus(msg.arg1, msg.arg2, null, msg.obj);
                }

                break;

            case 275: {
                System.out.println("has_play=====RESPONSE_RECEIVER_VIDEO_IMG===msg.obj==" + msg.obj);
                if(this.connection.listener != null && msg.obj != null) {
                    try {
                        // The bitmap is kept as snapshot before it is delivered, and arg1 carries
                        // the index given to VideoDataReceiver.onBitmap. If obj is not a Bitmap
                        // the cast fails and the error is only printed.
                        this.connection.snapshot = ((Bitmap)msg.obj);
                        this.connection.listener.onBitmap(this.connection.snapshot, msg.arg1);
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
            case 274: {
                if(msg.arg1 == 1) {
                    // The old address and ports are captured first so they can be compared with
                    // the ones chosen below.
                    String previousHost = this.connection.hostAddress;
                    int previousRemotePort = this.connection.remotePort;
                    int previousLocalPort = this.connection.localPort;
                    // useTcp selects the inside address and ports; otherwise the outside ones
                    // stored by IpAddressCallback are used.
                    if(this.connection.useTcp) {
                        this.connection.hostAddress = this.connection.insideIp;
                        this.connection.remotePort = this.connection.insideDk1;
                        this.connection.localPort = this.connection.insideDk2;
                    }
                    else {
                        this.connection.hostAddress = this.connection.outsideIp;
                        this.connection.remotePort = this.connection.outsideDk1;
                        this.connection.localPort = this.connection.outsideDk2;
                    }

                    // Failure -1 is reported only when both the old and the new host are empty. An
                    // empty new host with an old one present falls through to a reconnect.
                    if(TextUtils.isEmpty(previousHost) && TextUtils.isEmpty(this.connection.hostAddress)) {
                        if(this.connection.listener != null) {
                            this.connection.listener.onStatus(-1, 0, "获取IP地址失败", null);
                        }
                        break;
                    }

                    // Reconnect only when the address changed or video is not running
                    if(previousHost != null && previousHost.equals(this.connection.hostAddress) && this.connection.videoReady && previousRemotePort == this.connection.remotePort && previousLocalPort == this.connection.localPort) {
                        System.out.println("=====获取到的摄像机ip与原ip不同，不需重新连接");
                        break;
                    }

                    System.out.println("=====获取到的摄像机ip与原ip不同，需重新连接");
                    if(this.connection.isLiveMode()) {
                        this.connection.startUdpConnect();
                        break;
                    }

                    this.connection.startTcpConnect();
                    break;
                }
                // A failed lookup ends the connect attempt with -101 on channel 2, carrying the
                // text from IpAddressCallback.
                this.connection.onConnectFail(-101, 2, ((String)msg.obj), null, false);
                break;
            }
            default:
                break;
        }
    }
}
