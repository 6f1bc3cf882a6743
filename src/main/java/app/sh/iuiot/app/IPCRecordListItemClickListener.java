/*
 * Opens IPCRecordVideoView to play the tapped recorded file. The intent carries the device serial
 * number, TCP address, data and control ports, video id, LAN flag and connection type, plus the
 * record's file name, size and start time. Nothing happens when records is null or empty, and any
 * exception while building the intent is caught and printed.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.IPCVideoRecord;
import app.sh.iuiot.utils.Utils;

class IPCRecordListItemClickListener implements AdapterView.OnItemClickListener {
    final IPCRecordList recordList;

    IPCRecordListItemClickListener(IPCRecordList list) {
        recordList = list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        if (recordList.records != null && recordList.records.size() > 0) {
            // As in the door list, the position is reduced by one and clamped at 0, so taps on
            // rows 0 and 1 both open records[0]; positions past the end are skipped.
            int p = position - 1;
            if (p < 0) {
                p = 0;
            }
            try {

                if (p <= recordList.records.size() - 1) {
                    IPCVideoRecord record = recordList.records.get(p);
                    if (record != null) {
                        Intent intent = new Intent();
                        intent.setClass(recordList, IPCRecordVideoView.class);


                        intent.putExtra("device_sn", recordList.deviceSn);
                        intent.putExtra("tcp_ip", recordList.tcpIp);
                        intent.putExtra("tcp_data_port", recordList.dataPort);
                        intent.putExtra("tcp_control_port", recordList.controlPort);
                        intent.putExtra("video_id", recordList.videoId);
                        intent.putExtra("is_lan", recordList.isLan);

                        //默认使用之前传过来的值，如果当前处于连接状态，则获取当前正在连接的类型
                        int type = recordList.connectType;
                        if (null != recordList.networkClient && recordList.networkClient.isControlReady()) {
                            type = recordList.networkClient.getConnectType();
                        }
                        intent.putExtra("connect_type", type);

                        intent.putExtra("file_name", record.getFileName());
                        intent.putExtra("file_size", record.getFileSize());
                        // The seek point handed to the player is the record's start time.
                        intent.putExtra("file_seek", record.getStartTime());

                        Utils.startIntentWithAnim(recordList, intent, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
