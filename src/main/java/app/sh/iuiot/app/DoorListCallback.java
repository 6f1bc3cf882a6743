/*
 * Receives the results of loading the door list and of per-door edits for SmokeFragment. Load and
 * refresh results go straight into fragment.updateDoors or the status view. Removal, rename, field
 * update and move-to-top first change fragment.doors in place, matched by serial number. They then
 * post what 103, 102, 100 or 101 to fragment.handler, which SmokeFragmentHandler turns into list
 * refreshes. The status is passed on in arg1 whether or not it was 1.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

class DoorListCallback implements DataCallback {
    final SmokeFragment fragment;

    DoorListCallback(SmokeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Errors reported here change nothing on screen.
     */
    @Override
    public void onError(String err_msg) {

    }

    /**
     * updateDoor, onDoorMoveToTop and handleDoorIgnored cast their Object to Door before
     * forwarding, so a non-Door item throws ClassCastException.
     */
    public void updateDoor(int status, String msg, Object item) {
        updateDoorFields(status, msg, (Door) item);
    }

    public void onDoorMoveToTop(int status, String msg, Object item) {
        moveDoorToTop(status, msg, (Door) item);
    }

    public void handleDoorIgnored(int status, String msg, Object item) {
        onDoorIgnored(status, msg, (Door) item);
    }

    /**
     * Does nothing, so an ignored door leaves the list as it is.
     */
    @SuppressWarnings("unused")
    public void onDoorIgnored(int status, String msg, Door door) {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onListLoaded(int status, String msg, ArrayList entities) {
        // visible starts true and is turned off only for statuses 100 to 199.
        fragment.visible = true;
        if (status != 1) {
            if (status >= 100 && status < 200) {
                fragment.visible = false;

                if (TextUtils.isEmpty(msg)) {
                    // An empty message gets a default: status 104 yields "Error:104," followed by
                    // the network_not_so_good text. Other failing statuses show msg unchanged.
                    msg = "Error:" + status + "," + fragment.getString(R.string.network_not_so_good);
                }
            }
            fragment.statusLayout.setVisibility(View.VISIBLE);
            fragment.statusText.setText(msg);
            fragment.listView.setVisibility(View.GONE);
        } else {
            fragment.updateDoors((ArrayList<Door>) entities, true);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onListRefreshed(int status, String msg, ArrayList entities) {
        if (status == 1) {
            fragment.updateDoors((ArrayList<Door>) entities, true);
        } else {
            // A failed refresh is shown the same way as a failed first load.
            onListLoaded(status, msg, entities);
        }
    }

    @Override
    public void onItemRemoved(int status, String msg, Object item) {
        if (status == 1 && item != null) {
            Door door = (Door) item;

            int i = 0, j = fragment.doors.size();
            // j is read once, which holds because the loop breaks right after the single removal.
            // Only the first door whose trimmed, lower-cased serial matches is removed.
            while (i < j) {
                Door door_item = fragment.doors.get(i);
                if (door_item.getSerialNumber().trim().toLowerCase().equals(door.getSerialNumber().trim().toLowerCase())) {
                    fragment.doors.remove(i);
                    break;
                }
                i++;
            }
        }

        if (fragment.handler != null) {
            Message msg_back = fragment.handler.obtainMessage();
            msg_back.arg1 = status;
            msg_back.what = 103;
            msg_back.obj = msg;
            fragment.handler.sendMessage(msg_back);
        }
    }

    @Override
    public void onItemChanged(int status, String msg, Object item) {
        if (status == 1 && item != null) {
            Door door = (Door) item;

            int i = 0, j = fragment.doors.size();
            while (i < j) {
                Door door_item = fragment.doors.get(i);
                if (door_item.getSerialNumber().trim().toLowerCase().equals(door.getSerialNumber().trim().toLowerCase())) {
                    // Only the name is copied from the reply's door.
                    fragment.doors.get(i).setName(door.getName());
                    break;
                }
                i++;
            }
        }

        if (fragment.handler != null) {
            Message msg_back = fragment.handler.obtainMessage();
            msg_back.what = 102;
            msg_back.arg1 = status;
            msg_back.obj = msg;
            fragment.handler.sendMessage(msg_back);
        }
    }

    public void updateDoorFields(int status, String msg, Door door) {
        if (status == 1 && fragment.doors != null) {
            if (door != null) {
                for (Door a_door : fragment.doors) {
                    // Here serials are lower-cased but not trimmed, unlike on the remove and
                    // rename paths.
                    if (a_door.getSerialNumber().toLowerCase().equals(door.getSerialNumber().toLowerCase())) {
                        a_door.setDoorId(door.getDoorId());
                        a_door.setName(door.getName());
                        break;
                    }
                }
            }
        }

        if (fragment.handler != null) {
            Message msg_back = fragment.handler.obtainMessage();
            msg_back.what = 100;
            msg_back.arg1 = status;
            msg_back.obj = msg;
            fragment.handler.sendMessage(msg_back);
        }
    }

    public void moveDoorToTop(int status, String msg, Door door) {
        if (status == 1 && fragment.doors != null) {
            if (door != null) {
                for (Door a_door : fragment.doors) {
                    if (a_door.getSerialNumber().toLowerCase().equals(door.getSerialNumber().toLowerCase())) {
                        // The door is replaced by a copy with id 0 and its serial number as its
                        // name, placed at index 0.
                        Door copy = a_door.copy();
                        copy.setDoorId(0);
                        copy.setName(copy.getSerialNumber());
                        synchronized (DoorActivity.class) {
                            // The change happens under the DoorActivity class lock. Removing
                            // inside the for-each works only because break follows at once;
                            // continuing the iteration would throw
                            // ConcurrentModificationException.
                            fragment.doors.remove(a_door);
                            fragment.doors.add(0, copy);
                            break;
                        }
                    }
                }
            }
        }

        if (fragment.handler != null) {
            Message msg_back = fragment.handler.obtainMessage();
            msg_back.what = 101;
            msg_back.arg1 = status;
            msg_back.obj = msg;
            fragment.handler.sendMessage(msg_back);
        }
    }
}
