/*
 * Settings screen: it loads the current user from the database, shows the push sound name and push
 * duration, and routes the taps on each setting row through one shared SettingClickListener.
 * Picker dialogs for push duration and custom push sound are tracked in choiceDialog, and each
 * show method dismisses the tracked one before replacing it. Sound previews play through a single
 * MediaPlayer that is replaced on each play and released in onDestroy. Leaving the family builds a
 * NetClient request carrying the user id, and onDestroy cancels that client and closes the
 * database.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.BActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Song;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.AppUpgrader;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppSetting extends BActivity {
	TextView pushSoundHintText;
	TextView shareText;
	TextView pushDurationText;
	TextView headerText;
	TextView pushSoundText;
	RelativeLayout exitProLayout;
	RelativeLayout exitAccountLayout;
	RelativeLayout feedbackLayout;
	RelativeLayout versionLayout;
	RelativeLayout aboutLayout;
	RelativeLayout exitFamilyLayout;
	RelativeLayout bindCcLayout;
	RelativeLayout pushDurationLayout;
	RelativeLayout pushSoundLayout;
	LinearLayout toggleView;
	LinearLayout exitFamilyLinear;
	LinearLayout bindCcLinear;
	TextView bindCcText;

	ListView listView;

	View dialogView;
	ArrayList<Song> songs;

	AlertDialog.Builder dialogBuilder;
	LayoutInflater inflater;
	BaseAdapter adapter;
	AlertDialog choiceDialog;
	TextView loadingText;

	UserInfo userInfo;
	LinearLayout emptyLayout;
	DbOperator deviceTable;

	MediaPlayer player;

	AppUpgrader helper;
	Handler updateHandler;
	protected CommonDialog commonDialog;
	/**
	 * Endpoint used by requestExitFamily, built once from the configured server address and fixed
	 * for the activity's lifetime.
	 */
	final String requestUrl = AppSettings.serverAddress + "app-json/" + "app_uc_unfamily";
	ArrayList<NameValuePair> requestParams;
	NetClient netClient;
	final int bufferSize = 256;
	int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_setting_activity1);
		initViews();
	}

	/**
	 * Must run after setContentView because every lookup reads the inflated layout; it also opens
	 * the DbOperator that onDestroy closes, and loads the current user from it before any user
	 * value is read.
	 */
	public void initViews() {
		TextView backTitle = (TextView) this.findViewById(R.id.back_title);
		TextView title = (TextView) this.findViewById(R.id.title_name);
		TextView opBtn = (TextView) this.findViewById(R.id.operation_btn);
		opBtn.setVisibility(View.INVISIBLE);
		title.setText(R.string.setting);
		exitProLayout = (RelativeLayout) this.findViewById(R.id.layout_exit_pro);
		exitAccountLayout = (RelativeLayout) this.findViewById(R.id.layout_exit_account);
		versionLayout = (RelativeLayout) this.findViewById(R.id.layout_version);
		aboutLayout = (RelativeLayout) this.findViewById(R.id.layout_about);
		toggleView = (LinearLayout) this.findViewById(R.id.toggleView);
		exitFamilyLinear = (LinearLayout) this.findViewById(R.id.ll_exit_family);
		bindCcLinear = (LinearLayout) this.findViewById(R.id.ll_bind_cc);
		
		bindCcLayout = (RelativeLayout) this.findViewById(R.id.layout_bind_cc);
		exitFamilyLayout = (RelativeLayout) this.findViewById(R.id.layout_exit_family);
		feedbackLayout = (RelativeLayout) this.findViewById(R.id.layout_feedback);
		pushDurationLayout = (RelativeLayout) this.findViewById(R.id.layout_push_duration);
		pushSoundText = (TextView) this.findViewById(R.id.txt_push_sound);
		pushSoundLayout = (RelativeLayout) this.findViewById(R.id.layout_push_sound);
		pushDurationText = (TextView) this.findViewById(R.id.push_duration);
		userInfo = new UserInfo(this);
		deviceTable = new DbOperator(this);
		userInfo.loadCurrentUser(deviceTable.getDatabase3());
		// A null or empty custom sound name falls back to the default label.
		if (TextUtils.isEmpty(UserInfo.getCustomPushSoundName())) {
			pushSoundText.setText("系统默认");
		} else {
			pushSoundText.setText(UserInfo.getCustomPushSoundName());
		}
		// The switch starts in the stored push-enabled state, and its changes go to a
		// LogoutConfirmListener bound to this activity.
		new ToggleSwitch(this, toggleView, userInfo.isPushEnabled(), 1, new LogoutConfirmListener(this));

		// Clamp the stored duration for display: 15 shows as 12 months and -3 as 1 month, while 0
		// passes through here and is raised to 1 only when the month picker opens.
		monthCount = userInfo.getPushDuration();
		if (monthCount < 0) {
			monthCount = 1;
		}
		if (monthCount > 12) {
			monthCount = 12;
		}
		pushDurationText.setText(monthCount + "个月");
		versionLayout.setOnClickListener(clickListener);
		backTitle.setOnClickListener(clickListener);
		exitProLayout.setOnClickListener(clickListener);
		exitAccountLayout.setOnClickListener(clickListener);
		aboutLayout.setOnClickListener(clickListener);
		feedbackLayout.setOnClickListener(clickListener);
		bindCcLayout.setOnClickListener(clickListener);
		
		exitFamilyLayout.setOnClickListener(clickListener);
		pushDurationLayout.setOnClickListener(clickListener);
		pushSoundLayout.setOnClickListener(clickListener);
		findViewById(R.id.layout_gesture).setOnClickListener(clickListener);
		// ExitHandler is bound to this activity; onDestroy clears this reference.
		updateHandler = new ExitHandler(this);
	}

	/**
	 * One listener instance serves all setting rows and the back title; as a field initializer it
	 * exists before onCreate calls initViews.
	 */
	View.OnClickListener clickListener = new SettingClickListener(this);

	/**
	 * Each showDialog overload lazily creates a single CommonDialog and reuses it for later
	 * messages; onDestroy releases it.
	 */
	@Override
	public void showDialog(String msg) {
		if (commonDialog == null) {
			commonDialog = new CommonDialog();
		}
		commonDialog.show(this, msg);
	}

	@Override
	public void showDialog(String msg, ResultCallback callback) {
		if (commonDialog == null) {
			commonDialog = new CommonDialog();
		}
		commonDialog.show(this, msg, callback);
	}

	@Override
	public void showDialog(String msg, boolean isCancelable, ResultCallback callback) {
		if (commonDialog == null) {
			commonDialog = new CommonDialog();
		}
		commonDialog.show(this, msg, isCancelable, callback);
	}

	@Override
	public void showDialog(String msg, boolean isCancelable, boolean needConfirm, ResultCallback callback) {
		if (commonDialog == null) {
			commonDialog = new CommonDialog();
		}
		commonDialog.show(this, msg, isCancelable, needConfirm, callback);
	}

	/**
	 * Starts ZZGX2 with request code 2 and finishes this screen, so it leaves the back stack.
	 */
	public void goHome() {
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	/**
	 * Back is consumed and routed through goHome instead of the default finish; other keys keep
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Recomputed on each resume: owners see the bind row and not the leave-family row, other users
	 * see the reverse.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(UserInfo.isOwner()){
			bindCcLinear.setVisibility(View.VISIBLE);
		}else{
			bindCcLinear.setVisibility(View.GONE);
		}
		if(!UserInfo.isOwner()){
			exitFamilyLinear.setVisibility(View.VISIBLE);
		}else if(UserInfo.isOwner()){
			exitFamilyLinear.setVisibility(View.GONE);
		}
	}

	/**
	 * Releases the player, the shared dialog, the NetClient, the request params and the database;
	 * userInfo is nulled after releasePrefs, so nothing may use it after this point.
	 */
	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (commonDialog != null) {
			commonDialog.release();
			commonDialog = null;
		}
		if (netClient != null) {
			netClient.cancel();
		}
		if (requestParams != null) {
			requestParams.clear();
		}
		if (deviceTable != null) {
			deviceTable.close();
		}
		requestParams = null;

		userInfo.releasePrefs();
		userInfo = null;
		updateHandler = null;
		super.onDestroy();
	}

	/**
	 * Only one dialog is tracked in choiceDialog. Each show method calls this first so the previous
	 * dialog closes before it is replaced.
	 */
	public void dismissDialog() {
		if (choiceDialog != null) {
			choiceDialog.dismiss();
		}
	}

	/**
	 * Starts a new SongScanThread on each call, handing it this activity.
	 */
	public void loadSongs() {
		new SongScanThread(this).start();
	}

	/**
	 * Needs listView and emptyLayout from showSongDialog, so it may run only after that dialog is
	 * built. A null or empty song list shows the empty layout; otherwise a fresh adapter is set on
	 * every call.
	 */
	public void refreshSongList() {
		if (songs == null || songs.size() < 1) {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new SongListAdapter();
			listView.setAdapter(adapter);
		}
	}

	public void ensureInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
	}

	/**
	 * Reads the activity's songs field directly, so the row count follows whichever list is
	 * current when the ListView asks.
	 */
	class SongListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return songs == null ? 0 : songs.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a SongViewHolder kept in the view tag. A row is hidden when
		 * its song is null, has an empty name, or its position is past the end of the list;
		 * otherwise the radio mirrors the song's checked flag and the icon is always hidden.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SongViewHolder holder;
			if (convertView == null) {
				holder = new SongViewHolder();
				ensureInflater();
				convertView = inflater.inflate(R.layout.app_bind_room_list, null);
				holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.icon = (ImageView) convertView.findViewById(R.id.ico);
				convertView.setTag(holder);
			} else {
				holder = (SongViewHolder) convertView.getTag();
			}
			if (songs != null && songs.size() > position) {
				Song song = songs.get(position);
				if (song == null) {
					convertView.setVisibility(View.GONE);
				} else {
					holder.icon.setVisibility(View.GONE);
					convertView.setVisibility(View.VISIBLE);
					if (song.isChecked()) {
						holder.radio.setChecked(true);
					} else {
						holder.radio.setChecked(false);
					}
					String name = song.getSongName();
					if (!TextUtils.isEmpty(name)) {
						holder.nameText.setText(name);
					} else {
						convertView.setVisibility(View.GONE);
					}
				}
			} else {
				convertView.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	class SongViewHolder {
		RelativeLayout rowLayout;
		RadioButton radio;
		TextView nameText;
		ImageView icon;
	}

	/**
	 * Stops playback when the screen leaves view; the player object itself is kept until onDestroy
	 * or the next playSound.
	 */
	@Override
	public void onStop() {
		if (player != null) {
			player.stop();
		}
		super.onStop();
	}

	/**
	 * isPlaying() and stop() throw IllegalStateException when the player is in an invalid state,
	 * so errors are printed and swallowed here.
	 */
	public void stopPlayer() {
		try {
			if ((player != null) && player.isPlaying()) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops and releases any previous player before creating a new one, so only one preview plays
	 * at a time.
	 */
	public void playSound(String soundPath) {
		stopPlayer();
		if (player != null) {
			player.release();
			player = null;
		}
		System.out.println("===play_sound==url====" + soundPath);
		// a leading slash means a local file path
		if (soundPath.indexOf("/") == 0) {
			player = MediaPlayer.create(this, Uri.parse("file://" + soundPath));
		} else {
			player = MediaPlayer.create(this, Uri.parse(soundPath));
		}
		// MediaPlayer.create returns null when the source cannot be opened, and then nothing
		// plays; a prepare failure is only printed and start is still called.
		if (player != null) {
			player.setLooping(false);
			try {
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.start();
		}
	}

	/**
	 * Closes the tracked dialog, inflates the list layout with its own cancel button hidden, and
	 * chooses between the empty layout and the list from the songs present at this moment. Item
	 * clicks go to SongItemClickListener, and OK and Cancel go to RingtoneConfirmListener and
	 * CancelDialogListener.
	 */
	public void showSongDialog() {
		dismissDialog();
		loadSongs();
		dialogBuilder = new AlertDialog.Builder(this);
		inflater = LayoutInflater.from(this);
		dialogView = inflater.inflate(R.layout.smart_home_operation_list, null);
		((Button)dialogView.findViewById(R.id.cancel)).setVisibility(View.GONE);
		listView = (ListView) dialogView.findViewById(R.id.listview);
		loadingText = (TextView) dialogView.findViewById(R.id.loading);
		loadingText.setText("正在加载,请稍候...");
		emptyLayout = (LinearLayout) dialogView.findViewById(R.id.layout_info);
		dialogBuilder.setTitle("自定义消息推送声音");
		dialogBuilder.setView(dialogView);
		if (songs == null || songs.size() == 0) {
			loadSongs();
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			refreshSongList();
		}
		listView.setOnItemClickListener(new SongItemClickListener(this));

		dialogBuilder.setPositiveButton(getString(R.string.sure), new RingtoneConfirmListener(this));
		dialogBuilder.setNegativeButton(getString(R.string.cancel), new CancelDialogListener(this));
		choiceDialog = dialogBuilder.create();
		choiceDialog.show();
	}

	/**
	 * Selected push duration in months; initViews sets it from the stored value and the month
	 * dialog clamps it to 1..12 before use.
	 */
	int monthCount = 1;

	public void showMonthDialog() {
		dismissDialog();
		dialogBuilder = new AlertDialog.Builder(this);
		String[] items = { "1个月", "2个月", "3个月", "4个月", "5个月", "6个月", "7个月", "8个月", "9个月",
				"10个月", "11个月", "12个月" };
		if (monthCount < 1) {
			monthCount = 1;
		}
		if (monthCount > 12) {
			monthCount = 12;
		}
		// The checked item is monthCount - 1, so 3 months checks index 2; clamping first keeps the
		// index within the 12 items.
		dialogBuilder.setSingleChoiceItems(items, monthCount - 1, new MonthPickListener(this, items));
		choiceDialog = dialogBuilder.create();
		choiceDialog.show();
	}

	/**
	 * Cannot be dismissed by back or an outside tap, so the user must choose; confirm goes to
	 * ExitAccountListener, and cancel goes to a NoOpDialogListener.
	 */
	public void showExitFamilyDialog() {
		new AlertDialog.Builder(this).setTitle(getString(R.string.exit_family2))
				.setMessage(getString(R.string.app_exit_family))
				.setPositiveButton(getString(R.string.sure2), new ExitAccountListener(
						AppSetting.this)).setNegativeButton(getString(R.string.cancel2), new NoOpDialogListener(this))
				.setCancelable(false).create().show();
	}

	/**
	 * Builds a request with one parameter, user_id from userInfo, for requestUrl; the NetClient
	 * and params are kept in fields so onDestroy can cancel and clear them.
	 */
	final void requestExitFamily() {
		requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("user_id", String.valueOf(userInfo.loadUserId())));
		Log.println("===http_params========================" + requestParams);
		netClient = new NetClient(this, requestUrl, new ChangeNameCallback2(this), requestParams);
	}
}
