/*
 * Handles UI messages for ActionSetActivity on the handler's looper thread, acting only on message
 * 101. On success it works out from the returned ProfilesAction's device type which page the
 * action belongs to. It then refreshes the owner's view only if that page is the one on screen. An
 * empty page gets the page info text and a hidden container; otherwise the container is shown. On
 * failure the message object is shown as a dialog. It reads the owner's currentPage,
 * actionsByPage, container and adapter fields directly.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionSetHandler extends Handler {
    final ActionSetActivity owner;
    ActionSetHandler(ActionSetActivity owner){
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 101:{
                // An arg1 of 1 means success. Any other value takes the dialog branch, where obj
                // must be a String or null.
                final int status = msg.arg1;
                if(status==1){
                    ProfilesAction pa = (ProfilesAction)msg.obj;
                    // Stays 0 when obj is null, so a missing action refreshes page 0 if that page
                    // is on screen.
                    int targetPage = 0;
                    if(pa!=null){
                        // Groups of device types map to pages, e.g. 1 to 12 and 80 to 82 go to
                        // page 2, and 65 to 72 go to page 3. Values not listed stay on page 0.
                        switch (pa.getDeviceType()) {
                            case 0:
                                targetPage = 0;
                                break;
                            case 225:
                            case 226:
                                targetPage = 5;
                                break;
                            case 49:
                                targetPage = 1;
                                break;
                            case 33:
                            case 34:
                            case 35:
                                targetPage = 4;
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 80:
                            case 81:
                            case 82:
                                targetPage = 2;
                                break;
                            case 65:
                            case 66:
                            case 67:
                            case 68:
                            case 69:
                            case 70:
                            case 71:
                            case 72:
                                targetPage = 3;
                                break;
                            case 89:
                                targetPage = 6;
                                break;
                            case 90:
                                targetPage = 7;
                                break;
                            case 91:
                                targetPage = 8;
                                break;
                        }
                        // obj is cleared once the action has been read, so the message no longer
                        // holds it.
                        msg.obj = null;
                    }
                    // Results for other pages change nothing on screen. For example, device type
                    // 34 maps to page 4 and is shown only when currentPage is 4.
                    if(targetPage==owner.currentPage){
                        // A null list and an empty list are treated alike. When adapter is null,
                        // only the visibility changes.
                        if((owner.actionsByPage.get(targetPage)==null)||
                                (owner.actionsByPage.get(targetPage).size()<=0)){
                            owner.showPageInfo(owner.getString(R.string.request_no_data), 0);
                            owner.container.setVisibility(View.GONE);
                            if(owner.adapter!=null)owner.adapter.notifyDataSetChanged();
                        }else{
                            owner.container.setVisibility(View.VISIBLE);
                            owner.hidePageInfo();
                            if(owner.adapter!=null)owner.adapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    owner.showDialog((String)msg.obj);
                }
            }
        }
    }
}
