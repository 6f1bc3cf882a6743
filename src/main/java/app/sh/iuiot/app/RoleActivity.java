/*
 * Lists the roles that can be given to one user, lets the user tick roles, and posts the ticked
 * role ids to the server. The user id comes from the launching intent. An AuthorityDataManager
 * loads the roles, and RoleListener stores them in roleList and calls onCreateHook, which builds
 * or refreshes RoleAdapter. The adapter edits each Role's checked flag in place, and submitRoles
 * reads those flags to build the request. A successful submit and the back button both lead to
 * AuthorityActivity.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Model;
import app.sh.iuiot.smarthome.model.table.Role;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户的角色数据
 *
 */
public class RoleActivity extends BaseActivity {
    /**
     * Taken from pullList in bindList; onCreateHook fills it and hides it while roleList is empty.
     */
    ListView listView;
    LayoutInflater inflater;
    ArrayList<Role> roleList;
    ListBinder listBinder;
    /**
     * loaded gates the reload in onNetworkConnected: while it is false, each reconnect requests
     * the roles again.
     */
    boolean loaded, editing;
    Handler handler34;
    PullToRefreshListView pullList;
    OperationPopup loadingDialog5;
    NetClient netClient;
    Model model;
    AuthorityDataManager dataLoader;
    /**
     * Read from the launching intent, 0 if absent, and used for both the load and the submit.
     */
    int userId;
    final String submitUrl = AppSettings.serverAddress+"app-json/pc_set_user_rolelist";
    final int pageSize = 100;
    RoleAdapter adapter;

    class RoleAdapter extends BaseAdapter {
        class RoleHolder {
            ImageView rightIcon;
            CheckBox checkBox;
            TextView name;
        }

        @Override
        public int getCount() {
            // A null list counts as empty here, unlike getItem and getView, which index roleList
            // directly.
            return roleList != null ? roleList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return roleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Replaced by the holder stored in the tag when the view is recycled.
            RoleHolder holder= new RoleHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.app_model_add_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.ic_right);
                convertView.setTag(holder);
            } else {
                holder = (RoleHolder) convertView.getTag();
            }
            final Role role = roleList.get(position);
            if (role != null) {
                holder.checkBox.setChecked(role.isChecked());
                // INVISIBLE keeps the icon's space in the row, unlike the GONE used in the power
                // list.
                holder.rightIcon.setVisibility(View.INVISIBLE);
                holder.name.setText(role.getName());
                // Rebound on each call so a recycled row toggles the role now at this position;
                // submitRoles reads the flag.
                holder.checkBox.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (role.isChecked() == true) {
                            role.setChecked(false);
                        } else {
                            role.setChecked(true);
                        }
                    }
                });
            }
            return convertView;
        }

    }

    class RoleListener implements ListCallback {
        RoleActivity at;

        public RoleListener(RoleActivity activity) {
            at = activity;
        }

        /** The manager reports list loads; status 1 is a success. */
        @Override
        public void onListLoaded(int status, String info, ArrayList list) {
            if (status == 1) {
                onSuccess(list);
            } else {
                onFail(status);
            }
        }

        @Override
        public void onListRefreshed(int status, String info, ArrayList list) {
            // A refresh is handled exactly like a first load.
            onListLoaded(status, info, list);
        }

        public void onSuccess(List<?> tables) {
            // A null list keeps the current roles, and the loading indicator is dismissed in every
            // case.
            if (tables != null) {
                roleList = (ArrayList<Role>) tables;
                at.onCreateHook();
            }
            at.dismissLoading3();
        }

        public void onFail(int code) {
            at.toastMessage(code);
            at.dismissLoading3();
        }
    }

    /**
     * 提交用户角色的添加监听器
     *
     */
    class RoleAddResponseListener extends HttpRequestCallback {
        RoleActivity at;

        public RoleAddResponseListener(RoleActivity activity) {
            super();
            at = activity;
        }

        @Override
        public void onSuccess(int code) {
            // After closing the loading, the screen finishes and onBack opens AuthorityActivity
            // with request code 2.
            at.dismissLoading3();
            finish();
            onBack();
        }

        @Override
        public void onFail(int code) {
            at.toastMessage(code);
            at.dismissLoading3();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // userId is read before the base onCreate runs, so it is already set for anything that
        // call triggers.
        readIntent();
        super.onCreate(savedInstanceState);
    }

    /**
     * 读取传过来的 用户id
     */
    public void readIntent(){
        Intent intent = getIntent();
        if(intent != null){
            userId = intent.getIntExtra("user_id", 0);
            Log.println("=============user_id=="+userId);
        }
    }

    @Override
    public void initData() {
        setContentView(R.layout.app_scene_activity);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        // bindList must run first so that listView is set before onCreateHook uses it.
        bindList();
        titleName.setText("用户角色");
        operationBtn.setText(R.string.sure2);
        operationBtn.setCompoundDrawables(null, null, null, null);
        bindClickListeners();
        onNetworkReady();
    }

    public void bindList() {
        pullList = (PullToRefreshListView)findViewById(R.id.listView);
        pullList.a(new RoleRefreshListener(this));
        listView = pullList.f();
    }

    @Override
    public void bindClickListeners() {
        MainService.addListener(RoleActivity.class.getName(), this);
        registerReceivers();
        handler34 = new RoleHandler(this);
        backTitle.setOnClickListener(clickListener);
        operationBtn.setOnClickListener(clickListener);
    }

    @Override
    public void onNetworkReady() {
        // A new manager is made on each call, reporting to dataCallback.
        dataLoader = new AuthorityDataManager(this, dataCallback);
        onRouterFailed();
    }

    ListCallback dataCallback = new RoleListener(this);

    @Override
    public void onRouterFailed() {
        showLoading(getString(R.string.router_loading_label));
        // Requests the roles for userId; the reply reaches RoleListener through dataCallback.
        dataLoader.requestUserRoles(userId, false);
    }

    @Override
    public void onCreateHook() {
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        if (roleList == null) {
            roleList = new ArrayList<Role>();
        }
        // With no roles, the submit button is hidden along with the list, so an empty list cannot
        // be submitted. The page message points the user to the permission setup screen.
        if (roleList.size() == 0) {
            showPageInfo("没有数据,请到权限配置界面添加角色", 0);
            listView.setVisibility(View.GONE);
            operationBtn.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            operationBtn.setVisibility(View.VISIBLE);
            // Clears any page message left from an earlier empty load.
            hidePageInfo();
            if (adapter == null) {
                adapter = new RoleAdapter();
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRetryAction() {
        // Opens AuthorityActivity with request code 1 and closes this screen before the base retry
        // handling runs.
        Utils.startActivityForResult(RoleActivity.this, AuthorityActivity.class, 1);
        finish();
        super.onRetryAction();
    }


    /**
     * Closes the base loading indicator and, when set, loadingDialog5.
     */
    public void dismissLoading3() {
        dismissLoading();
        if (loadingDialog5 != null) {
            loadingDialog5.dismiss();
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back_title:
                onBack();
                break;
            case R.id.operation_btn:
                submitRoles();
                break;

        }
    }

    /**
     * 提交角色
     */
    public void submitRoles(){
        if (roleList != null) {
            Log.println("=========datas======" + roleList.size());
            // Builds a JSON array of role-id objects by hand. With roles 3 and 7 checked, the loop
            // writes "[{"role_id":"3"},{"role_id":"7"}," and the trailing comma is then replaced
            // by "]".
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            int len = 0;
            List<Role> checkedModels = new ArrayList<Role>();
            for (Role role : roleList) {
                Log.println("==obj===" + role + "===obj.is_checed===" + role.isChecked());
                if (role != null) {
                    if (role.isChecked() == true) {
                        len += 1;
                        sb.append("{");
                        sb.append("\"role_id\":\"" + role.getRoleId() + "\"");
                        sb.append("},");
                        checkedModels.add(new Role(role.getRoleId(), role.getName()));
                    }
                }
            }
            Log.println("===len===" + len);
            String jsonString = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            if (len > 0) {
                if (sb.lastIndexOf(",") == sb.length() - 1) {
                    jsonString = sb.substring(0, sb.length() - 1);
                }
                jsonString = jsonString + "]";
                params.add(new BasicNameValuePair("roles", jsonString));
            } else {
                // With nothing checked the array is "[]", and the request is still made.
                params.add(new BasicNameValuePair("roles", "[]"));
            }
            // user_id is sent as a decimal string.
            params.add(new BasicNameValuePair("user_id", userId + ""));
            Log.println("====params===" + params);
            netClient = new NetClient(RoleActivity.this, submitUrl,
                    new RoleAddResponseListener(RoleActivity.this), params);
        }
    }

    @Override
    public void onNetworkConnected(Context context, Intent intent) {
        super.onNetworkConnected(context, intent);
        // Reloads after reconnecting unless loaded has been set.
        if (!loaded) {
            onRouterFailed();
        }
    }

    @Override
    public void onBack() {
        Log.uploadLog(getApplicationContext(), RoleActivity.class.getName(), "模块界面", "退出模块界面", null);
        // Unlike the power screen's onBack, nothing is stored for the next screen;
        // AuthorityActivity is simply started with request code 2.
        Utils.startActivityForResult(this, AuthorityActivity.class, 2);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the manager only if onNetworkReady created it.
        if(dataLoader != null) dataLoader.release();
        MainService.removeListener(RoleActivity.class.getName());
        dismissLoading3();
        if (roleList != null) {
            // Clears the list object itself, which is the one the data manager handed to
            // onSuccess.
            roleList.clear();
        }
        handler34 = null;
        model = null;
        super.onDestroy();
    }
}
