/*
 * Handles a tap on a message row's delete control. It highlights the row, asks for confirmation
 * through a DeleteConfirmCallback3, and after 200 ms puts back the row's normal background.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Information;

class ItemDeleteClickListener implements View.OnClickListener {
	final InformationActivity2.InformationAdapter owner;
	private final Information information;

	ItemDeleteClickListener(InformationActivity2.InformationAdapter owner, Information information) {
		this.owner = owner;
		this.information = information;
	}
	@Override
	public void onClick(View v) {
		v.setBackgroundResource(R.drawable.list_item_bg_focus);
		// The dialog callback gets the tapped view and this row's message, so a yes answer acts on
		// this item.
		owner.activity.showDialog(owner.activity.getString(R.string.router_mac_warn_delete),
				new DeleteConfirmCallback3(this, v, information));
		
		// The handler binds to the looper of the thread running onClick, so the reset runs on that
		// same thread. It runs 200 ms later whatever the dialog answer is.
		Handler handler = new Handler();
		handler.postDelayed(new ResetBackgroundRunnable2(this, v), 200);
	}
}
