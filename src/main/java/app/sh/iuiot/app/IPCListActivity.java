/*
 * Lists camera entries as Door items in a pull-to-refresh list and lets the user rename or delete
 * them. initViews creates the DeviceManager with requestListener, sets up the list and message
 * handler, then calls onRouterFailed, which shows a loading indicator and requests doors with
 * "225,226" and 23. Results arrive through setDoors or applyDoors, which store the list and call
 * onCreateHook to bind or refresh the CheckedItemAdapter once the loaded flag is true. Item
 * actions go through showOperationDialog, whose menu entries reach menuListener, through
 * onDataLoaded, which opens the rename prompt for selectedDoor, and through confirmDelete.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.custom.smarthome.AlphaEffect;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class IPCListActivity extends  BaseActivity{
	/**
	 * Issues the door requests; created in initViews with requestListener and released in
	 * onDestroy.
	 */
	DeviceManager requester;
	ArrayList<Door> doors;
	/**
	 * Door that the popup menu and the rename prompt act on; showOperationDialog and onDataLoaded
	 * read it without a null check, so it must be set before either runs.
	 */
	Door selectedDoor;
	OperationPopup operationDialog;
	ListBinder operationMenu;
	LayoutInflater inflater;
	Handler ipcHandler;
	/**
	 * Gates onCreateHook: while it is false, applyDoors stores the list but binds nothing to the
	 * view, and onNetworkConnected reloads.
	 */
	boolean loaded;
	ListView listView;
	CheckedItemAdapter<Door> adapter;
    HashMap<Integer, Byte> statusMap = new HashMap<Integer, Byte>();
    AlphaEffect alphaEffect;
    PullToRefreshListView pullToRefreshList;
    final int msgCode100 = 100;
    final int msgCode101 = 101;
    final int msgCode102 = 102;
    final int msgCode103 = 103;
    
    /**
     * Receives the chosen entry of the popup menu built in showOperationDialog.
     */
    ListCallback menuListener = new OperationListAdapter5(this);
    /**
     * Handed to the DeviceManager in initViews, so door results come back through it.
     */
    DataCallback<Door> requestListener = new DoorDataCallback(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }
	@Override
	public void initData() {
		setContentView(R.layout.app_scene_activity);
		initViews();
	}
	@Override
	public void initViews() {
		super.initViews();
		requester = new DeviceManager(this,requestListener);
		alphaEffect = new AlphaEffect();
		operationBtn.setVisibility(View.INVISIBLE);
		titleName.setText("摄像机");
		initPullList();
		inflater = LayoutInflater.from(this);
		bindClickListeners();

		// Starts the first load at once; the same method serves the retry action and the reload on
		// reconnect while nothing is loaded.
		onRouterFailed();

	}
	public void initPullList(){
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.listView);
		pullToRefreshList.a(new PullRefreshListener5(this));
		listView = pullToRefreshList.f();
	}
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		// Registered under the class name; onDestroy removes the same key.
		MainService.addListener(IPCListActivity.class.getName(),this);
		ipcHandler = new IpcMessageHandler(this);
	}
	@Override
	public void onCreateHook() {
		// Nothing happens before loaded is true, so doors stored earlier only appear when a later
		// call runs with the flag set.
		if(loaded){
			if(inflater == null){
				inflater = LayoutInflater.from(this);
			}
			if(doors == null){
				doors = new ArrayList<Door>();
			}
			// The adapter and both item listeners are attached only once; later calls just swap
			// the items, so no listener is set twice.
			if(adapter == null){
				adapter = new CheckedItemAdapter<Door>(this,doors,new IpcListAdapter(this));
				
				listView.setDividerHeight(0);
			    listView.setAdapter(adapter);
			    listView.setOnItemClickListener(new IPCListItemClickListener(this));
			    listView.setOnItemLongClickListener(new IPCListItemLongClickListener(this));
			}else{
				adapter.replaceItems(doors);
			}
			
		}
	}
	

	public void dismissOperationDialog(){
		if(this.operationDialog != null){
			this.operationDialog.dismiss();
		}
	}
	
	public void showOperationDialog(){
        // Any open dialog is closed first so only one is on screen.
        dismissDialog();
        operationDialog = new OperationPopup(this, R.layout.smart_home_operation_list,R.id.listview);
        
        operationDialog.showAtLocation((View) this.findViewById(R.id.page_box),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View contentView = operationDialog.contentView;

        ListView menuList = (ListView) contentView.findViewById(R.id.listview);
        Button button =(Button) contentView.findViewById(R.id.cancel);
        button.setOnClickListener(new IPCListButtonClickListener(this));
       
        
        ArrayList<String> items = new ArrayList<String>(3);
        
        // A positive door id gives two entries, rename then delete; zero or a negative id gives
        // delete alone, so delete sits at index 1 or index 0 depending on the id.
        if(this.selectedDoor.getDoorId() > 0){
            items.add(getString(R.string.change_name));
        	items.add(getString(R.string.delete));
        }else{
        	items.add(getString(R.string.delete));
        }
        
        
        operationMenu = new ListBinder(this,menuList,items,menuListener);
	}
	
	
	
	
	@Override
	public void onDataLoaded() {
		Log.println("=======showInputDialog=======");
        dismissDialog();
        dialogBuilder =  new AlertDialog.Builder(this);
        View view = inflater.inflate(R.layout.app_room_add_or_change_info,null);
		dialogBuilder.setView(view);
		EditText editText = (EditText) view.findViewById(R.id.name);
		TextView tipsText = (TextView) view.findViewById(R.id.err);
		TextView title = (TextView) view.findViewById(R.id.title);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button sure = (Button) view.findViewById(R.id.sure);
		title.setText("修改名称");
		tipsText.setVisibility(View.GONE);
		editText.setText(selectedDoor.getName());
		// The door is captured now, so the confirm handler edits this one even if selectedDoor
		// changes while the prompt is open.
		final Door data = selectedDoor;
		cancel.setOnTouchListener(new IPCListEditTouchListener(this,editText));
		sure.setOnTouchListener(new NameEditTouchListener(this,editText,tipsText,data));
		promptDialog = dialogBuilder.create();
		// Back presses and outside taps do not close the prompt; only the handlers on cancel and
		// sure can end it.
		promptDialog.setCancelable(false);
		promptDialog.show();
		
	}
	
	public void confirmDelete(Door clickedData){
		// The callback is given clickedData, so the delete acts on that door rather than on
		// selectedDoor.
		this.showDialog("是否确定删除？", true, false, new DeleteDoorCallback2(this,clickedData));
	}
	
	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
		// Same request as onReconnect except that the third argument is true here; only this path
		// also shows the loading indicator.
		requester.loadDoors("225,226", 23, true, false);
	}
	@Override
	public void onReconnect(){
		requester.loadDoors("225,226", 23, false, false);
	}

	
	public void setDoors(ArrayList<Door> doors){
		// isAtPage6 is passed as false, and applyDoors does not read it.
		applyDoors(doors, false);
	}
	public void applyDoors(ArrayList<Door> doors, boolean isAtPage6){
		this.doors = doors;
		// A null list becomes an empty one, so the empty-state branch and the adapter never get
		// null.
		if(this.doors == null){
			this.doors = new ArrayList<Door>();
		}
		if(this.doors.size() > 0){
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		}else{
			// An empty result shows the no-data page instead of the list.
			showPageInfo(getString(R.string.request_no_data),0, "马上搜索");
		}
		
		onCreateHook();
	}
	
	
	
	
	@Override
	public void onNetworkConnected(Context context,Intent intent){
		super.onNetworkConnected(context, intent);
		// Reloads only while nothing has loaded yet; a list already shown is kept.
		if(!loaded){
			onRouterFailed();
		}
	}
	@Override
	public void handlePageInfoAction(int actionId) {
		// Actions are ignored while the activity is not active.
		if(!active){
			return;
		}
		switch(actionId){
		case 0:
			// Case 0 opens the device list with request code 1 and closes this screen; case 1
			// opens the system Wi-Fi settings; case 2 repeats the initial load.
			Utils.startActivityForResult(this, APPDeviceListActivity.class, 1);
			finish();
			break;
		case 1:
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			break;
		case 2:
			onRouterFailed();
			break;
		}
	}
	@Override
	public void onBack(){
        // Back opens ZZGX2 with request code 2 and finishes, rather than returning to the previous
        // screen.
        Utils.startActivityForResult(this,ZZGX2.class, 2);
        finish();
	}
	class ButtonHolder{
        Button button;
    }
	
	class  DoorItemHolder{
		TextView nameText;
		ImageView leftImage;
		TextView statusText;
		ImageView rightImage;
	}
    @Override
    protected void onDestroy() {
    	// Unregisters and releases the requester before the superclass teardown; ipcHandler is
    	// cleared so the activity no longer holds it.
    	MainService.removeListener(IPCListActivity.class.getName());
    	if(this.requester != null){
    		this.requester.release();
    	}
    	ipcHandler = null;
        super.onDestroy();
    };
}
