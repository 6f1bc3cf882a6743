/*
 * Turns raw touches on the DVD key buttons into press and release calls on the activity. While
 * learning with lastFocusedId set to anything but -1, every touch is consumed, so the keys do not
 * react.
 */
package app.sh.iuiot.app.smarthome;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.R;

class DvdTouchListener implements android.view.View.OnTouchListener {
	final RCDVDActivity activity;
	DvdTouchListener(RCDVDActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
			// Stays false on the handled path, so the view still goes on to its own click and
			// long-click handling.
			boolean consumed = false;
			// Touches are handled when not learning, or when learning with lastFocusedId at -1;
			// any other state goes to the else branch.
			if ( !activity.isLearning || activity.lastFocusedId == -1 ) {
				switch (event.getAction()) {
				// A press on any of the listed key ids starts that key's pressed state through
				// on_action_down.
				case MotionEvent.ACTION_DOWN:
					switch (view.getId()) {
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
						activity.on_action_down(view);
						break;						
					default:
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
				// Cancel is handled like up, so an interrupted press still ends the key's pressed
				// state.
				case MotionEvent.ACTION_CANCEL:
					switch (view.getId()) {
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
						activity.on_action_up(view);
						break;						
					default:
						break;
					}
				default:
					break;
				}
			} else {
				// Returning true stops the view from acting on the touch, which blocks clicks
				// during learning.
				consumed = true;
			}
			return consumed;
		}
	}
