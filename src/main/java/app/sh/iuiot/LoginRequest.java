/*
 * Logs a user in against the server and stores the returned profile locally. login posts the form
 * through NetClient. LoginNetCallback passes a successful reply to handleLoginResponse. Each
 * outcome is posted as a code-274 message to LoginRequestHandler, which relays the status and
 * message to the LoginCallback on the handler's thread. The database passed in is used for the
 * local save; close closes it and cancels any pending client.
 */
package app.sh.iuiot;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginRequest{

    /**
     * Holds the request in flight, so that a repeated login or a close can cancel it.
     */
    NetClient client;
    Context context;
    SQLiteDatabase database;
    LoginCallback callback;
    private final String url = AppSettings.serverAddress + "app-json/verify_user_pass_info";
    String username, password;
    Handler handler;

    public LoginRequest(Context context, SQLiteDatabase database, String username, String password, LoginCallback callback){
        this.context = context;
        this.username = username;
        this.password = password;
        this.callback = callback;
        this.database = database;

        handler = new LoginRequestHandler(this);
    }

    /**
     * Cancels any earlier call, then builds the form. The form holds the user name, the stored
     * main account id when it is above zero, the MD5 of the password when one is set, and a fixed
     * ip_addr_request flag. The reply reaches LoginNetCallback.
     */
    public void login(){
        if(client != null){
            client.cancel();
        }

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        int login_account = UserInfo.getLoginAccountId(context);
        Log.println("===login_account==="+login_account);
        if(login_account > 0){
            params.add(new BasicNameValuePair("main_user_id", login_account + ""));
        }

        if(!TextUtils.isEmpty(password)){
            params.add(new BasicNameValuePair("password", Utils.md5(password)));
        }
        params.add(new BasicNameValuePair("ip_addr_request", "1"));
        // the password value is masked in the log
        StringBuilder logged = new StringBuilder();
        for (BasicNameValuePair param : params) {
            logged.append(param.getName()).append('=')
                    .append("password".equals(param.getName()) ? "***" : param.getValue()).append(' ');
        }
        Log.println("postparams====" + logged);

        client = new NetClient(context, url, new LoginNetCallback(this), params);
    }


    /**
     * Parses the JSON body into a status and a message. Status 0 yields the mismatch text and
     * status 1 saves the full profile. A parse error or a missing field becomes -1 with the same
     * mismatch text. Other status values pass through with an empty message. The result is posted
     * to the handler, not returned.
     */
    public void handleLoginResponse(String result) {
        int status = 0;
        String msg = "";
        Log.println("===onResponseLogin==sb=" + result);
        try {
            JSONObject json = (JSONObject) (new JSONTokener(result.toString())).nextValue();

            status = json.getInt("status");
            if (status == 0) {// 账号或密码错误
                msg = context.getString(R.string.user_pwd_not_match);
            } else if (status == 1) {// 登录成功
                UserInfo.userId = json.getInt("user_id"); //用户ID

                String username = json.getString("username");
                int familyId = 0;
                // family_id, gender and age may come back as empty strings. An empty value is read
                // as 0; any other value is read as a number.
                String familyIdStr = json.getString("family_id").trim();
                if (familyIdStr.length() == 0) {
                    familyId = 0;// 居家ID
                } else {
                    familyId = json.getInt("family_id");
                }
                String headIco = json.getString("head_ico"); //用户头像URL
                byte gender = 0;// 性别
                String genderStr = json.getString("gender").trim();
                if (genderStr.length() == 0) {
                    gender = 0;
                } else {
                    gender = (byte) json.getInt("gender");
                }
                short age = 0;
                String ageStr = json.getString("age").trim();
                if (ageStr.length() == 0) {
                    age = 0;
                } else {
                    age = (short) json.getInt("age");
                }
                String phoneNumber = json.getString("phone_number"); // 电话号码
                String email = json.getString("email"); // 邮件
                int power = json.getInt("power");//登录者权限
                String notes = json.getString("notes");//注册备注

                String family_name = JSON.getString(json, "family_name");
                String sn = json.getString("sn"); // 智能路由器SN
                String ip_addr = json.getString("ip_addr");
                String serverIp = JSON.getString(json, "server_ip");//服务器IP
                String parse_ip = JSON.getString(json, "parse_ip");
                // When no parse_ip is given, the server IP is stored in its place.
                if(TextUtils.isEmpty(parse_ip)){
                    parse_ip = serverIp;
                }
                int notbeauth = JSON.getInt(json, "notbeauth");
                int granted = JSON.getInt(json, "granted");
                // A granted value above zero passes 1 to setCurrVer; zero or below passes 2.
                if(granted > 0){
                    UserInfo.setCurrVer((byte) 1);
                }else{
                    UserInfo.setCurrVer((byte) 2);
                }

                UserInfo userInfo = new UserInfo(context);
                userInfo.loadCurrentUser(database);
                // For a stored user whose permission is 32, the router SN saved locally replaces
                // the one from the server.
                if(userInfo.getPermission() == 32){
                    Log.println("==userInfo.getRouter_sn()==="+userInfo.getRouterSn());
                    sn = userInfo.getRouterSn();
                }

                // The password saved is the one given to the constructor. A notbeauth value of
                // exactly 1 passes false as the second-to-last flag; any other value passes true.
                userInfo.saveUser(UserInfo.userId, username, password, power, familyId, family_name, headIco, ip_addr, sn, gender, age, phoneNumber, email, notes,
                        false, false, parse_ip, notbeauth != 1, database);
                userInfo.releasePrefs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = -1;
            msg = context.getString(R.string.user_pwd_not_match);
        }

        Message m = handler.obtainMessage();
        m.what = 274;
        m.arg1 = status;
        m.obj = msg;
        handler.sendMessage(m);
    }

    /**
     * Cancels any pending request, closes the database and clears the references this request
     * holds.
     */
    public void close(){
        if(client != null){
            client.cancel();
            client = null;
        }
        if(database != null){
            database.close();
            database = null;
        }
        context = null;
        handler = null;
    }

    /**
     * Receives the final status and message on the handler's thread.
     */
    public interface LoginCallback{
        void onResult(int status, String msg);
    }

}
