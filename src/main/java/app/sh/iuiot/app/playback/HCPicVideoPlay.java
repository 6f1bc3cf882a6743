/*
 * Activity that only shows the layout_hc_pic_video screen; its click handling defers to the base
 * class and the back action simply finishes the activity.
 */
package app.sh.iuiot.app.playback;

import android.os.Bundle;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseActivity;

public class HCPicVideoPlay extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hc_pic_video);
	}
	

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
	}
	
	@Override
	public void onBack() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
