/*
 * Reacts to a login result on the main screen. If the activity handles the status itself, nothing
 * more runs. A success, or an existing user with a router, starts MainService with a socket
 * request and reloads the user head picture if its URL changed. Any other result starts the
 * service without a socket request. Both service starts are skipped when the screen came from the
 * login page. checkDeviceBound runs last in both branches.
 */
package app.sh.iuiot;

import android.content.Intent;

import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

class MainLoginCallback implements LoginRequest.LoginCallback{
    final ZZGX2 activity;

    MainLoginCallback(ZZGX2 activity){
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String error) {
        Log.uploadLog(activity.getApplicationContext(), ZZGX2.class.getName(), "主界面", "更新用户信息结构", "status:"+status+";msg:"+error);
        // status 0: the stored name and password were refused; back to the login form
        if (activity.handleLoginStatus(status)) {
            return;
        }
        if(status == 1 || (UserInfo.userId > 0 && UserInfo.hasRouter())){
            activity.isExiting = true;
            if(!activity.fromLoginPage){
                ZZGXApplication.resetAliasAndTags(activity);
                Intent intent = new Intent();
                intent.putExtra("is_request_connet_socket", true);
                intent.putExtra("is_login_page", false);
                intent.setClass(activity, MainService.class);
                activity.startService(intent);

                if(activity.deviceTable != null){
                    Log.println("old_head_url===="+activity.oldHeadUrl+"===userInfo=="+activity.userInfo);
                    // A null old URL counts as empty before it is compared with the stored head
                    // URL.
                    activity.oldHeadUrl = activity.oldHeadUrl == null ? "" : activity.oldHeadUrl;
                    if(!activity.oldHeadUrl.equals(activity.userInfo.loadHeadIco(activity.deviceTable.getDatabase3()))){
                        activity.isDownloadingHead = false;
                        activity.downloadUserHead();
                    }
                }
            }
        }else{
            if(!activity.fromLoginPage){
                Intent intent = new Intent();
                intent.putExtra("is_request_connet_socket", false);
                intent.putExtra("is_login_page", false);
                intent.setClass(activity, MainService.class);
                activity.startService(intent);
            }
        }
        activity.checkDeviceBound();
    }
}
