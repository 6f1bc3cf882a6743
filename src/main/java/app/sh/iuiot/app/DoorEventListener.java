/*
 * Keeps owner.doors in step with door results for the AirDetector screen, matching doors by serial
 * number without regard to case. Item results edit the shared list directly and leave redraws to
 * owner.handler, which they reach with a Message. List loads either replace the list through
 * setDoors or show an error page, and the kind of page depends on the range of the status code.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

/**
 * Applies door results to the AirDetector screen. Each item callback edits owner.doors first, then
 * posts to handler: 100 rename, 101 unbind, 102 change, 103 remove. arg1 carries the status and
 * obj the text.
 */
class DoorEventListener implements DataCallback {
    /**
     * owner holds the shared doors list, the handler, the pull-to-refresh list and the page
     * helpers that each callback uses.
     */
    final AirDetector owner;

    DoorEventListener(AirDetector owner) {
        this.owner = owner;
    }

    @Override
    public void onItemAdded(int status, String msg, Object obj) {
        // An added result is handled like a rename: the matching entry takes the door id and name
        // from obj.
        onDoorRenamed(status, msg, (Door) obj);
    }

    @Override
    public void onItemChanged(int status, String msg, Object obj) {
        // Only a successful result that carries a door changes the list. The message is posted in
        // every case so the screen can show msg.
        if (status == 1 && null != obj) {
            Door newDoor = (Door) obj;
            // 刷新指定的门
            int size = owner.doors.size();
            // Both serial numbers are trimmed and lowercased, so " AB12" matches "ab12". The first
            // match wins, and a null serial number on either side would throw.
            for (int j = 0; j < size; j++) {
                if (owner.doors.get(j).getSerialNumber().trim().toLowerCase()
                        .equals(newDoor.getSerialNumber().trim().toLowerCase())) {
                    owner.doors.get(j).setName(newDoor.getName());
                    break;
                }
            }
        }
        if (null != owner.handler) {
            Message message = owner.handler.obtainMessage();
            message.what = 102;
            message.arg1 = status;
            message.obj = msg;
            owner.handler.sendMessage(message);
        }
    }

    @Override
    public void onItemUpdated(int status, String msg, Object obj) {
        // Update results are handled as unbinds.
        onDoorUnbound(status, msg, (Door) obj);
    }

    @Override
    public void onItemRemoved(int status, String msg, Object obj) {
        if (status == 1 && null != obj) {
            Door newDoor = (Door) obj;
            // 移除指定的门
            int size = owner.doors.size();
            for (int j = 0; j < size; j++) {
                if (owner.doors.get(j).getSerialNumber().trim().toLowerCase()
                        .equals(newDoor.getSerialNumber().trim().toLowerCase())) {
                    // Removing by index inside the loop works only because the break follows at
                    // once, before the shortened list is read again.
                    owner.doors.remove(j);
                    break;
                }
            }
        }
        if (null != owner.handler) {
            Message message = owner.handler.obtainMessage();
            message.arg1 = status;
            message.what = 103;
            message.obj = msg;
            owner.handler.sendMessage(message);
        }
    }

    @Override
    public void onItemSynced(int status, String msg, Object obj) {
        // Sync results go to onDoorEvent, which has an empty body.
        onDoorEvent(status, msg, (Door) obj);
    }

    public void onDoorEvent(int status, String msg, Door door) {
    }

    @Override
    public void onListLoaded(int status, String msg, ArrayList list) {
        // loaded is set before the status is checked, so only the 100 to 199 branch leaves it
        // false.
        owner.loaded = true;
        owner.dismissLoading();
        // Status 1 replaces the list. Other codes below 100 show a generic error; for example,
        // status 5 gives "Error:5," followed by that text. Codes 100 to 199 keep msg or build a
        // network message, and 200 and above show msg as given. showPageInfo gets 1 for the
        // network range and 2 for the others.
        if (status == 1) {
            owner.setDoors(list, true);
        } else if (status < 100) {
            String $msg = owner.getString(R.string.get_data_err);
            $msg = "Error:" + status + "," + $msg;
            owner.showPageInfo($msg, 2);
        } else if (status < 200) {
            owner.loaded = false;
            if (TextUtils.isEmpty(msg)) {
                // 显示错误信息
                String $msg = owner.getString(R.string.network_not_so_good);
                $msg = "Error:" + status + "," + $msg;
                msg = $msg;
            }
            owner.showPageInfo(msg, 1);
        } else {
            owner.showPageInfo(msg, 2);
        }
    }

    @Override
    public void onListRefreshed(int status, String msg, ArrayList list) {
        // When k() returns true, m() is called and only status 1 replaces the list, so failures
        // show nothing. Otherwise the result goes through onListLoaded, which reaches the error
        // page.
        if (owner.pullRefreshList.k()) {
            owner.pullRefreshList.m();
            if (status == 1) {
                owner.setDoors(list, true);
            }
        } else {
            onListLoaded(status, msg, list);
        }
    }

    @Override
    public void onError(String msg) {

    }

    public void onDoorRenamed(int status, String msg, Door newObj) {
        // Unlike the change and remove paths, these serial numbers are compared without trimming.
        if (status == 1) {
            // 更新列表
            if (null != owner.doors && null != newObj) {
                for (Door obj : owner.doors) {
                    if (obj.getSerialNumber().toLowerCase()
                            .equals(newObj.getSerialNumber().toLowerCase())) {
                        // Both the door id and the name of the matching entry are overwritten from
                        // newObj.
                        obj.setDoorId(newObj.getDoorId());
                        obj.setName(newObj.getName());
                        break;
                    }
                }
            }
        }
        if (null != owner.handler) {
            Message message = owner.handler.obtainMessage();
            message.what = 100;
            message.arg1 = status;
            message.obj = msg;
            owner.handler.sendMessage(message);
        }
    }

    public void onDoorUnbound(int status, String msg, Door newObj) {
        Log.println("==on_unbind_finish=newObj=" + newObj);
        if (status == 1) {
            // 更新列表
            if (null != owner.doors && null != newObj) {
                for (Door obj : owner.doors) {
                    if (obj.getSerialNumber().toLowerCase()
                            .equals(newObj.getSerialNumber().toLowerCase())) {
                        // 克隆
                        Door unbound = obj.copy();
                        unbound.setDoorId(0);
                        unbound.setName(unbound.getSerialNumber());

                        // 修改列表
                        synchronized (DoorActivity.class) {
                            owner.doors.remove(obj);
                            owner.doors.add(0, unbound);
                            Log.println("===unbind====door=" + unbound);
                            break;
                        }
                    }
                }
            }
        }
        if (null != owner.handler) {
            Message message = owner.handler.obtainMessage();
            message.what = 101;
            message.arg1 = status;
            message.obj = msg;
            owner.handler.sendMessage(message);
        }
    }
}
