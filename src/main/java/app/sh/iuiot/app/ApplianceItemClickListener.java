package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.Log;

class ApplianceItemClickListener implements AdapterView.OnItemClickListener {
	final SelectAppliance activity;
	ApplianceItemClickListener(final SelectAppliance activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// Positions are shifted down by one and clamped at 0, so clicks at 0 and 1 both open the
		// first item.
		position -= 1;
		if(position < 0)position = 0;
		if(position<activity.adapter.getCount()){
			try{
				Object o = activity.adapter.getItem(position);
				if(o!=null){
					Device obj = (Device)o;
					if(obj!=null){
						Log.println("obj.get_rc_id()===="+obj.getRcId());
						// A remote id of zero or below shows the not-bound dialog instead of opening
						// the next page.
						if(obj.getRcId()<=0){
							activity.showDialog(activity.getString(R.string.appliance_not_bind));
						}else{
							activity.loader.a(activity.loaderListener);
							activity.selectedDevice = obj;
							// true: the loader holds the appliance's IR forwarder already; false: it asked the
							// server for it, and the answer opens the next page through loaderListener.
							boolean flag = activity.loader.requestIrSn(obj.getId());
							Log.println("=========flag=="+flag);
							if(flag)activity.openNextPage(activity.loader.c(), activity.loader.d());
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
