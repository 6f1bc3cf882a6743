/*
 * Test screen that inflates a horizontal layout and registers a TestHorizontalLayoutListener,
 * given this activity, on the RelativeLayout's view tree; Android calls it after each global
 * layout pass.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;

public class TestHorizontal extends Activity {
	RelativeLayout layout;
	/* width of every TextView */
	int width;
	/* height of every TextView */
	int height;
	int offsetX;
	final int padding = 4;
	int gap = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_horizontal);
		initLayout();
	}

	public void initLayout() {
		layout = (RelativeLayout) findViewById(R.id.layout_h);
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new TestHorizontalLayoutListener(this));
	}

	public void createTextView() {
		// The new TextView takes the current width and height fields, which stay zero until
		// something assigns them.
		new TextView(this).setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
