/*
 * Switch listener for one device row; only the one-argument onClick acts. It maps the checked
 * state to 1 or 0, or to 100 or 0 for group ids 89 and 90, and sends it through setStatus, while
 * group ids 225 and 226 use setSubValue instead, and only on channel 10.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;
import app.sh.iuiot.smarthome.model.table.AllDevice;

class DeviceSwitchListener implements ClickListener {
	final DeviceListAdapter3 owner;
	  private final AllDevice device;
	  
	  DeviceSwitchListener(final DeviceListAdapter3 owner, final AllDevice device)
	  {
		  this.owner = owner;
		  this.device = device;
	  }

	@Override
	public void onClick(boolean isChecked, int status) {
		
	}

	@Override
	public void onClick(boolean isChecked) {
		 int status = isChecked ? 1 : 0;
         // The & 0xff keeps only the low byte, so a group id of 345 (0x159) also matches case 89.
         switch(device.getGroupId() & 0xff)
         {
         	case 89:
         	case 90:
         		 status = isChecked ? 100 : 0;
         		 // falls through to send the status
         	default:
        		 owner.activity.setStatus(device, status);
        		 break;
         	// These cases come after default, yet Java still matches them by value; on any channel
         	// other than 10 nothing is sent.
         	case 225:
          	case 226:
          		if(device.getChannel() == 10)
          		{
          			owner.activity.setSubValue(device, status);
          		}
          		break;
         }
		
	}};
