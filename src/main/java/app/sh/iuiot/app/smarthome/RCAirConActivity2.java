/*
 * Runs an air-conditioner remote panel: it reads the device and remote ids from the launching
 * intent, builds a RemoteKeyManager, asks it for key data and restores the last saved temperature,
 * mode and wind state for the device. Panel state lives in paired byte fields, where a curr_ value
 * of -1 marks the panel as off and makes the code fall back to the matching last_ value. On a
 * button release, ButtonTouchListener runs checks and hands off to a TouchCallback, while
 * sendMappedCode turns the three positions into an index into keyMapTable and sends that property
 * id. Router results arrive through a broadcast and become toasts, logs and study callbacks.
 * onStop packs the state into one int and saves it for the next visit, and onDestroy releases the
 * controller, receiver and dialogs.
 */
package app.sh.iuiot.app.smarthome;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.app.DeviceListActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.RemoteKeyManager;
import app.sh.iuiot.control.table.CControlRcRecord;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.ControlRcRecord;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.utils.EditDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Holds the panel state in curr_/last_ byte pairs; code that needs a real position uses the curr_
 * value unless it is negative, in which case the last_ value saved by loadRecord or clearViewState
 * is used.
 */
public class RCAirConActivity2 extends RCBaseActivity{
	   ImageView edit_btn;//编辑按钮
	   /**
	    * Set in onNetworkReady to the air-conditioner label joined with the remote-controller
	    * label.
	    */
	   TextView rc_name;
	   
	   TextView back_title;//返回箭头
	   /**
	    * Shows temperatureMode[curr_temp_pos] when on and an empty string when off.
	    */
	   TextView text_temperature;//室内温度
	   TextView text_model;//模式
	   TextView temperature_unit;//温度单位
	   ImageView img_wind;//模式风扇图片
	   ImageView img_model;//模型图片
	   TextView item_wind_speed;//风速
	   TextView item_auto;//自动
	   TextView item_custom_2;//自定义
	   TextView item_custom_1;//自定义
	   TextView item_model;//模型
	   /**
	    * Its tag is the power key id as a decimal string, parsed by is_power_on, setPowerValue and
	    * getKeyIdFromView.
	    */
	   TextView item_power;//开关
	   ImageView item_up;//升
	   ImageView item_down;//降
	   
	   /** 监听网络返回的数据*/
	   RouterResponseReceiver receiver;
	   /** 视图加载器*/
	   LayoutInflater inflater;
	   //空调控制器监听器
	   SwitchCallback rcListener = new RemoteStudyCallback(this);
	   /** 学习指引对话框*/
	   StudyDirectionDialog studyDialog;
	   /** 正在学习*/
	   boolean is_learning ;
	   /** 是否在编辑*/
	   boolean is_editing;
	   //按键类型选择对话框
	   AlertDialog typeDialog;
	   AlertDialog.Builder builder5;
	   //编辑
	   PopupWindow popupWindow;
	    //操作项菜单
	   OperationPopup popwin_operations;
	    //操作项菜单适配器
	   ListBinder operationsAdapter;
	    //操作项项菜单布局
	   View operationsPopup;
	    //当前聚焦的Id
	   int cur_focus_id;
	   //弹层对象
	   Toast toast;
	   //定时器
	   Timer timer;
	   //按键修改弹层
	   EditDialog keyNameDialog;
	   AlertDialog.Builder builder6;
	   /**
	    * Closed by dismissLearnDialog, which tolerates it still being null.
	    */
	   AlertDialog learnDialog;
	   byte keyType;
	   
	   //消息处理对象
	   Handler handler;
	   //空调控制器对象
	   RemoteKeyManager rcController;
	   
	  
	   /** 默认模式  制冷*/
		final byte  DEFAULT_MODEL = 0;
		/** 默认风模式  低速*/
		final byte  DEFAULT_WIND = 0;
		/** 默认开关状态*/
		final byte  DEFAULT_POWER = 0;
		/** 默认温度档位*/
		final byte  DEFAULT_TEMPERATURE = 7;
		/** 默认空调模式 ：温度档位，模式，风速*/
		final int  DEAULT_AIR_MODE = (DEFAULT_TEMPERATURE << 16) + (DEFAULT_MODEL << 8) + DEFAULT_WIND;
		
		/** 上次空调模式  */
		byte last_air_mode;
		/** 当前空调模式 */
		byte curr_air_mode = -1;
		
		/** 当前模型模式 0- 制冷 ，1- 制热 ，2 - 除湿 */
		byte curr_mode_pos = -1;
		/** 上次当前模型模式 */
		byte last_mode_pos;
		/** 模式数量*/
		final byte MODE_STEP = 3;
		
		/** 当前风模式 0- 低速 ，1- 中速 ，2 - 高速 限值 0 - 2 */
		byte curr_wind_pos = -1;
		/** 上次当前风模式 */
		byte last_wind_pos;
		/** 当前温度    0- 16 ，1- 17， */
		byte curr_temp_pos = -1;
		/** 上次当前温度    */
		byte last_temp_pos;
		/** 模式间隔为17 如 0 17 34    */
		final int WIND_STEP = 17; 
		/** 风速间隔为51 如 0 51 102       */
		final int TEMP_STEP = 51;
		/**
		 * Number of temperature positions, 16 to 32 degrees, matching the 17-entry scale built in
		 * onNetworkReady and the 0 to 16 clamp in onStop.
		 */
		final int TEMP_COUNT = 17;
		
		//按键表数组，下标为 风速 * 51 + 模式 * 17 + 温度
		int[] keyMapTable = {
			    //风速，模型，温度
			    //低速     制冷
			    1000,1001,25,1002,1003,1004,1005,26,1006,1007,27,1008,1009,28,
			    1010,1011,1012,
			    1039,1040,37,1041,1042,1043,1044,39,1045,1046,41,1047,1048,43,
			    1049,1050,1051,
			    1078,1079,45,1080,1081,1082,1083,47,1084,1085,49,1086,1087,51,
			    1088,1089,1090,
			    
			    
			    //中速     制冷
			    1013,1014,53,1015,1016,1017,1018,63,1019,1020,64,1021,1022,65,
			    1023,1024,1025,
			    1052,1053,66,1054,1055,1056,1057,149,1058,1059,68,1060,1061,69,
			    1062,1063,1064,
			    1091,1092,150,1093,1094,1095,1096,71,1097,1098,72,1099,1100,73,
			    1101,1102,1103,

			    
			    //高速     制冷
			    1026,1027,148,1028,1029,1030,1031,75,1032,1033,76,1034,1035,77,
			    1036,1037,1038,
			    1065,1066,78,1067,1068,1069,1070,79,1071,1072,80,1073,1074,81,
			    1075,1076,1077,
			    1104,1105,82,1106,1107,1108,1109,83,1110,1111,84,1112,1113,85,
			    1114,1115,1116,
			};
		//各版本
		final byte _all = 100,//所有都发送
				_power = 101,//发送开关
				_heat = 102,//发送模式
				_wind = 103,//发送风速
				_power_on = 104,//开关已经开机发送， 模式(mode_pos = -1)--> 制冷(0); 温度(temp_pos = -1) --> 档位(7) ； 风速 (wind_pos = -1) --> 低速(0)
				_power_off = 105;//开关在关机状态发送， 模式--> 制冷; 温度 --> 档位7 ； 风速 --> 低速
		
		/**
		 * loadRecord replaces this with the stored row for devId. getId() > 0 means a saved record
		 * exists. Its tag holds the packed state, and its is_power and step decide whether the
		 * panel starts on or off.
		 */
		ControlRcRecord controlRcRecord = new ControlRcRecord();//获取控制记录对象
			    
		
		
		/** 遥控器id*/
		int rcId = -1;
		/** 设备id*/
		int devId = -1;
		/** 房间名称*/
		String roomName = "";
		//后退按钮将要返回到的Activity
		Class<?> backAct = DeviceListActivity.class;

		/**
		 * Passed as the duration argument of every Toast.makeText call in onRouterResponse.
		 */
		final int toastDuration = 3000;
		//标题栏按钮点击监听器
		View.OnClickListener titleClickListener = new TitleClickListener(this);
		View.OnTouchListener touchListener = new RCAirConTouchListener(this);
		//操作项列表回调
		ListCallback operationCallback = new OperationListAdapter(this);
	/**
	 * readIntentParams runs before super.onCreate, so rcId, devId and backAct are already set for
	 * anything the base class runs during onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		readIntentParams();
		super.onCreate(savedInstanceState);
	}
	/** 读取界面跳转参数*/
	public void readIntentParams() {
		// With no intent or no "rc_params" bundle, rcId and devId stay -1 and backAct stays
		// DeviceListActivity. With a bundle that lacks the keys, Bundle.getInt gives 0.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("rc_params");
			if (bundle != null) {
				String cls_name = bundle.getString("back_class_name");
				if (!TextUtils.isEmpty(cls_name)) {
					try {
						// An unknown class name only prints the stack trace, leaving backAct at
						// its previous value.
						backAct = Class.forName(cls_name);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				this.rcId = bundle.getInt("rc_id");
				this.devId = bundle.getInt("device_id");
			}
		}
	}
	/**
	 * The layout must be set before initViews, because every findViewById there depends on it.
	 */
	@Override
	public void initData() {
			// 设置界面内容
		setContentView(R.layout.app_smarthome_rc_aircon2);
		initViews();
		
		//设置用户行为日志
		Log.uploadLog(this.getApplicationContext(),
				RCAirConActivity2.class.getName(), "空调遥控器界面", "进入空调遥控器界面",
				null);
	}
		
	@Override
	public void initViews() {
		/** 初始化本地遥控布局*/
		super.initViews();
		// rcController is created before the views and before onNetworkReady, which uses it for
		// the database and the key requests. roomName is still the empty string here.
		rcController = new RemoteKeyManager(this, rcId, devId, roomName, rcListener);
			edit_btn = (ImageView) this.findViewById(R.id.edit_btn);
			rc_name = (TextView) this.findViewById(R.id.rc_name);
			back_title = (TextView)this.findViewById(R.id.back_title);
		
			text_temperature = (TextView) this.findViewById(R.id.text_temperature);
			text_model = (TextView) this.findViewById(R.id.text_model);
			temperature_unit = (TextView) this.findViewById(R.id.temperature_unit);
			
			img_wind = (ImageView) this.findViewById(R.id.img_wind);
			img_model = (ImageView) this.findViewById(R.id.img_model);
			
			item_up = (ImageView) this.findViewById(R.id.item_up);
			item_down = (ImageView) this.findViewById(R.id.item_down);
			
			item_auto = (TextView) this.findViewById(R.id.item_auto);
			item_custom_1 = (TextView) this.findViewById(R.id.item_custom_1);
			item_custom_2 = (TextView) this.findViewById(R.id.item_custom_2);
			item_wind_speed = (TextView) this.findViewById(R.id.item_wind_speed);
			item_model = (TextView) this.findViewById(R.id.item_model);
			item_power = (TextView) this.findViewById(R.id.item_power);
				// Listeners are bound and data is loaded only after all views are found, since
				// onNetworkReady reads item_power's tag and writes to the text and image views.
				bindClickListeners();
				onNetworkReady();
		
	}
	/** 给各个按键和按钮设置点击监听器*/
	@Override
	public void bindClickListeners() {
		//注册广播接收器用来接收控制器网络数据返回事件
		receiver=new RouterResponseReceiver();
		// The receiver registered here and the MainService listener added under this class name
		// are both removed in onDestroy.
		IntentFilter intent=new IntentFilter();
		intent.addAction("app.sh.iuiot.action_router_response");
		this.registerReceiver(receiver, intent);
		
		//注册网络数据返回监听器
		MainService.addListener(RCAirConActivity2.class.getName(), this);
		
		handler = new ActivityHandler(RCAirConActivity2.this);
		//设置按键单击事件监听器
		edit_btn.setOnClickListener(titleClickListener);
		// Edit and back share one click listener. The panel buttons below get touch listeners, so
		// ButtonTouchListener can react to both press and release and pass the release to the
		// wrapped callback.
		back_title.setOnClickListener(titleClickListener);
        //各个界面按键点击事件
        item_wind_speed.setOnTouchListener(new ButtonTouchListener(new ModeCycleListener(this)));
        //切换模型
        item_model.setOnTouchListener(new ButtonTouchListener(new FanSpeedCycleListener(this)));
        //自动按键
        item_auto.setOnTouchListener(new ButtonTouchListener(new TagClickListener(this)));
        //按键1
        item_custom_1.setOnTouchListener(new ButtonTouchListener(new TagSelectListener(this)));
        //按键2
        item_custom_2.setOnTouchListener(new ButtonTouchListener(new NumberSelectListener(this)));
        //开关
        item_power.setOnTouchListener(new ButtonTouchListener(new PowerClickListener(this)));
        //升
        item_up.setOnTouchListener(new ButtonTouchListener(new ModeNextListener(this)));
        //降
        item_down.setOnTouchListener(new ButtonTouchListener(new ModePrevListener(this)));
	}
	 /** 处理界面失去焦点后，视图的牌屏状态切换*/
	   public void on_view_blur(View view) {
		   // Restores the idle look for the known button ids; other ids and a null view are
		   // ignored. item_down uses its own background, bg_round_2.
		   if (view != null) {
	          switch (view.getId()) {
	          case R.id.item_wind_speed:
	          case R.id.item_model:
	          case R.id.item_auto:
	        	  case R.id.item_power:
	        	  TextView _view1 = (TextView)view;
	        	  _view1.setTextColor(getResources().getColor(R.color.rc_btn_text_color));
	        	  _view1.setBackgroundResource(R.drawable.bg_round);
	        	  break;
	          case R.id.item_custom_1:
	        	  case R.id.item_custom_2:
	        	  TextView _view2 = (TextView)view;
	        	  Drawable _draw2= getResources().getDrawable(R.drawable.ic_rc_custom);
	        	  _draw2.setBounds(0, 0, _draw2.getMinimumWidth(), _draw2.getMinimumHeight());
	        	  _view2.setCompoundDrawables(null, _draw2, null, null);
	        	  break;
	          case R.id.item_up:
	        	  ImageView _view3 = (ImageView)view;
	        	  _view3.setBackgroundResource(R.drawable.bg_round);
	        	  _view3.setImageResource(R.drawable.ic_aircon_up);
	        	  break;
	          case R.id.item_down:
	        	  ImageView _view4 = (ImageView)view;
	        	  _view4.setBackgroundResource(R.drawable.bg_round_2);
	        	  _view4.setImageResource(R.drawable.ic_aircon_down);
	        	  break;
	          }
		   }
	   }
	   
	   /** 处理界面按键获取焦点后，视图的牌屏状态切换*/
	   public void on_view_focus(View view) {
		   // Mirror of on_view_blur: applies the highlighted look per button id, and ignores null
		   // views and unknown ids.
		   if (view != null) {
	          switch (view.getId()) {
	          case R.id.item_wind_speed:
	          case R.id.item_model:
	          case R.id.item_auto:
	          case R.id.item_power:
	        	  TextView _view1 = (TextView)view;
	        	  _view1.setTextColor(getResources().getColor(R.color.rc_btn_text_color_focus));
	        	  _view1.setBackgroundResource(R.drawable.bg_round_focus);
	        	  break;
	          case R.id.item_custom_1:
	        	  case R.id.item_custom_2:
	        	  TextView _view2 = (TextView)view;
	        	  Drawable _draw2= getResources().getDrawable(R.drawable.ic_rc_custom_focus);
	        	  _draw2.setBounds(0, 0, _draw2.getMinimumWidth(), _draw2.getMinimumHeight());
	        	  _view2.setCompoundDrawables(null, _draw2, null, null);
	        	  break;
	          case R.id.item_up:
	        	  ImageView _view3 = (ImageView)view;
	        	  _view3.setBackgroundResource(R.drawable.bg_round_focus);
	        	  _view3.setImageResource(R.drawable.ic_aircon_up_focus);
	        	  break;
	          case R.id.item_down:
	        	  ImageView _view4 = (ImageView)view;
	        	  _view4.setBackgroundResource(R.drawable.bg_round_focus_2);
	        	  _view4.setImageResource(R.drawable.ic_aircon_down_focus);
	        	  break;
	          }
		   }
	   }
	   /** 通过view对对象获取按键的property_id*/
	   public int getKeyIdFromView(View view) {
		   // The four state buttons resolve to the table entry for the current state, so editing
		   // one of them selects that state's key. The other four carry their key id in the tag.
		   // Unmatched ids return -1.
		   int kid = -1;
		   if (view != null) {
			  switch (view.getId()) {
		          case R.id.item_wind_speed:
	              case R.id.item_model:
	              case R.id.item_up:
	              case R.id.item_down:
	            	kid = currentKeyCode();
	            	break;
		          case R.id.item_auto:
		    	  case R.id.item_power:
	        	  case R.id.item_custom_1:
	        	  case R.id.item_custom_2:
	        		// The tag must be a String of decimal digits; any other tag throws a
	        		// ClassCastException or NumberFormatException from here.
	        		kid = Integer.parseInt((String)view.getTag());
	        	  break;
			  }
		   }
		   return kid;
	   }
	   
	   /** 自定义触屏响应*/
	   class ButtonTouchListener implements View.OnTouchListener {
		   /**
		    * Receives onKeyReleased after a successful release; this listener never calls
		    * onKeyPressed.
		    */
		   TouchCallback callback;
		   public ButtonTouchListener(TouchCallback callback) {
			   this.callback = callback;
		   }
		    
		   @Override
		   public boolean onTouch(View view, MotionEvent event) {
			   // While is_learning is set, every touch is consumed and ignored, so no key can be
			   // pressed during study.
			   Log.println("==BtnTouch===EVENT");
			   if (!is_learning) {
				  switch(event.getAction()) {
			         case MotionEvent.ACTION_DOWN:
			        	Log.println("==BtnTouch===DOWN==is_editing===" + is_editing);
		        	    // In edit mode a press moves focus: the previously focused button is reset
		        	    // and the pressed button's key is selected in rcController. Outside edit
		        	    // mode the press only highlights the button.
		        	    if (is_editing) {
		        	    	//如果不是点的当前聚焦的键，上一个键需要恢复 启用样式
		        	    		if (cur_focus_id != view.getId()) {
		        	    			on_view_blur(findViewById(cur_focus_id));
		        	    		}
		        	    		//当前键得到焦点
						    	rcController.selectKey(getKeyIdFromView(view));
		        	    	}
		        	    // Recorded in both modes, so resetFocus and the next edit press can find
		        	    // the button to un-highlight.
		        	    cur_focus_id = view.getId();
						on_view_focus(view);
			            break;
			         case MotionEvent.ACTION_UP:
			        	 Log.println("==BtnTouch===UP");
		        	    // In edit mode, releasing opens the operation list for the key selected on
		        	    // press, and the event falls through to return false.
		        	    if (is_editing) {
				           showOperationList();
		        	    } else {
		        	    	Log.println("==BtnTouch=22222==UP");
		        	    	// checkKeyReady shows its own message when the key data is not loaded,
		        	    	// so the else branch only resets the look.
		        	    	if (checkKeyReady()) {
			        	    	String key_string = rcController.getIrSerial();
			        	    	if (key_string == null || key_string.trim().length() == 0) {
			        	    		promptBindTransmitter();
			        	    		on_view_blur(view);
			        	    		return true;
			        	    	}
			        	    	// callback.onKeyReleased runs only when key data is ready, a serial
			        	    	// exists and rcController allows the click. Every path resets the
			        	    	// key's look.
			        	    	if (rcController.isClickAllowed()) {
			        	    		callback.onKeyReleased(view);
				        	    	on_view_blur(view);
				        	    	break;
			        	    	} else {
			        	    		on_view_blur(view);
			        	    	}
		        	    	} else {
		        	    		on_view_blur(view);
		        	    	}
		        	    	return true;
		        	    }
			        	 break;
			         }
			         // Reached for moves and other actions, for a press in either mode and for an
			         // edit-mode release.
			         return false;
				  }
				  //学习中时拦截触屏事件
				  return true;
		   	  }
	   }
	   
	   /**
	    * Per-button behaviour plugged into ButtonTouchListener, so all buttons share the focus,
	    * edit and readiness handling.
	    */
	   interface TouchCallback {
		   /**按键点击返回事件*/
		   public void onKeyReleased(View view);
		   /**按键点击事件触发时调用*/
		   public void onKeyPressed(View view);
	   }
	   
	   class ButtonHolder {
		   Button button;
	   }
	   
	   /** 初始化界面数据 */
		@Override
		public void onNetworkReady() {
			// Label arrays are indexed by the position fields: modelMode and windSpeed by 0 to 2,
			// and temperatureMode by 0 to 16 for 16 to 32 degrees. For example, position 9 shows
			// "25", and position 7 comes from a string resource.
			inflater = LayoutInflater.from(this);
			modelMode = new String[3];
			modelMode[0] = this.getString(R.string.model_cold);
			modelMode[1] = this.getString(R.string.model_hot);
			modelMode[2] = this.getString(R.string.model_arefaction);
			windSpeed = new String[3];
			windSpeed[0] = this.getString(R.string.wind_low);
			windSpeed[1] = this.getString(R.string.wind_mid);
			windSpeed[2] = this.getString(R.string.wind_high);
			String[] scale = new String[17];
			scale[0] = "16";
			scale[1] = "17";
			scale[2] = this.getString(R.string.temperature_18);
			scale[3] = "19";
			scale[4] = "20";
			scale[5] = "21";
			scale[6] = "22";
			scale[7] = this.getString(R.string.temperature_23);
			scale[8] = "24";
			scale[9] = "25";
			scale[10] = this.getString(R.string.temperature_26);
			scale[11] = "27";
			scale[12] = "28";
			scale[13] = this.getString(R.string.temperature_29);
			scale[14] = "30";
			scale[15] = "31";
			scale[16] = "32";
			temperatureMode = scale;
			String str = this.getString(R.string.aircon) + this.getString(R.string.remote_controller);
			rc_name.setText(str);
			studyDialog = new StudyDirectionDialog(this, rcListener);
			//获取未发码时所记录的控制码
			loadRecord();
			// Shows the loading label and asks rcController for the key data.
			this.onRouterFailed();
			// Only curr_air_mode is copied here; the other curr_ positions stay -1 until
			// restoreViewState or a power-on fills them.
			curr_air_mode = last_air_mode;
			// With a saved record, is_power other than 1 always restores the stored state. With
			// is_power 1, the state is restored only when step is 0, and otherwise the panel starts in the
			// off look. Without a record the panel starts off.
			if (controlRcRecord.getId() > 0) {
					Log.println("==controlRcRecord.get_tag()===" + controlRcRecord.getTag() + "===controlRcRecord.get_step()==" + controlRcRecord.getStep());
				    if (controlRcRecord.getIsPower() == 1) {
				    	if (controlRcRecord.getStep() == 0) {
				    		//还原
				    		restoreViewState();
				    	} else {
				    		clearViewState();
				    	}
				    } else {
				    	//还原
			    		restoreViewState();
				    }
				} else {
				clearViewState();
			}
			Log.println("initViewData is_power_on====" + is_power_on());
		}
		
		/** 模式名称*/
		String[] modelMode;
		/** 风速名称*/
		String[] windSpeed;
		/** 温度名称*/
		String[] temperatureMode;
	   
	   /** 判断当前开关是否在开启状态*/
	   public boolean is_power_on() {
		   boolean is_on = false;
		   // Power state lives in the power key's code index. 0 means on; any other value, or no
		   // such key, means off.
		   Key tempKey = rcController.getKeyById(Integer.parseInt((String)item_power.getTag(), 10));
		   if (tempKey != null && tempKey.getCodeIndex() == 0) {
			   is_on = true;
		   }
		   Log.println("is_power_on=====is_on===" + is_on + "====tempKey==" + tempKey);
		   return is_on;
	   }
	   
	   /** 设置当前开关的状态(type)*/
	   public void setPowerValue(byte value){
		   // Writes the value into the power key's code index, which is_power_on reads back, so 0
		   // reports on. A missing key leaves nothing stored, but a value of 0 still fills the
		   // positions.
		   Key tempKey = rcController.getKeyById(Integer.parseInt((String)item_power.getTag(), 10));
		   
		   Log.println("===set_power_val====val===" + value + "=====tempKey===" + tempKey);
		   if (tempKey != null) {
			   tempKey.setCodeIndex(value);
		   }
		   // Only a power-on value fills the unset positions from their saved values; any other
		   // value leaves the state fields as they are.
		   if (value == 0) {//开机
		   	    //温度 ，模型 ，风速,开机时以原来状态显示
			   curr_air_mode = curr_air_mode < 0?last_air_mode:curr_air_mode;
			   curr_mode_pos = curr_mode_pos < 0?last_mode_pos:curr_mode_pos;
			   curr_wind_pos = curr_wind_pos < 0?last_wind_pos:curr_wind_pos;
			   curr_temp_pos = curr_temp_pos < 0?last_temp_pos:curr_temp_pos;
		   }
	   }
	   /**
	    * 设置显示的状态显示
	    */
	   public void restoreViewState() {
		   	    //温度 ，模型 ，风速,开机时以原来状态显示
		   		curr_air_mode = curr_air_mode < 0?last_air_mode:curr_air_mode;
		   		// After this filling, modelMode needs curr_mode_pos in 0..2 and temperatureMode
		   		// needs curr_temp_pos in 0..16, otherwise the lookups below throw
		   		// ArrayIndexOutOfBoundsException. onStop clamps the saved values to these ranges.
		   		curr_mode_pos = curr_mode_pos < 0?last_mode_pos:curr_mode_pos;
			    curr_wind_pos = curr_wind_pos < 0?last_wind_pos:curr_wind_pos;
			    curr_temp_pos = curr_temp_pos < 0?last_temp_pos:curr_temp_pos;
			    
			    Log.println("=on_power_on==currModePos=" + curr_mode_pos + "==currWindPos=" + curr_wind_pos + "====currTempPos==" + curr_temp_pos);
			    Log.println("=on_power_on==last_mode_pos=" + last_mode_pos + "==last_wind_pos=" + last_wind_pos + "====last_temp_pos==" + last_temp_pos);
			    //开机
			    temperature_unit.setVisibility(View.VISIBLE);
			    img_model.setVisibility(View.VISIBLE);
			    img_wind.setVisibility(View.VISIBLE);
			    text_model.setText(modelMode[curr_mode_pos]);
			    // Any wind value other than 1 or 2, including 0, shows the low-wind image.
			    switch(curr_wind_pos){
			     case 1:
			    	 img_wind.setImageResource(R.drawable.img_aircon_midwind);
			    	 break;
			     case 2:
			    	 img_wind.setImageResource(R.drawable.img_aircon_highwind);
			    	 break;
			     default:
			    	 img_wind.setImageResource(R.drawable.img_aircon_lowwind);
			    	 break;
			    }
			    // Any mode value other than 1 or 2, including 0, shows the cooling image.
			    switch(curr_mode_pos){
			     case 1:
			    	 img_model.setImageResource(R.drawable.ic_aircon_hot);
			    	 break;
			     case 2:
			    	 img_model.setImageResource(R.drawable.ic_aircon_arefaction);
			    	 break;
			     default:
			    	 img_model.setImageResource(R.drawable.ic_aircon_cold);
			    	 break;
			    }
			    //设置当前温度
			    text_temperature.setText(temperatureMode[curr_temp_pos]);
	   }
	   
	   /**
	    * 设置显示的状态显示  状态转为关机
	    * */
	   public void clearViewState() {
		   // Current positions are copied into last_ before being cleared, so the next restore or
		   // power-on returns to them. For example, temperature position 9 becomes last_temp_pos 9
		   // and curr_temp_pos -1. curr_air_mode is left as it is.
		   if (curr_mode_pos > -1) {
			   last_mode_pos = curr_mode_pos;
		   }
		   if (curr_wind_pos > -1) {
			   last_wind_pos = curr_wind_pos;
		   }
		   if (curr_temp_pos > -1) {
			   last_temp_pos = curr_temp_pos;
		   }
		   //关机 ，温度 ，模型 ，风速 恢复默认
		    curr_mode_pos = -1;
		    curr_wind_pos = -1;
		    curr_temp_pos = -1;
		    text_temperature.setText("");
			text_model.setText("");
			//关机
			img_model.setVisibility(View.INVISIBLE);
			img_wind.setVisibility(View.INVISIBLE);
			temperature_unit.setVisibility(View.INVISIBLE);
	   }
	   /** 加载空调控制器的历史记录*/
	   public void loadRecord() {
		    CControlRcRecord cControlRcRecord = new CControlRcRecord();
		    // The record is keyed by devId, so every remote opened for the same device shares one
		    // saved state.
		    controlRcRecord = cControlRcRecord.queryRecord(rcController.getDatabase(), devId);
		    
		    int mode;
		    if (controlRcRecord.getId() > 0) {
		    	// A stored tag is used only when the record has a positive id; otherwise the
		    	// default packs temperature position 7, mode 0 and wind 0.
		    	mode = controlRcRecord.getTag();
		    } else {
		    	mode = DEAULT_AIR_MODE;//默认模式
		    }
		    //mode发送时使用四个字节
		    Log.println("==mode===" + mode +"===DEAULT_AIR_MODE==" + DEAULT_AIR_MODE);
		    // The stored tag packs four bytes: air mode in bits 24..31, temperature position
		    // in 16..23, mode in 8..15 and wind in 0..7. The default 458752 (7 << 16) decodes to
		    // air mode 0, temperature 7, mode 0 and wind 0. A byte above 127 turns negative after
		    // the cast.
		    last_air_mode = (byte)((mode >> 24) & 0xFF);
		    last_temp_pos = (byte)((mode >> 16) & 0xFF);
		    last_mode_pos = (byte)((mode  >> 8) & 0xFF);
		    Log.println("====mode===" + mode);
		    last_wind_pos = (byte)(mode & 0xFF);
		    Log.println("===last_air_mode==" + last_air_mode + "=last_temp_pos==" + last_temp_pos + "==last_mode_pos==" + last_mode_pos + "==last_wind_pos==" + last_wind_pos);

	   }
		/** 查询遥控器某按键的信息*/
		@Override
		public void onRouterFailed() {
			// Starts or restarts key loading: it logs the request, shows the loading label and
			// asks rcController for the key data. onNetworkReady and onNetworkConnected both call
			// it.
			Log.uploadLog(
					this.getApplicationContext(),
					RCAirConActivity2.class.getName(), "空调遥控器界面", "请求获取遥控器按键信息",
					null);
			this.showLoading(getString(R.string.router_loading_label));
			rcController.requestKeyData();
		}
		
		@Override
		public void onNetworkConnected(Context context, Intent intent) {
			super.onNetworkConnected(context, intent);
			// An invalid id of 1 is the loaded state, the same value checkKeyReady accepts, so a
			// reconnect reloads keys only when the last load did not succeed.
			if (rcController.getInvalidId() != 1) {
				onRouterFailed();
			}
		}
	    
	   	/** 匹配出要发送的风速挡*/
	   public void sendMappedCode() {
		   // Unlike currentKeyCode, this writes the filled positions back into the curr_ fields,
		   // so sending also moves the panel out of its -1 off state.
		   if (checkKeyReady()) {
			   curr_air_mode = curr_air_mode < 0?last_air_mode:curr_air_mode;
			   curr_mode_pos = curr_mode_pos < 0?last_mode_pos:curr_mode_pos;
			   curr_wind_pos = curr_wind_pos < 0?last_wind_pos:curr_wind_pos;
			   curr_temp_pos = curr_temp_pos < 0?last_temp_pos:curr_temp_pos;
			   
			   Log.println("item_power========_power_on==1111=currWindPos===" + curr_wind_pos + "==currModePos==" + curr_mode_pos + "==currTempPos==" + curr_temp_pos);
			   // Wind is scaled by TEMP_STEP (51) and mode by WIND_STEP (17). For example, wind 1,
			   // mode 2 and temperature 7 give 51 + 34 + 7 = 92, the eighth entry of the sixth run
			   // of 17, which is 71.
			   int map_pos = curr_wind_pos * TEMP_STEP + curr_mode_pos * WIND_STEP + curr_temp_pos;

			   Log.println("item_power========_power_on==222==map_pos==" + map_pos + "==mapTable.length==" + keyMapTable.length);
			   // An index outside the 153-entry table sends nothing and shows no message.
			   if (map_pos >= 0 && map_pos < keyMapTable.length) {
					   sendPropertyCode(keyMapTable[map_pos]);
			   }
		   }
	   }
	   
	   /** 发送property_id 制定的遥控码
	    * @param key_type 发送的码类型
	    * */
	   public void sendKeyCode(int property_id,byte key_type) {
		   Log.println("item_power========_power_on==3333==");
		   // The key is selected before sending, so getCurrentKey and handleCodeResult report on
		   // this property id.
		   rcController.selectKey(property_id);
		   Log.println("item_power========_power_on==4444==");
		   Log.println("====on_send_code======property_id=" + property_id + "===code_type==" + key_type);
		   handleCodeResult(rcController.sendKeyWithType(property_id, key_type));
		   if (rcController.getCurrentKey() != null) {
			   Log.println("====code_step=" + rcController.getCurrentKey().getCodeIndex());
		   }
	   }
	   
	   /** 发送property_id 制定的遥控码*/
	   public void sendPropertyCode(int property_id) {
		   // Sends the selected key with rcController's current code choice instead of an explicit
		   // type, and passes the result to handleCodeResult.
		   rcController.selectKey(property_id);
		   handleCodeResult(rcController.sendCurrentKey());
	   }
	   
	   public void dismissLearnDialog() {
		   if (learnDialog!= null) {
			   learnDialog.dismiss();
		   }
	   }
	   
	    /** 发送结果拦截处理*/
	   public void handleCodeResult(int result_code) {
		   // -1 with no selected key gives a toast, -1 with a key gives the not-learned dialog,
		   // and -2 asks to bind a transmitter. Any other result keeps the "sent" text. Every case
		   // uploads one log line with the serial, key id and code index.
		   String state = "已发送遥控码";
		   if (result_code == -1) {
			   if (rcController.currentKey == null) {
				   state = "该按键不存在，无法操控，如有问题欢迎联系我们";
				   showToast("该按键不存在，无法操控，如有问题欢迎联系我们");
		 	   } else {
				   state = this.getString(R.string.key_not_study);
				   showDialog(state, new ConfirmCallback2(this));
			   }
		   } else if(result_code == -2) {
			   state = "你还没有绑定遥控转发器，是否现在绑定？";
			   showDialog("你还没有绑定遥控转发器，是否现在绑定？", new FinishCallback(this));
		   }
		   // Both stay 0 in the log when no key is selected.
		   int key_id = 0;
		   byte key_type = 0;
		   if (rcController.currentKey != null) {
			   key_id = rcController.currentKey.getId();
			   key_type = rcController.currentKey.getCodeIndex();
		   }
          //设置按键信息日志
		  Log.uploadLog(this.getApplicationContext(),
				  RCAirConActivity2.class.getName(), "空调遥控器界面", "发送遥控码",
					"遥控转发器序列号：" + rcController.getIrSerial() + ";按键id:" + key_id + ";第几个码：" + key_type + ";状态：" + state);
		}
	   
	   public boolean checkKeyReady(){
		   boolean is_ok = true;
		   // Only an invalid id of 1 passes. Known negative codes get specific messages, -2000
		   // means loading is still running, and -4 opens the bind prompt instead of a message.
		   // Any other code shows the generic network message.
		   if (rcController.getInvalidId() != 1) {
			   String msg = "获取按键信息失败，或许是网络不给力。\n如有任何疑问请联系我们：13000000000";
			   switch(rcController.getInvalidId()) {
			        case -6:
			        	msg = "当前电器没有绑定遥控器。\n如有任何疑问请联系我们：13000000000";
			        	break;
			        case -3:
			        	msg = "当前电器没有绑定房间。\n如有任何疑问请联系我们：13000000000";
			        	break;
			        case -5:
			        	msg = "当前绑定的遥控器不存在。\n如有任何疑问请联系我们：13000000000";
			        	break;
			        case -2:
			        	msg = "当前电器不存在，可能已经被删除。\n如有任何疑问请联系我们：13000000000";
			        	break;
			        case -2000:
			        	//正在加载按键信息中，请稍候再试
			        	msg = "正在加载按键信息中，请稍候再试";
			        	break;
			         case -4:
			        	//绑定遥控转发器
			        	promptBindTransmitter();
			     	    return false;
			      }
			   showDialog(msg);
			   return false;
		   }
		   return is_ok;
	   }
	   
	   /**检测到绑定手机转发器，是否现在绑定*/
	   public void promptBindTransmitter() {
		   // Confirming goes through OpenDeviceListCallback.
		   showDialog("你还没有绑定遥控转发器，是否现在绑定？",new OpenDeviceListCallback(this));
	   }
	   /** 通过当前view 的tag 获取property_id*/
	   public int getKeyIdFromTag(View view) {
		   // Here the tag is an index into keyMapTable, not a key id as in getKeyIdFromView. An
		   // out-of-range index gives -1, and a non-numeric tag throws NumberFormatException.
		   int mapPosition = Integer.parseInt((String) view.getTag(), 10);
		   return (mapPosition >= 0 && mapPosition < keyMapTable.length) ? keyMapTable[mapPosition]: -1;
	   }
	   
	   /** 计算当前控制挡位码属性id 值*/
	   public int currentKeyCode() {
		   // Same formula as sendMappedCode, but it only reads state. With every curr_ at -1 and
		   // the default saved values 0, 0 and 7, the index is 7 and the result is keyMapTable[7],
		   // which is 26.
		   int mapPosition = (curr_wind_pos < 0?last_wind_pos:curr_wind_pos) * TEMP_STEP + (curr_mode_pos < 0?last_mode_pos:curr_mode_pos) * WIND_STEP;
		   mapPosition = mapPosition + (curr_temp_pos < 0?last_temp_pos:curr_temp_pos);
		   return (mapPosition >= 0 && mapPosition < keyMapTable.length) ? keyMapTable[mapPosition] : -1;
	   }
	   
	   /** 学习动作结束*/
	   public void onLearnDone(boolean is_success) {
		    // The study step is reset to 0 whatever the outcome.
		    dismissLearnDialog();
		    rcController.setStudyStep((byte)0);
			// During study this only asks the controller to stop studying. Outside study, a
			// success leaves edit mode and uploads the modified keys, and focus is reset either
			// way.
			if (is_learning) {
				commitRemote();
			} else {
				if (is_success) {
					is_editing = false;
					saveKeys();
				}
				//返回
				resetFocus();
			}
			is_learning = false;
       }
	   
	   /** 取消修改状态（返回）*/
	   public void clearEditState() {
		   // Resets the study step only while editing; outside edit mode this does nothing.
		   if (is_editing) {
			   //还原 学习步骤
			   rcController.setStudyStep((byte)0);
		   }
	   }
		
	    /** 保存修改的按键*/
	   public void saveKeys() {
		  // A negative result from the upload shows the nothing-to-save dialog; other results show
		  // nothing.
		  int result = rcController.uploadModifiedKeys();
		  if (result < 0) {
			  showDialog("当前没有数据需要保存");
		  }
	   }
	   
	   /** 停止学习*/
	   public void commitRemote() {
		   rcController.requestStopStudy();
	   }
	   
	   /** 计算当前空调状态码*/
	   public int encodeState() {
		   // Side effect: this overwrites the last_ fields with the current state, using defaults
		   // of 0, 0, 0 and temperature position 7 for unset values.
		   last_air_mode = curr_air_mode < 0?0:curr_air_mode;
		   last_mode_pos = curr_mode_pos < 0?0:curr_mode_pos;
		   last_wind_pos = curr_wind_pos >= 0?curr_wind_pos:0;
		   last_temp_pos = curr_temp_pos < 0?7:curr_temp_pos;//默认温度档位
		    
		    // The & 0xFF masks stop a negative byte from spreading into higher bytes, so -1 packs
		    // as 255. For example, air mode 0, temperature 9, mode 1 and wind 2 give 589824 + 256
		    // + 2 = 590082.
		    int property_id = ((last_air_mode & 0xFF) << 24) + ((last_temp_pos & 0xFF) << 16) + ((last_mode_pos & 0xFF) << 8) + (last_wind_pos & 0xFF);
		    Log.println("=last_air_model==" + last_air_mode + "====last_temp_pos===" + last_temp_pos + "==last_mode_pos==" + last_mode_pos + "==last_wind_pos==" + last_wind_pos + "==mode==" + property_id);
		    return  property_id;
	   }
	    /** 隐藏操作列表项*/
	   public void dismissOperationList() {
		   if (popwin_operations != null) {
			   popwin_operations.dismiss();
		   }
	   }
		/** 显示操作列表项
		 */
	   public void showOperationList() {
		   // Any previous popup is closed first, so repeated releases in edit mode never stack
		   // menus.
		   dismissOperationList();
		   popwin_operations = new OperationPopup(RCAirConActivity2.this, R.layout.smart_home_operation_list, R.id.listview);
    	   View layout = popwin_operations.contentView;
    	    ListView mListView = (ListView) layout.findViewById(R.id.listview);//ListView id应和Popupwindow布局文件中的完全一致
    	    //设置取消按键
    	    final Button cancel = (Button) layout.findViewById(R.id.cancel);
    	    cancel.setOnClickListener(new RCAirConFirstClickListener(this));
    	    ArrayList<String> mList = new ArrayList<String>(3);
    	    // With no selected key only a toast appears, and the freshly built popup is never
    	    // shown.
    	    if (rcController.currentKey == null) {
    	    	showToast("该按键不存在，无法进行操作");
    	    } else {
    	    	mList.add(getString(R.string.study));
	    		// Learning is always offered; renaming and changing the type are offered only for
	    		// keys whose property type is negative.
	    		if (rcController.currentKey != null && rcController.currentKey.getPropertyType() < 0) {
	   				mList.add(getString(R.string.change_key_name));
	        		mList.add("修改按键类型");
	   			}
	    		popwin_operations.setOutsideTouchable(true);
	    		operationsAdapter = new ListBinder(this, mListView, mList, operationCallback);
		   	    // Anchored to the page root and shown at the bottom centre.
		   	    popwin_operations.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	       }
	   }

	   /** 隐藏编辑面板*/
	   public void dismissEditPopup() {
		    // Tolerates being called before the popup has ever been created.
		    if (popupWindow != null) {
		    	popupWindow.dismiss();
		    }
	   }
	   
	   /** 显示编辑面板*/
	   public void showEditPopup() {
		   //设置点击事件，
		    View layout = inflater.inflate(R.layout.smart_home_rc_edit_list, null);
		    TextView change_rc_name = (TextView) layout.findViewById(R.id.change_rc_name);
		    TextView edit_rc = (TextView) layout.findViewById(R.id.edit_rc);
		    TextView save_btn = (TextView) layout.findViewById(R.id.save_btn);
		    TextView test_btn = (TextView) layout.findViewById(R.id.test_btn);
		    test_btn.setVisibility(View.GONE);
		    
		    TextView exit_edit = (TextView) layout.findViewById(R.id.exit_edit);
		    TextView save_btn_2 = (TextView) layout.findViewById(R.id.save_btn_2);
		    
		    LinearLayout layout_normal = (LinearLayout) layout.findViewById(R.id.layout_normal);
		    LinearLayout layout_edit = (LinearLayout) layout.findViewById(R.id.layout_edit);
		    //编辑状态的样式切换
		    if (is_editing) {
		    	layout_normal.setVisibility(View.GONE);
		    	layout_edit.setVisibility(View.VISIBLE);
		    	save_btn_2.setOnClickListener(new RCAirConResetClickListener(this));
		    	exit_edit.setOnClickListener(new RCAirConExitEditListener(this));
		    } else {
		    	layout_normal.setVisibility(View.VISIBLE);
		    	layout_edit.setVisibility(View.GONE);
		    	change_rc_name.setOnClickListener(new RCAirConRefreshClickListener(this));
		    	edit_rc.setOnClickListener(new RCAirConEnterEditListener(this));
		    	save_btn.setOnClickListener(new RCAirConReloadClickListener(this));
		    	test_btn.setOnClickListener(new RCAirConStateClickListener(this));
		    }
		    //设置背景遮罩颜色
		    ColorDrawable dw = new ColorDrawable(0xb0000000);
		    popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); 
		    popupWindow.setBackgroundDrawable(dw);
		   
		    //设置可以获得焦点
		    popupWindow.setFocusable(true);
		    //设置弹窗外可点击
		    popupWindow.setOutsideTouchable(true);
		    //在编辑按钮下方弹出
		    popupWindow.showAsDropDown(edit_btn,-edit_btn.getWidth(),5);
	   }
	   
	   /** 让当前的编辑焦点失去 点亮焦点（设置）*/
	   public void resetFocus() {
		   // cur_focus_id may still be its initial 0, for which findViewById finds no view, so
		   // nothing is un-highlighted.
		   View cur_focus_view = findViewById(cur_focus_id);
		   if (cur_focus_view != null) {
		      on_view_blur(cur_focus_view);
		   }
		   is_editing = false;
	   }
	   
	   /** 设置定时器*/
	   public void startRefresh() {
		   // Any running timer is cancelled first, so only one RefreshTimerTask runs at a time. It
		   // starts at once and repeats every 1000 ms on the Timer's own thread.
		   stopRefresh();
		   timer = new Timer();
           timer.schedule(new RefreshTimerTask(this), 0, 1000);   
	   }
	   /** 取消定时器*/
	   public void stopRefresh() {
		   if (timer != null) {
			   timer.cancel();
		   }
	   }
	   
	   /**  发送默认的控制码*/
	   public void sendDefaultCode() {
		   // Selects and sends property 25 directly. The result is ignored, so no dialog or log
		   // follows.
		   rcController.selectKey(25);
		   rcController.sendCurrentKey();
	   }
	   
	   /** 修改按键名称*/
	   public void editCurrentKey() {
		   // Does nothing when no key is selected.
		   if (rcController.currentKey != null) {
			   renameKey(rcController.currentKey);
	       }
	   }
	   
	   /** 修改其中一个按键名称*/
	   public void renameKey(Key cur_key) {
		   // KeyRenameCallback receives the key being renamed, so the dialog's result is applied
		   // to that key and not to whatever is selected later.
		   keyNameDialog = new EditDialog(this, "修改按键名称", getString(R.string.warm_input_hint2), "名称不能为空", null, 10, new KeyRenameCallback(this, cur_key));
		   keyNameDialog.show(cur_key.getKeyName(), cur_key);
	   }
	   
	   /** 修改按键类型*/
	   public void changeKeyType() {
		   if (rcController.currentKey != null) {
			   final Key cur_key = rcController.currentKey;
			   AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   builder.setTitle("更改按键类型");
			   CharSequence items[] =new CharSequence[]{"单码","双码","组合码"};
			   // The key's type is used as the preselected row, so types 0, 1 and 2 line up with
			   // the three listed items.
			   int selected = rcController.currentKey.getType();
			   builder.setSingleChoiceItems(items, selected, new SelectIndexListener(this));
		  		   builder.setPositiveButton(getString(R.string.sure), new KeyOptionClickListener(this, cur_key))
		 		     		  .setNegativeButton(getString(R.string.cancel), new ResetSelectionListener(this));
			   typeDialog = builder.create();
			   typeDialog.show();
		   }
	   }
	   
	   /** 按键学习*/
	   public void learnKey() {
		   Log.println("====rcController.currKey===" + rcController.currentKey);
		   // learnKey checks, in order, key readiness, a non-empty transmitter serial (otherwise
		   // the -2 path), a transmitter type other than 92 and a selected key. Only then does
		   // study start.
		   if (checkKeyReady()) {
			   String serial = rcController.getIrSerial();
			   
			   if (TextUtils.isEmpty(serial)) {
				   this.handleCodeResult(-2);
			   } else {
				   if (rcController.getIrType() == 92) {
					   showDialog("当前遥控转发设备不支持学习");
					   return;
					}
				   if (rcController.currentKey != null) {
					   // Set before the study starts, so ButtonTouchListener blocks touches and
					   // onDestroy stops the study if the screen closes.
					   is_learning = true;//标记为正在学习中
					   clearEditState();
					   rcController.setStudyStep((byte)0);//重置码测试 步进
					   rcController.startStudy();
					   //显示学习指引对话框
					   String cur_key_name = "";
					   byte currentType = 0;
					   if (rcController.currentKey != null) {
						   cur_key_name = rcController.currentKey.getKeyName();
						   currentType = rcController.currentKey.getType();
					   }
					   studyDialog.show(cur_key_name, currentType);
				   }
			   }
		   }
	   }
	   
	   /** 接收服务器返回的信息
	    * */
	   class RouterResponseReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
					 // Intents with other actions and responses without a parcel are ignored.
					 String action = intent.getAction();
					 Log.println("==RCAirConActivity===onReceive====action==" + action);
					 if (action.equals("app.sh.iuiot.action_router_response")) {
						 BaseParcel parcel = intent.getParcelableExtra("router_response_parcel");
						 if (parcel != null) {
							 onRouterResponse(parcel);
						 }
					 }
				}
	   
		}

	   /**
		* 空调结果返回
		*/
		public void onRouterResponse(BaseParcel baseParcel) {
			// Command 0x1017 is a send result, 0x1013 a study result, which is handled only while
			// learning, and 0x1015 a stop-study result. Other types are ignored, and any exception
			// is printed and swallowed.
			try {
					   Log.println("===baseParcel==" + baseParcel);
					if (baseParcel != null) {
							String msg = null;
							Log.println("==airController=baseParcel==getCmdType==" + baseParcel.getCmdType() + "===status==" + baseParcel.getResult());
						//发送遥控码的返回
						if (baseParcel.getCmdType() == 0x1017) {
							switch(baseParcel.getResult()) {
								 	// A successful send shows no toast and logs a null message.
								 	case 0:
									 	break;
								 	case -3:
								 	case -7:
								 	case -4:
								 		// The previous toast is cancelled before a new one is
								 		// made, so error messages replace each other instead of
								 		// queuing.
								 		if (toast != null) {
											 toast.cancel();
										 }
								 		msg = "Error:" + baseParcel.getResult() + ",控制空调失败，因为找不到遥控转发设备";
									 	toast = Toast.makeText(this, "Error:" + baseParcel.getResult() + ",控制空调失败，因为找不到遥控转发设备", toastDuration);
									 	toast.show();
									 	break;
									 default:
									 	if (toast != null) {
									 		toast.cancel();
									 	}
									 	msg = "Error:" + baseParcel.getResult() + ",控制空调失败";
									 	toast = Toast.makeText(this, "Error:" + baseParcel.getResult() + ",控制空调失败", toastDuration);
									 	toast.show();
									 	break;
							  }
							//设置用户操作日志
							Log.uploadLog(this.getApplicationContext(),
									RCAirConActivity2.class.getName(), "空调遥控器界面", "发送遥控码结果",
									msg);
						//学习的返回
						} else if(baseParcel.getCmdType() == 0x1013) {
							 if (is_learning) {
									switch(baseParcel.getResult()) {
									 	case 0:
									 		if (toast != null) {
									 			toast.cancel();
										 	}
									 		msg = "学习成功";
										 	toast = Toast.makeText(this, "学习成功", toastDuration);
										 	toast.show();
										 	break;
										 case -3:
										 case -7:
										 case -4:
										 	if (toast != null) {
											 		toast.cancel();
											 	}
										 	msg = "Error:" + baseParcel.getResult() + ",学习失败，因为找不到遥控转发设备";
										 	toast = Toast.makeText(this, "Error:" + baseParcel.getResult() + ",学习失败，因为找不到遥控转发设备", toastDuration);
										 	toast.show();
										 	break;
										 default:
										 	if (toast != null) {
										 		toast.cancel();
										 	}
										 	msg = "Error:" + baseParcel.getResult() + ",学习失败";
										 	toast = Toast.makeText(this, "Error:" + baseParcel.getResult() + ",学习失败", toastDuration);
										 	toast.show();
										 	break;
								       }
									//设置用户操作日志
								   Log.uploadLog(this.getApplicationContext(),
											RCAirConActivity2.class.getName(), "空调遥控器界面", "学习结果",
											msg);
									// The controller is told about the study result after the
									// toast, whatever the result code.
									rcController.onStudyResponse(baseParcel);
						   }
						//停止学习的返回
						} else if(baseParcel.getCmdType() == 0x1015) {
							rcController.onStopStudyResponse(baseParcel);
						}
				  }
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		@Override
		protected void onStop() {
			// status stays 0 here, so only the property-type check below can store 1.
			int status = 0;
			Key cur_key = rcController.getCurrentKey();
			// The state is saved only when a key is selected, and on every stop, not just when the
			// screen is destroyed.
			if (cur_key != null) {
				Log.println("==currWindPos==" + curr_wind_pos + "==WIND_STEP==51==currModePos===" + curr_mode_pos + "==MODE_STEP=17==currTempPos=" + curr_temp_pos);
				 last_mode_pos = curr_mode_pos < 0?last_mode_pos:curr_mode_pos;
				 last_wind_pos = curr_wind_pos < 0?last_wind_pos:curr_wind_pos;
				 last_temp_pos = curr_temp_pos < 0?last_temp_pos:curr_temp_pos;
				 
				 //如果值超限，恢复到默认值
				 if (last_mode_pos < 0 || last_mode_pos > 2) {
					 last_mode_pos = 0;
				 }
				 if(last_wind_pos < 0 || last_wind_pos > 2){
					 last_wind_pos = 0;
				 }
				 if(last_temp_pos < 0 || last_temp_pos > 16){
					 last_temp_pos = 7;//默认温度档位
				 }
				 // Same byte layout that loadRecord decodes; curr_air_mode is not used, only the
				 // value read at load.
				 int property_id = ((last_air_mode & 0xFF) << 24) + ((last_temp_pos & 0xFF) << 16) + ((last_mode_pos & 0xFF) << 8) + (last_wind_pos & 0xFF);
				 CControlRcRecord cControlRcRecord = new CControlRcRecord();
				 Log.println("==onDestroy=key.get_property_type()===" + property_id + "===step===" + cur_key.getCodeIndex() + "===key.get_property_type()==" + cur_key.getPropertyType());
				 // is_power is 1 only for a key whose property type is 30, else 0. onNetworkReady
				 // reads it to choose between restoring the state and starting off.
				 cControlRcRecord.saveRecord(rcController.getDatabase(), devId, property_id, cur_key.getCodeIndex(), cur_key.getPropertyType() == 30?1:status);
			}
			super.onStop();
		}
		
		@Override
		protected void onDestroy() {
			// Stopping a running study comes before rcController.release, because onLearnDone
			// still calls rcController.
			if (toast != null) {
				toast.cancel();
			}
			if (is_learning) {
				onLearnDone(false);
	        }
			if (rcController != null) {
				rcController.release();
			}
			if (receiver != null) {
				//停止服务器返回数据
				this.unregisterReceiver(receiver);
			}
			if (studyDialog != null) {
				studyDialog.release();
			}
			stopRefresh();
			//移除监听
			MainService.removeListener(RCAirConActivity2.class.getName());
		 	dismissEditPopup();
		 	dismissLearnDialog();
	        super.onDestroy();
		}
		
		@Override
		public void onBack() {
			//如果操作菜单窗口有显示，则隐藏
			if (popwin_operations != null && popwin_operations.isShowing()) {
				// The first back press only closes an open operations menu; the next one leaves
				// the screen.
				dismissOperationList();
			} else {
				ZZGXApplication app = (ZZGXApplication) this.getApplication();
				if (app != null) {
					Intent intent = new Intent();
					Log.println("device===id===" + devId + "====rc_id==" + rcController.getRemoteId());
					intent.putExtra("device_id", devId);
					intent.putExtra("rc_id", rcController.getRemoteId());
					// The device and remote ids are stored in the application under "RC" before
					// the return screen starts.
					app.putIntent("RC", intent);
				}
				//设置用户操作日志
				Log.uploadLog(this.getApplicationContext(),
						RCAirConActivity2.class.getName(), "空调遥控器界面", "退出空调遥控器界面",
						null);
				// backAct comes from the launching intent, or DeviceListActivity by default, and
				// is started with request code 2 before this screen finishes.
				Utils.startActivityForResult(this, backAct, 2);
				this.finish();
			}
		}

}
