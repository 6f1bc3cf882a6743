/*
 * Shows the collapse layout and hands its sure button to an ExitAppClickListener built with this
 * activity; nothing else happens here.
 */
package app.sh.iuiot;

import android.app.Activity;
import android.os.Bundle;

public class Collapse extends Activity {
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_collapse_activity);
		initViews();
	}

	public void initViews(){
		findViewById(R.id.sure).setOnClickListener(new ExitAppClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
