package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class TypeSelectClickListener implements DialogInterface.OnClickListener {
	final CurtainActivity activity;
	
	TypeSelectClickListener(CurtainActivity activity, Door door) {
		this.activity = activity;
		this.door =door;
	}
	private final Door door;
    @Override
    public void onClick(DialogInterface dialog, int which) {

        Log.println("==type_pos===" + activity.selectedType);
    	// Read before setStatus1 overwrites it, so changeType gets both the new type and the one
    	// in use before.
    	int previousType = door.getStatus1();
    	door.setStatus1(activity.selectedType);
    	activity.onCreateHook();
    	activity.changeType(door, activity.selectedType, previousType);
    	dialog.dismiss();

    }
  }
