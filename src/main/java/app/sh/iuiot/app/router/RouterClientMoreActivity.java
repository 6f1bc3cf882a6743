package app.sh.iuiot.app.router;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.ClientList;
import app.sh.iuiot.control.router.ClientListParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.Timer;

public class RouterClientMoreActivity extends RouterBaseActivity {

	TextView backTitleView2, deviceNameView, ipTypeView, ipAddressView, macAddressView, lastTimeView;
	TextView totalLabel, uprateLabel, downloadRateLabel, upflowLabel, downloadFinishedView;
	Timer refreshTimer;
	Button rightButton;
	ClientList client; 
	int refreshInterval = 5000;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try {
			Log.println("page_title===" + getIntent().getExtras().getString("page_title"));
			client = (ClientList) getIntent().getExtras().getParcelable("com.sr.control.router.ClientList");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	layoutId = R.layout.router_clientlist_more2;
        super.onCreate(savedInstanceState);
    }
	
    
	@Override
	public void cancelLockTimer(){
		super.cancelLockTimer();
		backTitleView2 = (TextView) this.findViewById(R.id.back_title);
		rightButton = (Button) this.findViewById(R.id.right_title_btn);
		deviceNameView = (TextView) this.findViewById(R.id.txt_device_name);
		ipTypeView = (TextView) this.findViewById(R.id.txt_ip_type);
		ipAddressView = (TextView) this.findViewById(R.id.txt_ip_address);
		macAddressView = (TextView) this.findViewById(R.id.txt_mac_address);
		lastTimeView = (TextView) this.findViewById(R.id.txt_last_time);
		
		totalLabel = (TextView) this.findViewById(R.id.txt_total_label);
		uprateLabel = (TextView) this.findViewById(R.id.txt_uprate_label);
		downloadRateLabel = (TextView) this.findViewById(R.id.txt_download_rate_label);
		upflowLabel = (TextView) this.findViewById(R.id.txt_upflow_label);
		downloadFinishedView = (TextView) this.findViewById(R.id.txt_download_finished);
		
		initListeners();
	}

	@Override
	public void initCmdTypes(){
		super.initCmdTypes();
	}
	
	
	@Override
	public void initListeners(){
		super.initListeners();
		rightButton.setVisibility(View.GONE);
		startRefresh();
		backTitleView2.setOnClickListener(new ClientMoreClickListener(this));
	}

	@Override
	public void initLoadingViews(){
		/**空函数*/
	}

	
	public void updateView(){
		if(client == null){
			client = new ClientList();
		}
		
		deviceNameView.setText(client.getName());
		ipTypeView.setText(client.getIpVersion());
		ipAddressView.setText(client.getIp());
		macAddressView.setText(client.getMac());
		lastTimeView.setText(client.getConnectTime());
		totalLabel.setText(client.getSessionId() + "");
		uprateLabel.setText(client.getUprate() + "Kb/s");
		downloadRateLabel.setText(client.getDownloadRate() + "Kb/s");
		upflowLabel.setText(client.getUpFlow() + "MB");
		downloadFinishedView.setText(client.getDownFlow() + "MB");
	}
	
	public void startRefresh(){
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTimer = new Timer();
		refreshTimer.schedule(new ClientMoreParcelTask(this),
				refreshInterval);
	}
	
	@Override
	public void onResponse(BaseParcel parcel){

		if(parcel.getCmdType() == '\u0006'){
			ClientListParcel clientListParcel = (ClientListParcel)parcel;
			if(clientListParcel != null){
				int size = clientListParcel.clientList.size();
				for(int i=0; i<size; i++){
					if(clientListParcel.clientList.get(i).getMac().equals(client.getMac())){
						client = clientListParcel.clientList.get(i);
						updateView();
						Log.println("currClient===" + client);
					}
				}
			}
			startRefresh();
		}
	}
	
	
	@Override
	public void doOnClick(View v){
		super.doOnClick(v);
	}
    

	@Override
	public void onRightButtonClick(){
		super.onRightButtonClick();
	}

	public void goBack(){
        Utils.startActivityForResult(RouterClientMoreActivity.this, RouterClientListActivity.class, 2);
        finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
    
	
	@Override
	protected void onDestroy(){
		client = null;
		if(refreshTimer != null){
			refreshTimer.cancel();
		}
		refreshTimer = null;
		super.onDestroy();
	}

	
	
}
