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

/**
 * Opens the screen for a tapped device. Group ids other than 0 route by type; group id 0 opens a
 * remote control screen by brand.
 */
class DeviceItemClickListener2 implements AdapterView.OnItemClickListener {
    final DeviceListActivity activity;

    DeviceItemClickListener2(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // the list has a header row
        int i = paramInt - 1;
        paramInt = i;
        // A tap on the header, at position 0, clamps to index 0 and opens the first device.
        if (i < 0)
            paramInt = 0;
        // After the clamp only the upper bound needs checking. Any exception below is logged and
        // the tap is ignored.
        if (paramInt < this.activity.devices.size()) {
            try {
                AllDevice localAllDevice = this.activity.devices.get(paramInt);
                if (localAllDevice.getGroupId() != 0) {
                    Object localObject = new Intent();
                    Door localDoor = localAllDevice.toDoor();
                    ((Intent) localObject).putExtra("back_class_name", DeviceListActivity.class.getName());
                    try {
                        // Routing uses the Door's type byte, not the group id. Cases that break
                        // reach the startIntent call below. Cases that return either act directly
                        // or ignore the tap.
                        switch (localDoor.getType() & 0xFF) {
                            case 88:
                                break;
                            case 89:
                            case 90:
                                ((Intent) localObject).putExtra("outlet_obj", localDoor);
                                ((Intent) localObject).setClass(this.activity, CurtainDetails.class);

                                break;
                            // The sweeper detail gets only the serial and status1, not the whole
                            // object.
                            case 91:
                                ((Intent) localObject).putExtra("device_sn", localDoor.getSn());
                                ((Intent) localObject).putExtra("status_1", localDoor.getStatus1());
                                ((Intent) localObject).setClass(this.activity, SweeperDetail.class);
                                break;

                            case 33:
                            case 35:
                            case 34:
                                ((Intent) localObject).putExtra("outlet_obj", localDoor);
                                ((Intent) localObject).setClass(this.activity, CurtainDetails.class);

                                break;

                            case 92:
                            case 50:
                                break;
                            // Scene switches pass address, group id and name rather than a Door.
                            case 23:
                            case 24:
                            case 25:
                            case 26:
                            case 27:
                            case 28:
                                ((Intent) localObject).putExtra("device_sn", localAllDevice.getAddress());
                                ((Intent) localObject).putExtra("device_type", localAllDevice.getGroupId());
                                ((Intent) localObject).putExtra("device_name", localAllDevice.getName());
                                ((Intent) localObject).setClass(this.activity, SceneSwitch.class);
                                break;
                            case 225:
                            case 226: {
                                if (localDoor == null)
                                    break;
                                Intent localIntent = new Intent();
                                localIntent.setClass(this.activity, IPCVideoView2.class);
                                localIntent.putExtra("sn", localDoor.getSn());
                                localIntent.putExtra("name", localDoor.getName());
                                localIntent.putExtra("last_class_name", DeviceListActivity.class.getName());
                                // The mode here is looked up by the Door's serial, while the row
                                // label looks it up by device address.
                                Byte localByte = this.activity.statusCache.get(localDoor.getSn());
                                // no stored mode or mode 0 means LAN
                                int valueThisAppearsRealyShouldBe = 1;
                                // is_lan is the inverse of the cached byte: a missing entry or 0
                                // gives 1, and a nonzero value gives 0.
                                if (localByte != null) {
                                    if (localByte == 0) {
                                        valueThisAppearsRealyShouldBe = 1;
                                    } else
                                        valueThisAppearsRealyShouldBe = 0;

                                }
                                Byte isLan = (byte) valueThisAppearsRealyShouldBe;
                                System.out.println("===value====" + isLan);
                                localIntent.putExtra("is_lan", isLan);
                                // Started with animation through its own intent.
                                Utils.startIntentWithAnim(this.activity, localIntent, 1);
                                break;

                            }
                            case 81:
                            case 82:
                                // Sync starts first. IR learning starts only when the activity has
                                // no irSn yet.
                                this.activity.startDoorSync(localDoor);
                                if (TextUtils.isEmpty(this.activity.irSn))
                                    this.activity.startIrLearning(localAllDevice, 1);
                                return;
                            case 65:
                            case 71:
                            case 72:
                            case 80:
                            case 1:
                            case 7:
                            case 10:
                                // These types open a detail screen from the Door. The next group
                                // of types only starts a sync.
                                this.activity.openDoorDetail(localDoor);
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
                                this.activity.startDoorSync(localDoor);
                                return;
                            case 49:
                                ((Intent) localObject).putExtra("door_obj", localDoor);
                                ((Intent) localObject).setClass(this.activity, DoorDetails.class);
                                break;

                            case 51:
                            // Types 51 and 57 ignore taps.
                            case 57:

                                return;
                        }
                        Utils.startIntent(this.activity, (Intent) localObject);
                        return;
                    } catch (Exception localException) {
                        localException.printStackTrace();
                        return;
                    }
                }
                // For group id 0, a type id of 0 or less means no remote is bound, so the user is
                // asked to bind one.
                if (localAllDevice.getTypeId() <= 0) {
                    this.activity.showRemoteChooser(localAllDevice, "还没有绑定遥控器，请绑定");
                } else if (this.activity.sceneFlag > 0) {
                    this.activity.finish();
                } else {
                    Intent inte = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("rc_id", localAllDevice.getTypeId());
                    bundle.putInt("device_id", localAllDevice.getDeviceId());
                    Log.println("=====rc_id==" + localAllDevice.getTypeId() + "=device_id==" + localAllDevice.getDeviceId());
                    // The brand id picks the remote screen. The type id and device id travel in
                    // the rc_params bundle.
                    switch (localAllDevice.getBrandId()) {
                        case 16:
                            inte.setClass(activity, RCCustomActivity2.class);
                            break;
                        case 15:
                            inte.setClass(activity, RCSweeperActivity.class);
                            break;
                        case 6:
                            inte.setClass(activity, RCFanActivity.class);
                            break;
                        case 5:
                            inte.setClass(activity, RCSoundActivity.class);
                            break;
                        case 4:
                            inte.setClass(activity, RCDVDActivity.class);
                            break;
                        case 3:
                            inte.setClass(activity, RCSTBActivity.class);
                            break;
                        case 2:
                            inte.setClass(activity, RCTVActivity.class);
                            break;
                        case 1:
                            inte.setClass(activity, RCAirConActivity2.class);
                            break;
                        default:
                            break;
                    }
                    inte.putExtra("rc_params", bundle);
                    Utils.startIntent(this.activity, inte);

                }
            } catch (Exception lele) {
                lele.printStackTrace();
            }
        }
    }
}
