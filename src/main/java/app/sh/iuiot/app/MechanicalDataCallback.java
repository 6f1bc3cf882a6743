/*
 * Receives SelectMechanical's door list results; onError does nothing and three item callbacks
 * forward to empty door hooks, so only onListLoaded and onListRefreshed change the page. On
 * success, device types 225 and 226 with a non-empty list go through loadDoorsAsync, while other
 * types or an empty list are stored in doors and drawn with onCreateHook(). Failures show page
 * info chosen by status range.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

class MechanicalDataCallback implements DataCallback {
    final SelectMechanical smm;
    MechanicalDataCallback(final SelectMechanical smm) {
        this.smm = smm;
    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onItemAdded(int status, String msg, Object data) {
        onDoorChanged(status, msg, (Door)data);
    }

    @Override
    public void onItemUpdated(int status, String msg, Object data) {
        onDoorRemoved(status, msg, (Door)data);
    }

    @Override
    public void onItemSynced(int status, String msg, Object data) {
        onDoorAdded(status, msg, (Door)data);
    }

    @Override
    public void onItemChanged(int status, String msg, Object data) {

    }

    @Override
    public void onItemRemoved(int status, String msg, Object data) {

    }

    @Override
    public void onListLoaded(int status, String msg, ArrayList datas) {
        smm.dismissLoading();
        // loading is set true before the status is checked and cleared only for statuses 100 to
        // 199.
        smm.loading = true;
        if(status == 1){
            // Masking with 0xff compares only the low 8 bits as an unsigned value, 0 to 255.
            if((smm.deviceType&0xff) == 225
                    || (smm.deviceType&0xff) == 226){
                if(datas != null && datas.size() > 0){
                    smm.loadDoorsAsync(datas);
                }else{
                    smm.doors = datas;
                    smm.onCreateHook();
                }
            }else{
                smm.doors = datas;
                smm.onCreateHook();
            }
        }else if(status<100){
            smm.showPageInfo("Error:"+status+","+smm.getString(R.string.get_data_err), 2);
        }else if(status<200){
            smm.loading = false;
            if(TextUtils.isEmpty(msg))
                msg="Error:"+status+","+smm.getString(R.string.network_not_so_good);

            smm.showPageInfo(msg, 1);
        }else{
            smm.showPageInfo(msg, 2);
        }
    }

    /**
     * The item callbacks cast their data to Door and call these hooks, which do nothing here.
     */
    public void onDoorAdded(int status, String msg, Door door){};

    public void onDoorChanged(int status, String msg, Door door){};

    public void onDoorRemoved(int status, String msg, Door door){};

    @Override
    public void onListRefreshed(int status, String msg, ArrayList datas) {
        smm.dismissLoading();
        smm.pullList.m();
        if(status == 1){
            smm.loading = true;
            if((smm.deviceType&0xff) == 225
                    || (smm.deviceType&0xff) == 226){
                if(datas != null && datas.size() > 0){
                    smm.loadDoorsAsync(datas);
                }else{
                    smm.doors = datas;
                    smm.onCreateHook();
                }
            }else{
                smm.doors = datas;
                smm.onCreateHook();
            }
        }else if(smm.doors == null || smm.doors.size() <= 0){
            smm.loading = false;
            if(status<100){
                smm.showPageInfo("Error:"+status+","+smm.getString(R.string.get_data_err),
                        2);
            }else if(status<200){
                smm.loading = false;
                if(TextUtils.isEmpty(msg))
                    msg="Error:"+status+","+smm.getString(R.string.network_not_so_good);

                smm.showPageInfo(msg, 1);
            }else{

                smm.showPageInfo(msg, 2);
            }
        }
    }

}
