/*
 * Shows the About screen: it hides the title's operation button, sets the title and shows the app
 * version from Utils. Both the back button and the back key open AppSetting with request code 2,
 * then close this screen.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.BActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

/**
 * 此类主要负责控制关于界面
 */
public class About extends BActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_setting_about1);
		initViews();

	}
	/**
	 * 初始化界面：隐藏操作按钮，设置标题、返回事件和版本号
	 */
	public void initViews() {
		TextView version = (TextView) findViewById(R.id.version);
		TextView backTitle=(TextView) findViewById(R.id.back_title);
		TextView title=(TextView) findViewById(R.id.title_name);
		TextView operationBtn=(TextView) findViewById(R.id.operation_btn);
		operationBtn.setVisibility(View.INVISIBLE);
		title.setText(R.string.menu_about_title);
		backTitle.setOnClickListener(new AboutButtonClickListener(this));
		version.setText(Utils.getVersionName(this));
	}
	/**
	 * 点击返回按钮相应的操作
	 */
	public void goBack(){
		Utils.startActivityForResult(this, AppSetting.class, 2);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key goes through goBack, so it behaves the same as the title's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
