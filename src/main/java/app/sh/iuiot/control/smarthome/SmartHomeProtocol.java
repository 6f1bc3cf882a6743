/*
 * Frames outgoing payloads into packets with a 15-byte header and turns incoming bytes back into
 * parcel objects. sendCommand and sendBytes split a payload into packets of at most 1024 bytes and
 * hand each one to the listener's onBytes. encode keeps the listener and walks the received bytes
 * packet by packet. It caches an incomplete remainder in another for the next call and collects
 * multi-part payloads in map until assembleParts can join them. dispatchCommand then looks up a
 * parcel class for the command type in routerCommand.xml, lets it parse the payload and passes it
 * to the listener's onData.
 */
package app.sh.iuiot.control.smarthome;

import android.util.Xml;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 智能家居协议
 *
 */
public class SmartHomeProtocol extends Protocol {
    /**
     * Reassembly state shared by encode and assembleParts maps a command type to a map of part
     * index to payload. The casts back to HashMap<Byte, byte[]> rely on only such maps being
     * stored.
     */
    HashMap<Character, Object> map = new HashMap<Character, Object>();
    /**
     * This persists between encode calls and is dropped once it grows past 1024 bytes.
     */
    byte[] another = null;//尚未组成完整数据包的缓存数据

    public SmartHomeProtocol() {

    }

    public SmartHomeProtocol(char cmdType) {
        super(cmdType);
    }

    @Override
    public boolean sendCommand(String sendCmd, char cmdType2,
                               ResponseListener handler) {
        boolean rstBoolean = false;
        try {
            Log.println("======cmd_type====" + cmdType2 + "==send_data==" + sendCmd);

            // A null command is sent as an empty payload, which still produces one packet.
            if (sendCmd == null) {
                sendCmd = "";
            }
            if (sendCmd != null) {

                SmartHomeHead smartHomeHead = new SmartHomeHead();
                byte[] data = sendCmd.getBytes();
                int total_len = data.length;
                /** 一个数据包最多包含数据长度 */
                int eles = 1024
                        - ISmartHomeProtocol.HEAD_END_LEN_1;
                /** 数据包总数 */
                byte parts_total = (byte) (int) Math.ceil(total_len
                        / (float) eles);
                // parts_total is ceil(total_len / eles), where eles keeps each packet within 1024
                // bytes including header and tail. For example, 2 * eles + 5 bytes give 3 parts,
                // and an empty payload gives 0, which is raised to 1 here.
                if (parts_total < 1) {
                    parts_total = 1;
                }

                Log.println("total_len===" + total_len);
                for (byte i = 0; i < parts_total; i++) {

                    // Every packet of a split payload carries flag 1 and the same total; a lone
                    // packet carries 0.
                    byte multi_part_flag = (byte) (parts_total > 1 ? 1 : 0);

                    // With 2 * eles + 5 bytes, parts 0 and 1 take eles bytes each and part 2 takes
                    // the last 5. The index written to the header counts from 0.
                    int send_bs_len = (i == parts_total - 1) ? (total_len - eles * i) : eles;//每个数据包包含着平均数量的数据（最后一个除外）
                    byte[] send_data = new byte[ISmartHomeProtocol.HEAD_END_LEN_1 + send_bs_len];
                    //把头部数据放进去
                    System.arraycopy(smartHomeHead.buildHead(cmdType2, multi_part_flag, parts_total, i, (char) send_bs_len), 0, send_data, 0, 15);
                    //把有效数据放进去
                    System.arraycopy(data, eles * i, send_data, 15, send_bs_len);
                    //把尾部标记放进去
                    System.arraycopy(ISmartHomeProtocol.TAIL_MARKER, 0, send_data, send_bs_len + 15, ISmartHomeProtocol.TAIL_MARKER_LEN);
                    //做校验
                    smartHomeHead.computeChecksum(send_data);
                    // The checksum is computed only after the tail is copied because it covers the
                    // whole packet. With a null handler the packets are built but go nowhere and
                    // true is still returned; false comes back only when an exception is caught.
                    if (handler != null) {
                        handler.onBytes(send_data);
                    }
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rstBoolean;
    }

    @Override
    public byte[] encode(byte exData[], ResponseListener handler) {

        // The listener is stored so that dispatchCommand, called from inside this loop, can
        // deliver parsed parcels; encode itself always returns null.
        this.protocolHandler = handler;

        int exDataLen = exData.length;
        SmartHomeHead smartHomeHead = new SmartHomeHead();
        int index = 0;
        while (index < exDataLen) {
            try {
                // Each pass looks at everything from index on, so a buffer of several back-to-back
                // packets is consumed one packet per pass.
                byte[] remaining = new byte[exDataLen - index];
                System.arraycopy(exData, index, remaining, 0, exDataLen - index);
                if (smartHomeHead.isCompletePacket(remaining, true)) {
                    char sub_data_len = smartHomeHead.getLength(remaining);///<数据长度
                    Log.println("=====sub_data-len======" + (int) sub_data_len);
                    // total_after_recv is the full packet size, header and tail included, and is
                    // how far index moves. The multi-part flag decides whether the payload is
                    // dispatched now or stored until all parts arrive.
                    int total_after_recv = sub_data_len + ISmartHomeProtocol.HEAD_END_LEN_1;
                    byte multiFlag = smartHomeHead.getMultiFlag(remaining);

                    char cmdType = smartHomeHead.getSequence(remaining);
                    byte[] temp = new byte[sub_data_len];
                    System.arraycopy(remaining, 15, temp, 0, sub_data_len);
                    if (multiFlag == 1) {
                        byte part_total = smartHomeHead.getTotalCount(remaining);
                        byte part_index = smartHomeHead.getPartIndex(remaining);
                        HashMap<Byte, byte[]> mapAll = new HashMap<Byte, byte[]>();
                        if (map.get(cmdType) != null) {
                            mapAll = (HashMap<Byte, byte[]>) map.get(cmdType);
                        }
                        // A repeated part index overwrites the earlier payload instead of adding
                        // to the count that assembleParts checks.
                        mapAll.put(part_index, temp);
                        map.put(cmdType, mapAll);
                        assembleParts(cmdType, part_total);
                    } else {
                        dispatchCommand(cmdType, temp);
                    }
                    index += total_after_recv;
                } else {
                    // 与上次未完整的数据拼接后再判断
                    if (another != null && another.length > 0) {
                        // The cached fragment from an earlier call goes in front, so a packet
                        // split across two reads can be completed.
                        byte[] joined = new byte[another.length + remaining.length];
                        System.arraycopy(another, 0, joined, 0, another.length);
                        System.arraycopy(remaining, 0, joined, another.length, remaining.length);

                        if (smartHomeHead.isCompletePacket(joined, true)) {
                            char sub_data_len = smartHomeHead.getLength(joined);///<数据长度
                            byte multiFlag = smartHomeHead.getMultiFlag(joined);

                            int total_after_recv = sub_data_len + ISmartHomeProtocol.HEAD_END_LEN_1;

                            char cmdType = smartHomeHead.getSequence(joined);
                            byte[] temp = new byte[sub_data_len];
                            System.arraycopy(joined, 15, temp, 0, sub_data_len);
                            if (multiFlag == 1) {
                                byte part_total = smartHomeHead.getTotalCount(joined);
                                byte part_index = smartHomeHead.getPartIndex(joined);
                                HashMap<Byte, byte[]> mapAll = new HashMap<Byte, byte[]>();
                                if (map.get(cmdType) != null) {
                                    mapAll = (HashMap<Byte, byte[]>) map.get(cmdType);
                                }
                                mapAll.put(part_index, temp);
                                map.put(cmdType, mapAll);
                                assembleParts(cmdType, part_total);
                            } else {
                                dispatchCommand(cmdType, temp);
                            }
                            // Only the bytes of remaining that belonged to the joined packet are
                            // consumed. A 10-byte fragment and a 30-byte packet advance index by
                            // 20.
                            index += total_after_recv - another.length;
                            another = null;

                        } else {
                            // When the join is still incomplete, the whole joined buffer becomes
                            // the cache and index jumps to the end, which ends the loop.
                            another = joined;
                            index += remaining.length;
                        }
                    } else {
                        // With no cache, everything from index on is cached, including any later
                        // packets in this buffer, and the loop ends.
                        another = remaining;
                        index += remaining.length;
                    }

                    if (another != null) {
                        // The cap keeps a stream that never forms a valid packet from growing the
                        // cache beyond 1024 bytes.
                        if (another.length > 1024) {
                            another = null;
                        }
                    }
                }
            } catch (Exception e) {
                // On any exception the rest of this buffer is dropped, not cached.
                e.printStackTrace();
                break;
            }
        }

        return null;
    }

    public void assembleParts(char cmdType, byte part_total) {
        HashMap<Byte, byte[]> mapAll = (HashMap<Byte, byte[]>) map.get(cmdType);
        // Nothing happens until the number of distinct part indexes equals part_total; each newly
        // stored part calls this again.
        if (mapAll.size() == part_total) {
            int datas_l = 0;
            for (Byte i : mapAll.keySet()) {
                Log.println("=====key===" + i);
                datas_l += mapAll.get(i).length;
            }
            byte[] datas = new byte[datas_l];
            int size = 0;
            // Parts are copied in key order from 1 to part_total, each placed right after the
            // previous one.
            for (int i = 0; i < mapAll.size(); i++) {

                byte[] temp = mapAll.get((byte) (i + 1));
                if (temp != null) {
                    System.arraycopy(temp, 0, datas, size, temp.length);
                    size += temp.length;
                    // Removing the entry clears the reassembly state for this command type, so the
                    // next multi-part message starts empty. The local mapAll still holds the parts
                    // for the rest of the loop.
                    map.remove(Character.valueOf(cmdType));
                    Log.println("=====================================================i+1===================" + (i + 1));
                    for (int j = 0, length = temp.length; j < length; j++) {
                        Log.println("==temp[" + j + "]========" + temp[j]);
                    }
                }
            }
            Log.println("========datas====" + new String(datas));
            dispatchCommand(cmdType, datas);
        }
    }

    public void dispatchCommand(char cmdType, byte[] datas) {
        // Without a listener set by encode, incoming data is dropped here.
        if (protocolHandler != null) {
            InputStream inputStream = null;
            XmlPullParser xmlParser = Xml.newPullParser();
            // This fallback parcel is used when routerCommand.xml is missing, has no matching
            // command, or the named class cannot be created.
            BaseParcel responseParcel = new BaseParcel(cmdType);
            Log.println("===onDataFromSocket===cmd_type===" + Integer.toHexString(cmdType));
            try {
                inputStream = SmartHomeProtocol.class
                        .getClassLoader().getResourceAsStream(
                                "routerCommand.xml");
                if (inputStream != null) {
                    xmlParser.setInput(inputStream, "UTF-8");
                    int evtType = xmlParser.getEventType();
                    boolean exit = false;
                    while (evtType != XmlPullParser.END_DOCUMENT) {
                        switch (evtType) {
                            case XmlPullParser.START_DOCUMENT:// 判断当前事件是否是文档开始事件
                                break;
                            case XmlPullParser.START_TAG:// 判断当前事件是否是标签元素开始事件
                                if (xmlParser.getName().trim().equals("command")) {// 判断开始标签元素是否是command
                                    // type is narrowed to a short, so only command types up to
                                    // 0x7FFF can match the char cmdType.
                                    short type = (short) NumberUtil.parseHexInt(xmlParser.getAttributeValue(null, "type"));
                                    byte isReboot = (byte) NumberUtil.parseHexInt(xmlParser.getAttributeValue(null, "isReboot"));
                                    if (type == cmdType) {
                                        String cmd = xmlParser.getAttributeValue(null, "className");//类名
                                        if (cmd != null && !cmd.equals("")) {
                                            // The named class is created through its no-argument
                                            // constructor and must be a BaseParcel. The first
                                            // matching command wins and the scan stops.
                                            responseParcel = (BaseParcel) (Class.forName(cmd).newInstance());
                                            responseParcel.setCmdType(cmdType);
                                            exit = true;
                                        } else {
                                            // 该命令未配置处理类，不分发
                                            return;
                                        }
                                    }

                                }
                                break;
                            default:
                                break;
                        }
                        if (exit) {
                            break;
                        }
                        evtType = xmlParser.next();// 进入下一个元素并触发相应事件
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The stream is closed in finally so it is released on every path, including
                    // the early return above.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The parcel parses the payload through its own handleResponse before the listener
            // receives it.
            responseParcel.handleResponse(datas);
            protocolHandler.onData(responseParcel);
        }
    }

    @Override
    public boolean sendBytes(byte[] sendCmd, char cmdType2,
                             ResponseListener handler) {
        boolean rstBoolean = false;
        try {
            Log.println("======cmd_type====" + cmdType2 + "==send_data==" + sendCmd);

            // The framing matches sendCommand, but the payload is taken as raw bytes with no
            // string encoding; null becomes an empty one-packet payload.
            if (sendCmd == null) {
                sendCmd = new byte[0];
            }
            if (sendCmd != null) {

                SmartHomeHead smartHomeHead = new SmartHomeHead();
                byte[] data = sendCmd;
                int total_len = data.length;
                /** 一个数据包最多包含数据长度 */
                int eles = 1024
                        - ISmartHomeProtocol.HEAD_END_LEN_1;
                /** 数据包总数 */
                byte parts_total = (byte) (int) Math.ceil(total_len
                        / (float) eles);
                if (parts_total < 1) {
                    parts_total = 1;
                }

                Log.println("total_len===" + total_len);
                for (byte i = 0; i < parts_total; i++) {

                    byte multi_part_flag = (byte) (parts_total > 1 ? 1 : 0);
                    int send_bs_len = (i == parts_total - 1) ? (total_len - eles * i) : eles;//每个数据包包含着平均数量的数据（最后一个除外）
                    byte[] send_data = new byte[ISmartHomeProtocol.HEAD_END_LEN_1 + send_bs_len];
                    //把头部数据放进去
                    System.arraycopy(smartHomeHead.buildHead(cmdType2, multi_part_flag, parts_total, i, (char) send_bs_len), 0, send_data, 0, 15);
                    //把有效数据放进去
                    System.arraycopy(data, eles * i, send_data, 15, send_bs_len);
                    //把尾部标记放进去
                    System.arraycopy(ISmartHomeProtocol.TAIL_MARKER, 0, send_data, send_bs_len + 15, ISmartHomeProtocol.TAIL_MARKER_LEN);
                    //做校验
                    smartHomeHead.computeChecksum(send_data);
                    if (handler != null) {
                        handler.onBytes(send_data);
                    }
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rstBoolean;
    }
}
