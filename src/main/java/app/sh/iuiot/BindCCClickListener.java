/*
 * Handles clicks on the binding screen: the back title calls activity.onBack(), and the verify
 * view hides the soft keyboard and calls submitBinding() unless the activity's verifying flag is
 * set.
 */
package app.sh.iuiot;

import android.view.View;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class BindCCClickListener implements View.OnClickListener {
	final AppBindCCActivity activity;
	BindCCClickListener(AppBindCCActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View view) {
		Log.debug("=======onVClickListener==========00====");
		switch (view.getId()) {
		case R.id.back_title:
			activity.onBack();
			break;
			case R.id.verify:
				if(!activity.verifying){
					Utils.hideSoftInput(activity);
					activity.submitBinding();
				}
				break;
		}
	}

}
