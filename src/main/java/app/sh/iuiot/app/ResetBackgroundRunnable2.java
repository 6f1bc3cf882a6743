/*
 * Restores the gray row background. ItemDeleteClickListener posts it 200 ms after setting the
 * focus background.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

class ResetBackgroundRunnable2 implements Runnable {
	final ItemDeleteClickListener owner;
	private final View view;
	
	ResetBackgroundRunnable2(ItemDeleteClickListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public void run() {
		view.setBackgroundResource(R.drawable.list_item_bg_gray);
	}
}
