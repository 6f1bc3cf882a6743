/*
 * Opens the screen for a tapped device row. Rows with a non-zero group id are routed by the low
 * byte of their Door type: most cases fill one intent and reach a shared startIntent call, some
 * start their own activity or call activity helpers and return, and some do nothing. Rows with
 * group id 0 are remote-control entries. Without a bound remote id the user is asked to bind one,
 * when sceneFlag is positive the activity closes, and otherwise a remote screen is chosen by brand
 * id and started with its ids in a bundle.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.app.smarthome.RCAirConActivity2;
import app.sh.iuiot.app.smarthome.RCCustomActivity2;
import app.sh.iuiot.app.smarthome.RCDVDActivity;
import app.sh.iuiot.app.smarthome.RCFanActivity;
import app.sh.iuiot.app.smarthome.RCSTBActivity;
import app.sh.iuiot.app.smarthome.RCSoundActivity;
import app.sh.iuiot.app.smarthome.RCSweeperActivity;
import app.sh.iuiot.app.smarthome.RCTVActivity;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class DeviceItemClickListener2 implements AdapterView.OnItemClickListener {
    final DeviceListActivity activity;

    DeviceItemClickListener2(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row
        int i = position - 1;
        // Example: the header at position 0 gives -1, which is clamped to 0, so a tap on it opens
        // the first device. Position 3 maps to devices index 2.
        position = i;
        if (i < 0)
            position = 0;
        // Positions past the end of the list are ignored.
        if (position < this.activity.devices.size()) {
            try {
                AllDevice device = this.activity.devices.get(position);
                if (device.getGroupId() != 0) {
                    Intent intent = new Intent();
                    Door door = device.toDoor();
                    // Only intents that reach Utils.startIntent below carry this extra. The video
                    // case builds its own intent with last_class_name instead.
                    intent.putExtra("back_class_name", DeviceListActivity.class.getName());
                    try {
                        switch (door.getType() & 0xFF) {
                            // Types 88, 92 and 50 set no target and fall through to
                            // Utils.startIntent with only the back_class_name extra. Types 51 and
                            // 57 return without starting anything.
                            case 88:
                                break;
                            case 89:
                            case 90:
                                intent.putExtra("outlet_obj", door);
                                intent.setClass(this.activity, CurtainDetails.class);

                                break;
                            case 91:
                                // The sweeper screen gets the serial number and status1 as
                                // separate extras rather than the Door object.
                                intent.putExtra("device_sn", door.getSn());
                                intent.putExtra("status_1", door.getStatus1());
                                intent.setClass(this.activity, SweeperDetail.class);
                                break;

                            case 33:
                            case 35:
                            case 34:
                                intent.putExtra("outlet_obj", door);
                                intent.setClass(this.activity, CurtainDetails.class);

                                break;

                            case 92:
                            case 50:
                                break;
                            case 23:
                            case 24:
                            case 25:
                            case 26:
                            case 27:
                            case 28:
                                // Scene switches are identified by the address, group id and name
                                // of the AllDevice row.
                                intent.putExtra("device_sn", device.getAddress());
                                intent.putExtra("device_type", device.getGroupId());
                                intent.putExtra("device_name", device.getName());
                                intent.setClass(this.activity, SceneSwitch.class);
                                break;
                            case 225:
                            case 226: {
                                if (door == null)
                                    break;
                                Intent videoIntent = new Intent();
                                videoIntent.setClass(this.activity, IPCVideoView2.class);
                                videoIntent.putExtra("sn", door.getSn());
                                videoIntent.putExtra("name", door.getName());
                                videoIntent.putExtra("last_class_name", DeviceListActivity.class.getName());
                                // Reads the same statusCache that PowerToggleListener toggles.
                                // Here it is keyed by the Door's sn, where the adapter uses the
                                // device address.
                                Byte mode = this.activity.statusCache.get(door.getSn());
                                // no stored mode or mode 0 means LAN
                                int lanFlag = 1;
                                if (mode != null) {
                                    if (mode == 0) {
                                        lanFlag = 1;
                                    } else
                                        lanFlag = 0;

                                }
                                // is_lan is the inverse of the cached mode: a missing mode or 0
                                // gives 1, and any other value gives 0. It is sent as a Byte
                                // extra, with request code 1.
                                Byte isLan = (byte) lanFlag;
                                System.out.println("===value====" + isLan);
                                videoIntent.putExtra("is_lan", isLan);
                                Utils.startIntentWithAnim(this.activity, videoIntent, 1);
                                break;

                            }
                            case 81:
                            case 82:
                                // startDoorSync runs first. Learning starts only when the activity
                                // has no irSn yet.
                                this.activity.startDoorSync(door);
                                if (TextUtils.isEmpty(this.activity.irSn))
                                    this.activity.startIrLearning(device, 1);
                                return;
                            case 65:
                            case 71:
                            case 72:
                            case 80:
                            case 1:
                            case 7:
                            case 10:
                                // These types open the door detail through the activity and
                                // return, skipping the shared startIntent.
                                this.activity.openDoorDetail(door);
                                return;
                            case 66:
                            case 67:
                            case 68:
                            case 69:
                            case 70:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 11:
                            case 12:
                                // These types only start the door sync and return.
                                this.activity.startDoorSync(door);
                                return;
                            case 49:
                                intent.putExtra("door_obj", door);
                                intent.setClass(this.activity, DoorDetails.class);
                                break;

                            case 51:
                            case 57:

                                return;
                        }
                        Utils.startIntent(this.activity, intent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Group id 0 path. A typeId of 0 or less means no remote is bound, so a chooser
                // opens with a prompt asking the user to bind one.
                if (device.getTypeId() <= 0) {
                    this.activity.showRemoteChooser(device, "还没有绑定遥控器，请绑定");
                } else if (this.activity.sceneFlag > 0) {
                    this.activity.finish();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The remote screen receives rc_id and device_id inside the rc_params bundle.
                    bundle.putInt("rc_id", device.getTypeId());
                    bundle.putInt("device_id", device.getDeviceId());
                    Log.println("=====rc_id==" + device.getTypeId() + "=device_id==" + device.getDeviceId());
                    // Brand ids 1 to 6, 15 and 16 choose a remote screen. Any other id leaves the
                    // intent without a class, but it is still passed to startIntent.
                    switch (device.getBrandId()) {
                        case 16:
                            intent.setClass(activity, RCCustomActivity2.class);
                            break;
                        case 15:
                            intent.setClass(activity, RCSweeperActivity.class);
                            break;
                        case 6:
                            intent.setClass(activity, RCFanActivity.class);
                            break;
                        case 5:
                            intent.setClass(activity, RCSoundActivity.class);
                            break;
                        case 4:
                            intent.setClass(activity, RCDVDActivity.class);
                            break;
                        case 3:
                            intent.setClass(activity, RCSTBActivity.class);
                            break;
                        case 2:
                            intent.setClass(activity, RCTVActivity.class);
                            break;
                        case 1:
                            intent.setClass(activity, RCAirConActivity2.class);
                            break;
                        default:
                            break;
                    }
                    intent.putExtra("rc_params", bundle);
                    Utils.startIntent(this.activity, intent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
