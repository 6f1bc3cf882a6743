/*
 * Applies the door-list messages posted by DoorListCallback on the handler's thread. Codes 100 and
 * 101 refresh the adapter only when arg1 is 1, while 102 refreshes it whatever the status. Code
 * 103 passes the already shortened fragment.doors back to updateDoors after a successful removal.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class SmokeFragmentHandler extends Handler {
    final SmokeFragment fragment;

    SmokeFragmentHandler(SmokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg_back) {
        switch (msg_back.what) {
            case 100://更新设备
                if (msg_back.arg1 == 1 && fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            case 101://移动设备到顶部
                if (msg_back.arg1 == 1 && fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            case 102://修改设备名称
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            case 103://删除设备回调
                if (msg_back.arg1 == 1) {
                    fragment.updateDoors(fragment.doors);
                }
                break;
            default:
                break;
        }
    }
}
