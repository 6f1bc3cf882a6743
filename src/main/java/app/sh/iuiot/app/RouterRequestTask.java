/*
 * Timer task that sends a router request broadcast for the details screen's device. The parcel
 * carries its type, serial and command value.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.control.smarthome.DoorParcel;

import java.util.TimerTask;

class RouterRequestTask extends TimerTask {
	
	final OutletDetails details;
	
	private final byte command;

	@Override
	public void run() {
        Intent intent = new Intent();
        intent.setAction("app.sh.iuiot.action_router_request");
        DoorParcel parcel = new DoorParcel(Character.valueOf('\u1100'));
        parcel.setCommand((byte) 8);
        // Only the low byte of deviceType is kept; for example 258 becomes 2.
        parcel.setType((byte)(details.deviceType & 0xff));
        parcel.setSn(details.deviceSn);
        // The value is two bytes, 1 and command + 1 masked to a byte, so command 2 gives {1, 3}.
        parcel.setValue(new byte[]{1, (byte)((command + 1) & 0xff)});
        intent.putExtra("router_request_parcel",parcel);
        details.sendBroadcast(intent);
	}
	
	RouterRequestTask(OutletDetails details, byte command) {
		this.details = details;
		this.command = command;
	}
	
}
