/*
 * Click listener that forwards every click on its view to the held LaunchItem's launchActivity.
 */
package app.sh.iuiot.callback;

import android.view.View;

class LaunchClickListener implements View.OnClickListener {

    final LaunchItem item;

    LaunchClickListener(LaunchItem item) {
        this.item = item;
    }

    public void onClick(View v) {
    	this.item.launchActivity();
    }
}
