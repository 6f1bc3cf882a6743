/*
 * Delete button handler that calls deleteAll only when AuthoredActivity is not busy and items
 * holds at least one user.
 */
package app.sh.iuiot.app;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final AuthoredActivity activity;

	DeleteClickListener(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!activity.busy && activity.items != null
				&& activity.items.size() > 0)
			activity.deleteAll();
	}
}
