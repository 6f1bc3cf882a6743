/*
 * Dispatches clicks on the DVD remote screen, but only when the controller allows clicks. The
 * title back button leaves the screen, each listed key button sends its key through on_key_click,
 * and the edit button opens the edit menu.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class DvdClickListener implements android.view.View.OnClickListener {
	final RCDVDActivity activity;
	DvdClickListener(RCDVDActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Log.println("=======view_on_click====before=======");
		// Returning here means neither a key nor a menu acts on this click.
		if (!activity.rcController.isClickAllowed())
			return;
		Log.println("=======view_on_click===========");
		switch (view.getId()) {
		case R.id.back_title:
			activity.onBack();
			break;
		case R.id.ic_power://电源
		case R.id.ic_mute://静音
		case R.id.ic_definition1://标清
		case R.id.ic_track://音轨
		case R.id.ic_definition2://高清
		case R.id.ic_pause://暂停
		case R.id.ic_play://播放
		case R.id.ic_stop://停止
		case R.id.ic_previous://上一曲
		case R.id.ic_next://下一曲
		case R.id.ic_back://返回
		case R.id.ic_rewind://快退
		case R.id.ic_forward://快进
		case R.id.ic_import:
		case R.id.ic_volumein://音量加
		case R.id.ic_volumede://音量减
		case R.id.ic_subtitle://字幕
			activity.on_key_click(view);
			break;
		case R.id.edit_btn:
			activity.showEditMenu();
			break;
		
		// Ids not listed above fall here and do nothing.
		default:
			break;
		}
	}
}
