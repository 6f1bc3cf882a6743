/*
 * Shows a reminder dialog when a reminder fires. onCreate wakes the screen with a wake lock, turns
 * off the keyguard, plays the default alarm sound once, and builds a dialog whose message is the
 * intent's content extra. The two buttons get listeners that are handed this activity. The locks
 * taken in onCreate stay held until onDestroy gives them back, so those two methods must stay
 * paired.
 */
package app.sh.iuiot.note;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

import java.io.IOException;

/**
 * 弹出对话框,响应事件活动
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AlertDialogActivity extends Activity {

	LayoutInflater inflater;
	/**
	 * Created along with the activity; onCreate loads a sound into it only when a default alarm
	 * sound is found.
	 */
	MediaPlayer player = new MediaPlayer();
	PowerManager.WakeLock wakeLock;
	KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * Static reference that onCreate sets to the newest instance; it also serves as the context
	 * for the sound and the dialog.
	 */
	public static AlertDialogActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//首先获得LayoutInflater实例
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		// 点亮屏幕,使用WakeLock 要在AndroidManifest.xml文件中加入权限
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, instead of only
		// keeping a screen that is already on lit.
		wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK, "AlertDialog");
		wakeLock.acquire();
		//实例化一个键盘管理器
		KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		//得到一个KeyguardManager.KeyguardLock对象
		keyguardLock = km.newKeyguardLock("AlertDialog");
		//取消
		keyguardLock.disableKeyguard();

		instance = this;
		try {
			//Uri此类封装对字符串形式URI的分析和解析。此类相当于RFC 2396，但经过稍微修改以符合RFC 2732的要求
			Uri alarmSound = RingtoneManager.getActualDefaultRingtoneUri(instance , RingtoneManager.TYPE_ALARM);
			// With no default alarm sound, or one that cannot be played, playback is skipped but
			// the dialog is still built.
			if (player != null && alarmSound != null) {
				player.setDataSource(instance , alarmSound);
				player.prepare();
				// With looping off, the sound plays once and then stops by itself.
				player.setLooping(false);
				/**
				 * 开始播放存储在MediaPlayer对象的声音源
				 */
				player.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		/**Dialog 标注         */
		View textEntryView = inflater.inflate(R.layout.message_dialog_normal_view, null);
		// The title, message and buttons are looked up in the inflated dialog layout, not in the
		// activity's own content view.
		final Dialog menuDialog	= new Dialog(instance  ,R.style.dialog);
		menuDialog.setContentView(textEntryView);

		final TextView title	= (TextView)textEntryView.findViewById(R.id.title);
		final TextView message	= (TextView)textEntryView.findViewById(R.id.message);
		final Button open   = (Button)textEntryView.findViewById(R.id.sure_btn);
		final Button stop  = (Button)textEntryView.findViewById(R.id.cancel_btn);

		open.setText("查看");
		stop.setText("忽略"); 
		Intent intent = getIntent();
		title.setText("事件提醒");
		String content = intent.getStringExtra("content");
		Log.println("====content=="+content);
		// A missing or empty content extra falls back to a fixed reminder text.
		if(TextUtils.isEmpty(content)){
			message.setText("你设置提醒的时间到啦");
		}else{
			message.setText(content);
		}
		open.setOnClickListener(new AlertDialogOpenListener(this));
		stop.setOnClickListener(new AlertDialogStopListener(this));
		menuDialog.show();
	}

	@Override
	protected void onDestroy() {
		// The screen lock and the wake lock taken for the reminder are given back when it closes.
		keyguardLock.reenableKeyguard();
		wakeLock.release();
		super.onDestroy();
	}
}
