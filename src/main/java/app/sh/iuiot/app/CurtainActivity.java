/*
 * Lists the user's curtain devices and lets the user rename, delete, re-type and mirror them.
 * After the layout is set, initViews creates the DeviceController, the pull-to-refresh list,
 * listeners and the three curtain-type options, then starts the first load. Loaded doors come back
 * through setDoors/mergeDoors into the shared doors list, and onCreateHook redraws the list from
 * it. Router broadcasts about hardware unbinding lead either to server-side deletion or to a
 * forced-delete prompt. onResume applies a door that CurtainDetails left in the application
 * object, and onDestroy undoes the controller and listener set up at start.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CurtainActivity extends BaseActivity
{
    /**
     * Backing list for doorAdapter, replaced or merged by mergeDoors and updated in place by
     * onResume. Entries are matched by case-insensitive serial number during merges and by id in
     * onResume.
     */
    ArrayList<Door> doors;
    ArrayList<CurtainType> typeList;
    /**
     * Door the popup menu and rename dialog act on; mergeDoors clears it or points it at the
     * updated instance so it never keeps a stale copy after a refresh.
     */
    Door selectedDoor;
    OperationPopup operationPopup;
    PullToRefreshListView refreshList;
    ListView doorListView;
    CheckedItemAdapter<Door> doorAdapter;
    LayoutInflater inflater;
    ListBinder actionMenu;
    boolean dataLoaded;
    AlertDialog typeDialog;
    AlertDialog.Builder dialogBuilder2;
    NetClient typeRequest;
    NetClient directionRequest;
    DataCallback listener;
    DeviceController controller;
    Handler curtainHandler;
    boolean busy;
    /**
     * Type index in effect when showTypeDialog opened, stored before the dialog is built so its
     * click listeners can read it.
     */
    int selectedType;
    CheckedItemAdapter<CurtainType> typeAdapter;
    ListView typeListView;

    final int requestCode1 = 100;
    final int requestCode2 = 101;
    final int requestCode3 = 102;
    final int requestCode4 = 103;
    final int requestCode5 = 104;
    final int requestCode6 = 105;

    public CurtainActivity() 
    {
        // Built here so the callback exists before initViews hands it to DeviceController.
        listener = new DoorCallbackImpl(this);
        // Capacity matches the three curtain types added in onNetworkReady.
        typeList = new ArrayList(3);
    }

    ListCallback menuListener = new OperationAdapterCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() 
    {
        // Logs screen entry before the layout is set; onBack logs the matching exit.
        Log.uploadLog(getApplicationContext(), CurtainActivity.class.getName(), "窗帘界面", "进入窗帘界面", null);
    	
        setContentView(R.layout.app_scene_activity);

        // Sets up every view and starts loading. It must run after setContentView, because the
        // lookups depend on that layout.
        initViews();
    }

    @Override
    public void initViews() 
    {
        super.initViews();

        // The controller reports loaded doors back through listener, which ends in setDoors.
        controller = new DeviceController(this, listener);

        inflater = LayoutInflater.from(this);
        operationBtn.setVisibility(View.INVISIBLE);
        titleName.setText(R.string.curtain);

        initListView();
        bindClickListeners();
        // Builds the type options and then starts the first door load through onRouterFailed.
        onNetworkReady();
    }

    // Device type codes handled by this screen
    public String getSupportedTypes() 
    {
        // Comma-separated type codes sent to loadDoors. They are the same three values
        // isCurtainDevice accepts from router broadcasts.
        return "33,34,35";
    }

    public void initListView() 
    {
        this.refreshList = ((PullToRefreshListView)findViewById(R.id.listView));
        this.refreshList.a(new PullRefreshListener2(this));
        // Item click and long-click listeners are attached later, in onCreateHook, to this inner
        // ListView.
        this.doorListView = this.refreshList.getRefreshableView();
    }

    @Override
    public void onNetworkReady() 
    {
        this.typeList.add(new CurtainType("左右窗帘"));
        this.typeList.add(new CurtainType("左窗帘"));
        this.typeList.add(new CurtainType("右窗帘"));
        // One adapter is shared by every type dialog, so the three options are created only once
        // here.
        this.typeAdapter = new CheckedItemAdapter(this, this.typeList, new RadioItemAdapter(this));
        onRouterFailed();
    }

    @Override
    public void onRouterFailed() 
    {
        showLoading(getString(R.string.router_loading_label));
        // Asks the controller for doors of the supported types. Results arrive asynchronously
        // through listener, not through a return value.
        controller.loadDoors(getSupportedTypes(), 11, false, false);
    }

    @Override
    public void bindClickListeners() 
    {
        setNetworkBarEnabled(true);
        // Registered under the class name; onDestroy removes the same key.
        MainService.addListener(CurtainActivity.class.getName(), this);
        this.curtainHandler = new ActivityHandler(this);
        
        registerReceivers();
        this.backTitle.setOnClickListener(clickListener);
    }

    @Override
    public void onRetryAction() 
    {
        // Leaves for the device list with request code 2 and finishes, so this screen is not kept
        // on the back stack.
        Utils.startActivityForResult(this, APPDeviceListActivity.class, 2);
        finish();
    }

    @Override
    public void onCreateHook()
    {
        // Guarantees a non-null list so the size check and adapter construction below cannot fail
        // before the first load.
        if (this.doors == null) {
            this.doors = new ArrayList();
        }

        if (this.doors.size() > 0) {
            this.doorListView.setVisibility(View.VISIBLE);
            hidePageInfo();
        }
        else {
            // With no doors, a placeholder page with a search action is shown instead of the list.
            showPageInfo(getString(R.string.request_no_data), 0, "马上搜索");
        }

        // The adapter and both item listeners are created only on the first call. Later calls just
        // hand the current list to replaceItems.
        if (this.doorAdapter == null) {
            this.doorAdapter = new CheckedItemAdapter(this, this.doors, new CurtainAdapter(this));
            this.doorListView.setDividerHeight(0);
            this.doorListView.setAdapter(this.doorAdapter);
            this.doorListView.setOnItemClickListener(new DoorItemClickListener3(this));
            this.doorListView.setOnItemLongClickListener(new DoorItemLongClickListener2(this));
        }
        else
            this.doorAdapter.replaceItems(this.doors);
    }

    public void changeDirection(Door door)
    {
        if (door != null) {
            List params = new ArrayList();
            // Parameters are id, user_id and value. The value is the door's status3, which the
            // mirror toggle reads as 1 for on.
            params.add(new BasicNameValuePair("id", new StringBuilder(String.valueOf(door.getId())).toString()));
            params.add(new BasicNameValuePair("user_id", new StringBuilder(String.valueOf(UserInfo.userId)).toString()));
            params.add(new BasicNameValuePair("value", new StringBuilder(String.valueOf(door.getStatus3())).toString()));

            Log.println("===do_chg_direction===params===" + params);
            // Uses the endpoint for curtain direction under AppSettings.serverAddress.
            // DirectionResponseHandler keeps the door so the response can be tied back to it.
            this.directionRequest = new NetClient(this, 
            		new StringBuilder(String.valueOf(AppSettings.serverAddress)).append("app-json/app_set_curtain_direction").toString(), 
                    new DirectionResponseHandler(this, door), params);
        }
    }

    public void changeType(Door door, int type, int oldType)
    {
        if (door != null) {
            
            // Records both the new and the previous type so the change can be traced in uploaded
            // logs.
            Log.uploadLog(getApplicationContext(), CurtainActivity.class.getName(), 
            		"窗帘界面", "请求更改窗帘类型", 
            		"窗帘名称：" + door.getName() + ";窗帘序列号：" + door.getSn() + ";新窗帘类型：" + type + ";原窗帘类型：" + oldType);
            
            List params = new ArrayList();
            params.add(new BasicNameValuePair("id", new StringBuilder(String.valueOf(door.getId())).toString()));
            params.add(new BasicNameValuePair("user_id", new StringBuilder(String.valueOf(UserInfo.userId)).toString()));
            params.add(new BasicNameValuePair("type", new StringBuilder(String.valueOf(type)).toString()));

            Log.println("===do_chg_type===params===" + params);
            // oldType goes to SetTypeCallback along with the door, not to the server, which only
            // receives the new type.
            typeRequest = new NetClient(this, 
            		new StringBuilder(String.valueOf(AppSettings.serverAddress)).append("app-json/app_set_curtain_type").toString(), 
                    new SetTypeCallback(this, door, oldType), params);
        }
    }

    public void showDirectionDialog(Door door)
    {
        // Closes any earlier typeDialog before replacing it, so only one of these dialogs is open at
        // a time.
        dismissDialog2();
        dialogBuilder2 = new AlertDialog.Builder(this);
        dialogBuilder2.setTitle("设置类型");

        View view = inflater.inflate(R.layout.app_curtain_direction_item, null);
        TextView nameView = (TextView)view.findViewById(R.id.name);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.toggleView);

        nameView.setText("镜像窗帘:");

        Log.println("===door.get_status_3==" + door.getStatus3());
        // The switch starts in the on position only when status3 is exactly 1. CurtainModeListener
        // receives the door to act on toggles.
        ToggleSwitch toggleSwitch = new ToggleSwitch(this, layout, door.getStatus3() == 1, 1, 
        		new CurtainModeListener(this, door));

        toggleSwitch.setColors(getResources().getColor(R.color.scene_toggle_text_focus), 
        		getResources().getColor(R.color.scene_toggle_text_blur), 
        		R.color.scene_toggle_focus, R.color.scene_toggle_blur);

        dialogBuilder2.setView(view);

        dialogBuilder2.setPositiveButton(getString(R.string.sure), 
        		new DeleteDoorClickListener(this, door))
        .setNegativeButton(getString(R.string.cancel), 
        		new NeutralClickListener(this));

        // Kept in typeDialog so dismissDialog2 can close it when the next dialog opens.
        typeDialog = dialogBuilder2.create();
        typeDialog.show();
    }

    public void showTypeDialog(Door door, int type)
    {
        dismissDialog2();
        // Stored before the dialog exists so the item and confirm listeners see the type that was
        // current on opening.
        this.selectedType = type;
        this.dialogBuilder2 = new AlertDialog.Builder(this);
        this.dialogBuilder2.setTitle("选择类型");

        View view = this.inflater.inflate(R.layout.smart_home_operation_list, null);
        this.typeListView = ((ListView)view.findViewById(R.id.listview));

        Button cancelButton = (Button)view.findViewById(R.id.cancel);
        // The shared layout's own cancel button is hidden, because the dialog's negative button
        // takes its place.
        cancelButton.setVisibility(View.GONE);

        this.typeListView.setAdapter(this.typeAdapter);
        this.dialogBuilder2.setView(view);
        this.dialogBuilder2.setPositiveButton(getString(R.string.sure), 
        		new TypeSelectClickListener(this, door))
        .setNegativeButton(getString(R.string.cancel), 
        		new CloseClickListener(this));

        // Item clicks go to TypeItemClickListener; the positive button's TypeSelectClickListener
        // receives the door.
        this.typeListView.setOnItemClickListener(new TypeItemClickListener(this));
        this.typeDialog = this.dialogBuilder2.create();
        this.typeDialog.show();
    }

    public void dismissDialog2() 
    {
        // The field is not cleared, so later calls may dismiss a dialog that is already closed.
        if (this.typeDialog != null)
            this.typeDialog.dismiss();
    }

    public void setDoors(ArrayList<Door> list) 
    {
        // Passes false, so an empty list never clears doors here; it just walks an empty loop and
        // redraws.
        mergeDoors(list, false);
    }

    public void mergeDoors(ArrayList<Door> list, boolean flag) {
    	// A null list is treated like an empty one, so the clone and loops below need no null
    	// checks.
    	if(list == null)
    	{
    		list = new ArrayList<Door>();
    	}
    	Door incoming = null;
    	Door existing = null;
    	int j = 0;
    	// The lock covers every change to doors below. onCreateHook runs after the lock is
    	// released.
    	synchronized(DoorActivity.class)
    	{
			if (this.doors == null || this.doors.size() == 0) 
			{
			    // A shallow copy: later structural changes to doors do not affect the caller's
			    // list, but the Door objects are shared.
			    this.doors = ((ArrayList<Door>) list.clone());
			    Log.println("========datas.size===" + this.doors.size());
			} 
			else 
			{
			    if (list.size() == 0 && flag) 
			    {
			    	// An empty list drops every door that has a server id, local ones stay
			    	j = this.doors.size();
			        // Example: doors [A id 5, B id 0, C id 7]. A is removed, i drops back so index
			        // 0 is checked again and finds B, which stays. C is then removed, leaving [B].
			        // j is re-read after every removal so the bound follows the shrinking list.
			        for (int i = 0; i < j; i++)
			        {
			        	if (this.doors.get(i) != null)
			        	{
			        		if (this.doors.get(i).getId() > 0)
			        		{
			            		Door removed = this.doors.remove(i);
			            		// Clears the selection when the door being removed has the
			            		// selected serial number, compared case-insensitively.
			            		if ((this.selectedDoor != null)
			        					&& (removed.getSn().toLowerCase().equals(this.selectedDoor.getSn().toLowerCase())))
			        					this.selectedDoor = null;
			        			j = this.doors.size();
			        			i--;
			        		}
			        	}
				    }
			    }
			    else 
			    {
			    	Iterator<Door> iterator = list.iterator();
			    	while(iterator.hasNext())
			    	{
			    		incoming = iterator.next();
			    		j = 0;
			    		Iterator<Door> doorIterator = doors.iterator();
			            while(doorIterator.hasNext())
			            {
			            	existing = doorIterator.next();
			    				
				            Log.println("===obj2.sn==" + existing.getSn()+ "===obj.sn===" + incoming.getSn());
				            // Serial numbers are compared in lower case, so "AB12" and "ab12" are
				            // the same door.
				            if(!existing.getSn().toLowerCase().equals(incoming.getSn().toLowerCase()))
			    			{
				                continue;
			    			}
		    				// Only an incoming door with a server id overwrites the existing
		    				// entry. A match without an id leaves the existing entry untouched.
		    				if(incoming.getId() > 0)
		    				{
		    					incoming.copyTo(existing);
				                Log.println("====name====" + existing.getName() + "=====name====" + incoming.getName());
				                // Repoints the selection to the updated instance held in the list.
				                if ((this.selectedDoor != null)
									&& (existing.getSn().toLowerCase().equals(this.selectedDoor.getSn().toLowerCase())))
									this.selectedDoor = existing;
		    				}
		    				// first door with the same serial number wins
		    				j = 1;
		    				break;
			            }
			            // An unmatched door with a server id goes to the end, and one without an
			            // id is inserted at the front.
			            if (j == 0)
		                  if (incoming.getId() > 0)
		                	  doors.add(incoming);
		                  else
		                     doors.add(0, incoming);
			    	}
		    	}
	    	}
    	}
    	// Redraws from doors after every merge, even when nothing changed.
    	onCreateHook();
    }

    @Override
    public void onDataLoaded() 
    {
        // Closes any earlier prompt before building the rename dialog.
        dismissDialog();
        dialogBuilder = new AlertDialog.Builder(this);

        View view = inflater.inflate(R.layout.app_room_add_or_change_info, null);
        dialogBuilder.setView(view);

        final EditText editView = (EditText)view.findViewById(R.id.name);
        final TextView errView = (TextView)view.findViewById(R.id.err);
        TextView titleView = (TextView)view.findViewById(R.id.title);

        Button cancelButon = (Button)view.findViewById(R.id.cancel);
        Button sureButon = (Button)view.findViewById(R.id.sure);
        
        titleView.setText(R.string.curtain_change_name_title);

        errView.setVisibility(View.GONE);

        // Prefills the current name, so selectedDoor must be set before this runs.
        editView.setText(selectedDoor.getName());

        cancelButon.setOnClickListener(new ClearInputClickListener(this, editView));
        sureButon.setOnClickListener(new SaveNameClickListener(this, editView, errView));

        promptDialog = this.dialogBuilder.create();
        // Not cancelable, so the dialog closes only through the cancel and save listeners.
        promptDialog.setCancelable(false);
        promptDialog.show();
    }

    @Override
    public void onReconnect()
    {
        super.onReconnect();
    }

    public void dismissOperationPopup()
    {
        if (this.operationPopup != null)
            this.operationPopup.dismiss();
    }

    public void showOperationPopup()
    {
        dismissOperationPopup();
        this.operationPopup = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);

        this.operationPopup.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The menu is wired into the popup's own content view after it is shown.
        View contentView = this.operationPopup.contentView;
        ListView actionView = (ListView)contentView.findViewById(R.id.listview);

        Button cancelButton = (Button)contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new MenuClickListener(this));

        List<String> actions = new ArrayList(2);
        Log.println("====showoperation===id===" + selectedDoor.getId());
        // Doors without a server id get no actions bound, so the popup opens with an empty list.
        if (selectedDoor.getId() > 0)
        {
        	actions.add("设置镜像窗帘");
            actions.add(getString(R.string.change_name));
            actions.add(getString(R.string.delete));

            // ListBinder receives the labels in this order, and menuListener handles the selected
            // one.
            this.actionMenu = new ListBinder(this, actionView, actions, this.menuListener);
        }
    }

    public void confirmDelete(Door door)
    {
        // The two booleans and DeleteDoorListener go to BaseActivity's showDialog, and the
        // listener acts on the door if confirmed.
        showDialog("删除之后将找不到该设备，如果是误操作，可以手动解绑就可以重新找到设备。是否确定删除？",
        		true,
        		false,
        		new DeleteDoorListener(this, door));
    }

    public boolean isCurtainDevice(BaseDeviceParcel baseDeviceParcel)
    {
    	// Only the low byte of the device type is compared. For example, 0x0121 masks to 0x21,
    	// which is 33, so it counts as a curtain.
    	return ((baseDeviceParcel.getDeviceType() & 0x000000FF) == 35) ||
    		   ((baseDeviceParcel.getDeviceType() & 0x000000FF) == 33) ||
     		   ((baseDeviceParcel.getDeviceType() & 0x000000FF) == 34);
    }

    public void onUnbindResponse(BaseDeviceParcel baseParcel)
    {
        Log.println("=on_response_socket_unbind==baseParcel.get_result_status()===" + baseParcel.getResultStatus());
        // Needs a parcel with a serial number; otherwise nothing is matched or logged.
        if ((baseParcel != null) && (!TextUtils.isEmpty(baseParcel.getSn()))) 
        {
	        if ((this.doors != null) && (this.doors.size() != 0)) 
	        {
	        	String result = null;
	            String sn = baseParcel.getSn();
	            int size = this.doors.size();
	            for (int i = 0; i < size; i++)
	            {
	                Door item = this.doors.get(i);
	                // Serials are trimmed and compared ignoring case, and only the first matching
	                // door is handled before returning.
	                if (item.getSn().trim().equalsIgnoreCase(sn.trim()))
	                {
	                    // Status 1 deletes the door on the server through the controller. Any
	                    // other status reports the code and offers a forced delete through
	                    // DisableDoorListener.
	                    if(baseParcel.getResultStatus() == 1)
	                    {
	                    	this.controller.requestDelete(item);
	                    	result = "硬件解绑成功";
	                    }
	                    else
	                    {
	                    	result = "Error:" + baseParcel.getResultStatus() + ";硬件解绑失败";
	                    	showDialog("删除失败，因为硬件解绑失败,是否要强制删除？", new DisableDoorListener(this, item));
	                    }
                        Log.uploadLog(getApplicationContext(), CurtainActivity.class.getName(), "窗帘界面界面", "硬件解绑结果", result);
                        
                        return;
	                }
	            }
	        }
        }
    }

    @Override
    public void onRouterResponse(Context context, Intent intent) 
    {
        String s = intent.getAction();
        Log.println("====curtainDetails action_name===" + s);
        if (s.equals("app.sh.iuiot.action_router_response")) 
        {
            try 
            {
            	BaseParcel baseParcel = (BaseParcel)intent.getParcelableExtra("router_response_parcel");
                // Command types below 0x1100 are ignored. Within the range, only 0x1101 is
                // handled.
                if (baseParcel.getCmdType() >= 0x1100) 
                {
                    switch(baseParcel.getCmdType()) 
                    {
                    case 0x1101:
	                    BaseDeviceParcel baseDeviceParcel = (BaseDeviceParcel)baseParcel;
	                    Log.println("==type="+baseDeviceParcel.getDeviceType()+"==cmd=="+baseDeviceParcel.getCmd());
                    	if(isCurtainDevice(baseDeviceParcel))
	                    {
	                        Log.println("=22222=type="+baseDeviceParcel.getDeviceType()+"==cmd=="+baseDeviceParcel.getCmd());
	                    	switch (baseDeviceParcel.getCmd()) 
	                        {
		                    	// The cast to byte is needed because getCmd compares as a byte and
		                    	// 0xE1 is outside the signed byte range.
		                    	case (byte)0xE1:
			                        if (baseDeviceParcel.getData().length > 0) 
			                        {
			                            // Only a first data byte of 3 or 4 goes on to the unbind
			                            // handling, and an empty payload is skipped by the length
			                            // check.
			                            switch (baseDeviceParcel.getData()[0]) 
			                            {
			                            	case 3:
			                            	case 4:
			                            		onUnbindResponse(baseDeviceParcel);
			                        		  break;
			                            }
			                        }
	                    	}
	                    }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the parcel, such as a failed cast or a missing extra,
                // is printed and the broadcast is dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetworkConnected(Context context, Intent intent)
    {
        super.onNetworkConnected(context, intent);
        // Retries the door load on reconnect only while dataLoaded is false.
        if (!this.dataLoaded)
            onRouterFailed();
    }

    @Override
    public void onBack()
    {
        Log.uploadLog(getApplicationContext(), CurtainActivity.class.getName(), "窗帘界面", "退出窗帘界面", null);
    	
        // Returns to ZZGX2 with request code 2 and finishes this screen.
        Utils.startActivityForResult(this, ZZGX2.class, 2);
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ZZGXApplication app = (ZZGXApplication)getApplication();
        if (app != null)
        {
            // CurtainDetails leaves its result under its class name in the application object
            // instead of in an activity result.
            Intent intent = app.getIntent(CurtainDetails.class.getName());
            Log.println("=====onResume()====intent===" + intent);
            if (intent != null)
            {
                Door door = (Door)intent.getParcelableExtra("door");
                if (door != null)
                    Log.println("=====door====id===" + door.getId() + "===status2====" + door.getStatus2());
                if ((door != null) && (this.doors != null) && (this.doors.size() > 0))
                {
                    int i = 0;

                    boolean flag = false;
                    int size = this.doors.size();
                    // Finds the first door with the same id and replaces that entry with the
                    // returned door; null entries are skipped.
                    while (i < size)
                    {
                        Door existing = this.doors.get(i);
                        if ((existing == null) || (door.getId() != existing.getId())) {
                            i++;
                            continue;
                        }
                        this.doors.set(i, door);
                        flag = true;
                        break;
                    }

                    Log.println("====flag====" + flag);
                    // The list is redrawn only when a door was actually replaced.
                    if (flag)
                        onCreateHook();
                }
                // The stored intent is removed even when no door matched, so each result is
                // applied at most once.
                app.removeIntent(CurtainDetails.class.getName());
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        if (this.controller != null) {
            // Released and cleared so no later callback reaches a controller that has been torn
            // down.
            this.controller.release();
            this.controller = null;
        }
        this.curtainHandler = null;
        // Unregisters the listener added in bindClickListeners under the same key.
        MainService.removeListener(CurtainActivity.class.getName());
        super.onDestroy();
    }

    /**
     * One row of the type dialog, holding the label shown for that curtain type.
     */
    class CurtainType
    {
        String label = "";

        public CurtainType(String label)
        {
            this.label = label;
        }
    }

    class ButtonHolder
    {
        Button button;
    }

    class DoorViewHolder
    {
        ImageView icon;
        TextView nameText;
        TextView serialText;
        TextView statusText;
        TextView typeText;
    }
}
