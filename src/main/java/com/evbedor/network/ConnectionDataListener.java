/*
 * Connects a socket client to DeviceConnection2. onData handles heartbeat replies by resetting the
 * shared heartbeatCount that HeartbeatTask3 increments. Every other payload goes to the
 * connection's handler as message 114, including null and payloads that are not a BaseParcel, and
 * MessageHandler2 passes that message to listener.onObject. onBytes forwards outgoing bytes to the
 * control engine, picking the path by isP2p, and drops them once the control side is closed.
 * onStatus ignores status changes.
 */
package com.evbedor.network;

import android.os.Message;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.ResponseListener;

class ConnectionDataListener implements ResponseListener {
    final DeviceConnection2 connection;

    ConnectionDataListener(DeviceConnection2 connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void onData(Object data) {
        // The outer catch keeps any failure while posting the message from escaping to the caller.
        try {
            System.out.println("===========onDataFromSocket====");
            if(data != null) {
                try {
                    // A payload that is not a BaseParcel throws ClassCastException here; the inner
                    // catch swallows it and the payload is still posted as message 114 below.
                    BaseParcel parcel = ((BaseParcel)data);
                    System.out.println("===========onDataFromSocket==cmd==" + Integer.toHexString(parcel.getCmdType() & 0xFF));
                    // A heartbeat reply resets the missed-heartbeat counter
                    if(parcel != null && parcel.getCmdType() == 4370) {
                        // 4370 is 0x1112, one above the 0x1111 command that HeartbeatTask3 sends.
                        // The reset happens while holding heartbeatTimer, and the method returns
                        // here, so a reply never reaches the listener.
                        synchronized(this.connection.heartbeatTimer) {
                            System.out.println("=====receive_hearbeat_flag====5555=receive_hearbeat_time=" + this.connection.heartbeatCount);
                            this.connection.heartbeatCount = 0;
                            return;
                        }
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // Once the control side is closed, or when no handler exists, data is dropped silently
            // rather than queued.
            if(this.connection.isControlClosed()) {
                return;
            }
            if(this.connection.handler == null) {
                return;
            }

            // obtainMessage reuses a pooled Message. Code 114 is the one MessageHandler2 routes to
            // listener.onObject, and the handler null check is repeated before sending.
            Message message = this.connection.handler.obtainMessage();
            message.what = 114;
            message.obj = data;
            if(this.connection.handler != null) {
                this.connection.handler.sendMessage(message);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBytes(byte[] bytes) {
        // Null or empty buffers produce no send at all.
        if(bytes == null || bytes.length == 0) {
            return;
        }
        // Outside P2P mode the bytes go to controlEngine unchanged while control is open; a
        // missing controlEngine drops them.
        if(!this.connection.isP2p()) {
            if(this.connection.controlEngine != null) {
                if(!this.connection.isP2p()) {
                    if(!this.connection.isControlClosed()) {
                        this.connection.controlEngine.send(bytes, bytes.length);
                    }
                }
                else if(!this.connection.isControlClosed()) {
                    // Prefix the payload with its total length as a 4-byte header
                    byte[] packet = new byte[bytes.length + 4];
                    // The header counts itself: a 10-byte payload becomes a 14-byte packet whose
                    // first four bytes are Tool.intToBytes(14).
                    byte[] header = Tool.intToBytes(bytes.length + 4);
                    System.out.println("send data head===" + (bytes.length + 4));
                    int index;
                    for(index = 0; index < 4; ++index) {
                        System.out.print(Integer.toHexString(header[index] & 0xFF) + " ");
                    }

                    if(this.connection.isControlClosed()) {
                        return;
                    }

                    System.out.println("");
                    System.arraycopy(Tool.intToBytes(bytes.length + 4), 0, packet, 0, 4);
                    System.arraycopy(bytes, 0, packet, 4, bytes.length);
                    if(this.connection.isControlClosed()) {
                        return;
                    }

                    this.connection.controlEngine.send(packet, packet.length);
                }
            }
        }
        else if(this.connection.controlEngine != null) {
            if(this.connection.isControlClosed()) {
                return;
            }

            this.connection.controlEngine.send(bytes, bytes.length);
        }
    }

    @Override
    public void onStatus(int code, int status) {
    }
}
