/*
 * Searches a camera's stored video recordings over a DeviceConnection2 link for a chosen date
 * range and lists the results. Intent extras are read before super.onCreate, and initData then
 * creates the connection from them. initViews sets both date fields to today and calls
 * onRouterFailed, which calls searchRecords; searchByTime builds an IPCParcel from the two dates,
 * starts a load thread and sends the parcel, or reconnects first when the control channel is not
 * ready. Replies come back through onObject: a record list starts a query thread and SD card
 * status fills three text views, while onStatus turns link errors into messages.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.control.table.CIPCVideoRecord;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.TransferProgressBar;
import app.sh.iuiot.smarthome.model.table.IPCVideoRecord;
import app.sh.iuiot.utils.DatePickerHelper;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evbedor.network.DeviceConnection2;

import java.util.ArrayList;
import java.util.Calendar;

public class IPCRecordList extends BaseActivity implements DeviceConnection2.ControlListener{
	
	
	/**
	 * Passed to setConnectType; stays 1 when the intent lacks connect_type.
	 */
	int connectType = 1;
	private PullToRefreshListView pullList;
	/**
	 * Sets TCP use on the connection; true unless the intent says otherwise.
	 */
	boolean isLan = true;
	/**
	 * Dates of the last search with dashes removed, in ascending order; endTime is null for a
	 * one-day search.
	 */
	public String beginTime,endTime;
	DatePickerHelper datePicker;
	String deviceSn, tcpIp, videoId;
	CIPCVideoRecord currentRecord;
	/**
	 * hasSearched becomes true after a record reply and decides how empty results and errors are
	 * shown.
	 */
	boolean hasSearched = false,searchActive,resultsPending;
	Class targetClass;
	/**
	 * -1 marks a port missing from the intent.
	 */
	int dataPort = -1;
	int controlPort = -1;
	Handler recordListHandler;
	final int msgCode256 = 256;
	final int msgCode257 = 257;
	ArrayList<IPCVideoRecord> records = new ArrayList<IPCVideoRecord>();
	DeviceConnection2 networkClient;
	LayoutInflater inflater;
	ListView recordListView;
	CheckedItemAdapter<IPCVideoRecord> recordAdapter;
	TextView startTimeView;
	TextView endTimeView;
	ImageView searchButton;
	/**
	 * Year, month and day of the start (1) and end (2) dates, with month zero-based as Calendar
	 * gives it; they set where the date picker opens.
	 */
	int year1,month1,day1;
	int year2,month2,day2;
	DbOperator recordDb;
	boolean isPlaying;
	String recordName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so they are in place before any setup the base
		// class starts.
		readIntentExtras();
		super.onCreate(savedInstanceState);
	}
	public void readIntentExtras(){
		Intent intent = this.getIntent();
		if(intent != null){
			deviceSn = intent.getStringExtra("device_sn");
			tcpIp = intent.getStringExtra("tcp_ip");
			dataPort = intent.getIntExtra("tcp_data_port", -1);
			controlPort = intent.getIntExtra("tcp_control_port", -1);
			videoId = intent.getStringExtra("video_id");
			isLan = intent.getBooleanExtra("is_lan", true);
			connectType = intent.getIntExtra("connect_type", 1);
		}
		
	}
	@Override
	protected void onResume(){
		super.onResume();
		active = true;
		if(networkClient != null){
			networkClient.onObject(this);
		}
	}
	@Override
	public void initData() {
		setContentView(R.layout.app_smarthome_ipc_record_list);
		recordDb = new DbOperator(getApplicationContext());
		currentRecord = new CIPCVideoRecord();
		// One connection for this device serial with this activity as listener; TCP use, connect
		// type and, when tcpIp is valid, the address and ports are all set before any search runs.
		networkClient = DeviceConnection2.getInstance(this, deviceSn,this,DeviceConnection2.VIDEO_TYPE_B);
		networkClient.setUseTcp(this.isLan);
		networkClient.setConnectType(connectType);
		// An empty or malformed IP leaves the address unset.
		if(hasValidIp()){
			networkClient.setAddress(tcpIp,dataPort,controlPort);
		}
		initViews();
	}
	@Override
	public void initViews() {
		super.initViews();
		
		titleName.setText("历史录像");
		
		operationBtn.setVisibility(View.INVISIBLE);
		initPullList();
		startTimeView  = (TextView)findViewById(R.id.time1);
		endTimeView  = (TextView)findViewById(R.id.time2);
		searchButton = (ImageView)findViewById(R.id.search_btn);
		inflater = LayoutInflater.from(this);
		Calendar calendar = Calendar.getInstance();
		// Both dates start at today, so the first search covers a single day.
		year1 = year2 = calendar.get(Calendar.YEAR);
		month1 = month2 = calendar.get(Calendar.MONTH);
		day1 = day2 = calendar.get(Calendar.DAY_OF_MONTH);
		startTimeView.setText(DateUtil.getCurrentDate());
		endTimeView.setText(DateUtil.getCurrentDate());
		bindClickListeners();

		// Starts the first search at once.
		onRouterFailed();
	}
	@Override
	 public void bindClickListeners() {
		super.bindClickListeners();
		MainService.addListener(IPCRecordList.class.getName(),this);
		startTimeView.setOnClickListener(clickListener);
		endTimeView.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		recordListHandler = new IPCRecordListHandler(this);
	}
	@Override
    public void onNetworkConnected(Context context,Intent intent){
		super.onNetworkConnected(context, intent);
		// A network that comes back before any record reply has arrived triggers a new search.
		if(!hasSearched){
    		searchRecords();
    	}
	}
	@Override
	public void onNetworkDisconnected(Context context,Intent intent){
		dismissLoading();
		showToast("当前网络不可用");
		if(networkClient != null){
			networkClient.restart(true);
		}
	}
	public boolean hasValidIp(){
		// Needs both a non-empty string and a valid IP format; null fails the isEmpty check.
		return !TextUtils.isEmpty(this.tcpIp) && InputeValidate.isIpAddress(tcpIp);
	}
	@Override
	public void showCcStatus(String msg){
		// The offline warning appears only when the connection is not peer-to-peer.
		if(networkClient != null && !networkClient.isP2p()){
			
		
		showToast("中控机掉线，请重启中控机");
		
		}
		
	}
	@Override
	protected void onDestroy(){
		// Closes the database, removes the listener and stops all connection traffic before
		// super.onDestroy; clearing recordListHandler makes onObject drop any later data.
		if(recordDb != null){
			recordDb.close();
			recordDb = null;
		}
		currentRecord = null;
		
		MainService.removeListener(IPCRecordList.class.getName());
		if(networkClient != null){
			networkClient.stopAll();
		}
		recordListHandler = null;
		super.onDestroy();
	}
	
	public void initPullList(){
		pullList = (PullToRefreshListView) findViewById(R.id.listView);
		pullList.a(new IPCRecordListRefreshListener(this));
		recordListView = pullList.f();
	}
	
	
	

	@Override
	public void onRouterFailed() {
		showLoading("正在加载数据...");
		searchRecords();
	}

	public void reconnectAndSearch(){
		// The reconnect runs on a separate thread rather than on the UI thread.
		new IPCRecordListCloseThread(this).start();
	}
	@Override
	public void onRetryAction(){
		searchRecords();
	}
	
	public void searchRecords(){
		// Reads the dates from the two text views, so a search always uses the dates on screen.
		searchByTime(startTimeView.getText().toString(), endTimeView.getText().toString());
	}
	
	public void searchByTime(String time1,String time2){
		// Returns before the loading indicator is shown.
		if(networkClient == null){
			return;
		}
		showLoading("正在搜索录像文件");
		// Command character for the search request; the reply handled in onObject carries a
		// different one.
		IPCParcel parcel = new IPCParcel('\u3010');
		if(time1 != null){
			// Dashes are stripped so the two date strings compare with compareTo as plain digit
			// strings; when time1 is later, compareTo is positive and the two swap.
			time1 = time1.replaceAll("-", "");
		}
		if(time2 != null){
			time2 = time2.replaceAll("-", "");
		}
		System.out.println("==do_search=time1==000="+time1+"===time2=="+time2);
		// keep the earlier date first; a single day is searched with time1 only
		if(time1 != null && time2 != null){
			int result = time1.compareTo(time2);
			System.out.println("==do_search=result=="+result);
			if(result > 0){
				String s = time1;
				time1 = time2;
				time2 = s;
			}else if(result == 0){
				time2 = null;
			}
		}
		
		new IPCRecordListLoadThread(this,parcel).start();
		parcel.setTime1(time1);
		parcel.setTime2(time2);
		// Keeps the range actually searched, after any swap or nulling.
		beginTime = time1;
		endTime = time2;

		// If the control channel is not ready, reconnectAndSearch runs instead and the parcel is
		// not sent here.
		if(!networkClient.isControlReady()){
			reconnectAndSearch();
		}else{
			System.out.println("==do_search=time1="+time1+"===time2=="+time2);
			this.sendParcel(parcel);
			// The stop command follows right after the search parcel.
			sendStopRecord();
		}
		
		
		
	}
	
	public void sendStopRecord(){
		sendParcel(new IPCParcel('\u301c'));
	}
	public void sendParcel(IPCParcel parcel){
		networkClient.sendParcel(parcel);
	}

	@Override
	public void onCreateHook() {
		// Empty results keep the current page unless a search has replied; after one, the empty
		// page offers a new search, and an existing adapter is emptied.
		if(records == null){
			records = new ArrayList<IPCVideoRecord>();
		}
		if(records.size() == 0){
			if(hasSearched){
				showPageInfo("当前没有录像历史记录",0,"马上搜索");
			}
			
			if(recordAdapter != null){
				this.recordAdapter.replaceItems(records);
			}
			
		}else{
			hidePageInfo();
			dismissLoading();
			// The adapter and click listener are attached on the first non-empty result only;
			// later results replace the items.
			if(recordAdapter == null){
				recordAdapter = new CheckedItemAdapter<IPCVideoRecord>(this,records,new IPCRecordListAdapter(this));
			    recordListView.setAdapter(recordAdapter);
			    recordListView.setOnItemClickListener(new IPCRecordListItemClickListener(this));
			}else{
				recordAdapter.replaceItems(records);
			}
		}
		
	}
	public void onSearchMessage(String errMsg){
		
	}
	public void showSearchError(String errMsg){
		// After a record reply, errors are toasts; before one, a null or empty message shows
		// nothing, and an error with no records becomes a full-page message with a retry label.
		if(hasSearched){
			showToast(errMsg);
		}else{
			if(!TextUtils.isEmpty(errMsg)){
				if(records == null || records.size() == 0){
					System.out.println("=on_response_connect==datas===="+records.size());
					showPageInfo(errMsg, 0, "重 试");
				}else{
					showToast(errMsg);
				}
			}
			
		}
		
	}
	public void onRecordSelected(IPCVideoRecord record){
	}
	public void showDatePicker(int num){
		// num picks which date is edited: 1 opens at the start date, any other value at the end
		// date; the listener receives num as well.
		datePicker = new DatePickerHelper(new IPCRecordDatePickListener(this,num));
		if(num == 1){
			datePicker.showDialog(this,year1, month1, day1);
		}else{
			datePicker.showDialog(this,year2, month2, day2);
		}
		
	}
	
	
	@Override
	public void onBitmap(android.graphics.Bitmap bitmap, int position) {
		
	}
	
	
	
	
	
	
	
	@Override
	public void onViewClick(View view){
		super.onViewClick(view);
		switch(view.getId()){
		case R.id.time1:
			showDatePicker(1);
			break;
		case R.id.time2:
			showDatePicker(2);
			break;
		case R.id.search_btn:
			searchRecords();
			break;
			default:
		}
	}
	@Override
	public void onBack(){
		// Releases the connection, stores an intent with is_from_record_list under this class name
		// in the application, then opens IPCVideoView2 with request code 2.
		if(networkClient != null){
			networkClient.release();
		}
		ZZGXApplication application = (ZZGXApplication)getApplication();
		if(application != null){
			Intent intent = new Intent();
			intent.putExtra("is_from_record_list", true);
			application.putIntent(IPCRecordList.class.getName(), intent);
		}
        Utils.startActivityForResult(this,IPCVideoView2.class,2);
        finish();
	}
	@Override
	public void onStatus(int what, int errorCode, String status, Object data) {
		// Every status hides the loading indicator first.
		dismissLoading();
		switch(what){
		// -105 and -103 show the send-failure text, -104 and -102 the receive-failure text, and
		// -101, 103, -1 and 3 go through showSearchError; 2 only ends the refresh and 102 starts a
		// new search. The built-in texts apply only when status is empty.
		case -105:
		case -103:
			stopRefreshing();
			showToast(TextUtils.isEmpty(status)?"控制台发送数据失败":status);
			break;
		case -104:
		case -102:
			stopRefreshing();
			showToast(TextUtils.isEmpty(status)?"控制台接收数据失败":status);
			break;
		case -101:
		case 103:
			stopRefreshing();
			showSearchError(TextUtils.isEmpty(status)?"搜索录像文件失败,因为连接摄像机失败":status);
			break;
		case -1:
		case 3:
			stopRefreshing();
			showSearchError(TextUtils.isEmpty(status)?"搜索录像文件失败,因为连接摄像机失败":status);
			break;
		case 2:
			stopRefreshing();
			break;
		case 102:
			searchRecords();
			break;
	}

	}
	
	 
	public void stopRefreshing(){
		if(pullList != null){
			if(pullList.k()){
			pullList.m();
			}
		}
	}
	@Override
	public void onObject(Object data) {
		IPCParcel ipcParcel = null;
		try {
			if(data != null){
				System.out.println("=recordList==on_data_from_socket00===");
				// Data arriving after onDestroy has cleared recordListHandler is dropped. A parcel of the
				// wrong type fails the cast and is only printed by the catch.
				if(recordListHandler == null){
					return;
				}
				ipcParcel = (IPCParcel)data;
				if(ipcParcel == null){
					return;
				}
				System.out.println("=recordList==on_data_from_socket111===");
				switch(ipcParcel.getCmdType()){
					// Non-negative status with records hands the parcel to
					// IPCRecordListQueryThread; a negative status or no records shows the
					// no-records error. The empty-list break exits the switch before hasSearched
					// is set, so that error can still become a full page.
					case '\u3011':
						if(recordListHandler != null){
							System.out.println("=ipcParcel.get_result_status()=="+ipcParcel.getResultStatus());
							if(recordListHandler != null && recordListHandler != null){
								stopRefreshing();
								if(ipcParcel.getResultStatus() >= 0){
									if(ipcParcel.getRecords() == null || ipcParcel.getRecords().size() == 0){
										dismissLoading();
										showSearchError("没有该时间段的录像文件");
										break;
									}else{
										hasSearched = true;
										IPCRecordListQueryThread q = new IPCRecordListQueryThread(this,ipcParcel);
										q.start();
									}
									
								}else{
									dismissLoading();
									showSearchError("没有该时间段的录像文件");
								}
								hasSearched = true;
							}
						}
						break;
					// SD card status reply.
					case '\u301d':
						showSdCardInfo(ipcParcel);
						break;
					default:
				}
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
	}
	public void showSdCardInfo(IPCParcel sdParcel){
		// Status 0 means no card was found and clears both usage lines.
		if(sdParcel.getResultStatus() == 0){
			 ((TextView)findViewById(R.id.txt_sd_info)).setText("SD卡信息："+"    没有找到SD卡，请插入SD卡");
			 ((TextView)findViewById(R.id.txt_used)).setText("");
			 ((TextView)findViewById(R.id.txt_unused)).setText("");
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append("SD卡信息："+"   ");
			// getLight 0 is shown as recording, any other value as not recording.
			if(sdParcel.getLight() == 0 ){
				sb.append("正在录像"+"     ");
			}else{
				sb.append("非录像状态"+"     ");
			}
			// The total comes from getFrameLength; the used line shows total minus getUsedSize and
			// the remaining line shows getUsedSize, so a total of 8 GB with getUsedSize 3 GB shows
			// 5 GB used and 3 GB remaining.
			sb.append(" 总大小："+Utils.formatFileSize(sdParcel.getFrameLength()));
			 ((TextView)findViewById(R.id.txt_sd_info)).setText(sb.toString());
			 ((TextView)findViewById(R.id.txt_used)).setText("已用："+Utils.formatFileSize(sdParcel.getFrameLength() - sdParcel.getUsedSize()));
			 ((TextView)findViewById(R.id.txt_unused)).setText("剩余："+Utils.formatFileSize(sdParcel.getUsedSize()));
		}
	}
	
	class RecordItemHolder{
		TextView nameText;
		TextView timeText;
		TransferProgressBar progressBar;
		CheckBox checkBox;
		ImageView thumbnail;
		LinearLayout container;
		TextView sizeText;
		TextView statusText;
	}
	
	
}
