package app.sh.iuiot.app.router;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.ClientListParcel;
import app.sh.iuiot.utils.Utils;

public class RouterClientListActivity extends RouterBaseActivity {

	ClientListParcel clientListParcel = new ClientListParcel();
	ListView listView;
	ClientAdapter adapter;
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	layoutId = R.layout.router_clientlist_activity;
        super.onCreate(savedInstanceState);
    }
	
    @Override
    public void initCmdTypes(){
    	requestCmdType = '\u0005';
    	responseCmdType = '\u0006';
    }
    
	@Override
	public void cancelLockTimer(){
		super.cancelLockTimer();
		rightTitleButton.setVisibility(View.GONE);
		listView = (ListView)this.findViewById(R.id.content_view_box);
		initListeners();
	}

	@Override
	public void initListeners(){
		adapter = new ClientAdapter(this);
		titleView.setText(this.getString(R.string.client_list));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ClientItemClickListener(this));
		backTitleView.setOnClickListener(clickListener);
	}
	
	
	@Override
	public void onParcelLoaded(BaseParcel parcel){
		super.onParcelLoaded(parcel);
		clientListParcel = (ClientListParcel) parcel;
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}	
	

	@Override
	public void onResponse(BaseParcel parcel){
		super.onResponse(parcel);
		if(parcel.getCmdType() == responseCmdType){
			if (parcel.result == -1) {
				onLoadFailed();
			} else{
				onParcelLoaded(parcel);
			}
		}
		
	}

	@Override
	public void doOnClick(View v){
		super.doOnClick(v);
		switch (v.getId()) {
		case R.id.back_title:
			goBack();
			break;
		}
		
	}

	@Override
	public void onRightButtonClick(){
		super.onRightButtonClick();
		
	}
	
	public void goBack(){
        Utils.startActivityForResult(this, MyRouter.class, 2);
        finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
    
	
	@Override
	protected void onDestroy(){
		adapter = null;
		clientListParcel = null;
		listView = null;
		super.onDestroy();
	}
	
	class ClientAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public ClientAdapter() {

		}

		public ClientAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return clientListParcel.clientList.size();
		}

		@Override
		public Object getItem(int position) {
			return clientListParcel.clientList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_router_client_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.item_ico);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.time);
				holder.ipTypeView = (TextView) convertView
						.findViewById(R.id.ip_type);
				holder.ipView = (TextView) convertView.findViewById(R.id.ip);
				holder.macView = (TextView) convertView.findViewById(R.id.mac);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(clientListParcel.clientList.get(position)
					.getName());
			holder.timeView.setText(clientListParcel.clientList.get(position)
					.getConnectTime());
			holder.ipTypeView.setText(clientListParcel.clientList.get(position)
					.getIpVersion());
			holder.ipView.setText(clientListParcel.clientList.get(position)
					.getIp());
			holder.macView.setText(clientListParcel.clientList.get(position)
					.getMac());

			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView nameView;
			TextView timeView;
			TextView ipTypeView;
			TextView ipView;
			TextView macView;
		}
		
	}

}
