/*
 * Validates and saves an address entered in a dialog owned by IPViewOnClick. When
 * owner.versionSource is enabled, the four IPv4 fields are joined with dots; otherwise the eight
 * fields are joined with colons. Invalid input only puts msg_illegal_ip into errorText and leaves
 * the dialog open. Valid input is written to owner.ipText, versionSource is applied, the keyboard
 * is hidden and the dialog is dismissed.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

 class AddressSaveListener implements View.OnClickListener {

	private final EditText macPart1;
	private final EditText macPart2;
	private final EditText macPart3;
	private final EditText macPart4;
	private final EditText macPart5;
	private final EditText macPart6;
	private final EditText macPart7;
	private final EditText macPart8;
	private final TextView errorText;
	private final EditText ipPart1;
	private final EditText ipPart2;
	private final EditText ipPart3;
	private final EditText ipPart4;
	final IPViewOnClick owner;

	AddressSaveListener(IPViewOnClick ipViewOnClick, final EditText ipPart1,final EditText ipPart2, final EditText ipPart3, final EditText ipPart4, final TextView errorText, final EditText macpart1, final EditText macpart2, final EditText macpart3,final EditText macpart4, final EditText macpart5, final EditText macpart6,final EditText macpart7, final EditText macpart8) {
		this.owner = ipViewOnClick;
		this.ipPart1 = ipPart1;
		this.ipPart2 = ipPart2;
		this.ipPart3 = ipPart3;
		this.ipPart4 = ipPart4;
		this.errorText = errorText;		
		this.macPart1 = macpart1;		
		this.macPart2 = macpart2;		
		this.macPart3 = macpart3;		
		this.macPart4 = macpart4;		
		this.macPart5 = macpart5;		
		this.macPart6 = macpart6;		
		this.macPart7 = macpart7;		
		this.macPart8 = macpart8;		
	}
	@Override
	public void onClick(View v) {
		String ip;
		if (owner.versionSource.isEnabled()) {
			ip = owner.readText(ipPart1) + "." + owner.readText(ipPart2) + "."
					+ owner.readText(ipPart3) + "." + owner.readText(ipPart4);
			
			Log.println("ip===" + ip + "===InputeValidate.isValidateIP4(ip)==="
					+ InputeValidate.isIpv4Address(ip));
			if (!(InputeValidate.isIpv4Address(ip))) {
				errorText.setText(owner.context.getString(R.string.msg_illegal_ip));
			  return;
			}else if(ip.trim().equals("0.0.0.0")){
				  errorText.setText(owner.context.getString(R.string.msg_illegal_ip));
				  return;
			}
		} else {
			// Example: fields fe80, 0, 0, 0, 0, 0, 0 and 1 give "fe80:0:0:0:0:0:0:1".
			ip = owner.readText(macPart1) + ":" + owner.readText(macPart2)
			+ ":" + owner.readText(macPart3) + ":"
					+ owner.readText(macPart4)+ ":" + owner.readText(macPart5) + ":"
					+ owner.readText(macPart6)+ ":" + owner.readText(macPart7) + ":"
					+ owner.readText(macPart8);
			 // The colon-joined text passes if either isIpv6Address or isIpv4Address accepts it; the
			 // error shows only when both reject it.
			 if(!(InputeValidate.isIpv6Address(ip))&&!(InputeValidate.isIpv4Address(ip))){
				  errorText.setText(owner.context.getString(R.string.msg_illegal_ip));
				  return;
			  }
		}
		// Reached only after the check for the chosen mode has passed; both modes write to the
		// same ipText.
		owner.ipText.setText(ip);

		if (owner.versionSource != null) {
			owner.versionSource.apply();
		}
		Utils.hideSoftInput(owner.context,macPart1);
		// Dismissing comes last, so each error path above returns with the dialog still open for
		// correction.
		owner.dismissDialog();
	}
}
