package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.Log;

class ApplianceItemClickListener implements AdapterView.OnItemClickListener {
	final SelectAppliance sab;
	ApplianceItemClickListener(final SelectAppliance sab) {
		this.sab = sab;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// Positions are shifted down by one and clamped at 0, so clicks at 0 and 1 both open the
		// first item.
		position -= 1;
		if(position < 0)position = 0;
		if(position<sab.adapter.getCount()){
			try{
				Object o = sab.adapter.getItem(position);
				if(o!=null){
					Device obj = (Device)o;
					if(obj!=null){
						Log.println("obj.get_rc_id()===="+obj.getCode());
						// A code of zero or below shows the not-bound dialog instead of opening
						// the next page.
						if(obj.getCode()<=0){
							sab.showDialog(sab.getString(R.string.appliance_not_bind));
						}else{
							sab.loader.a(sab.loaderListener);
							sab.selectedDevice = obj;
							// true: the loader holds the appliance's IR forwarder already; false: it asked the
							// server for it, and the answer opens the next page through loaderListener.
							boolean flag = sab.loader.requestIrSn(obj.getId());
							Log.println("=========flag=="+flag);
							if(flag)sab.openNextPage(sab.loader.c(), sab.loader.d());
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
