/*
 * Lists the modules of one role, lets the user tick them and sends the ticked ids back. onCreate
 * reads roleId from the intent. initViews wires pull-to-refresh and the back and confirm buttons,
 * then calls onNetworkReady. That creates an AuthorityDataManager with ModelDataCallback and,
 * through onRouterFailed, shows loading and requests the modules for roleId. onCreateHook renders
 * whatever is in models, and onResume applies a selection change left in the application under
 * PowerActivity's name. The confirm button runs submitModels, which hands the selection and roleId
 * to a NetClient for url.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Model;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 模块
 */
public class ModelActivity extends BaseActivity {
	PullToRefreshListView refreshView;
	ListView listView;
	int roleId;
	/**
	 * Built once when the activity object is constructed, so later changes to
	 * AppSettings.serverAddress are not seen by this instance.
	 */
	final String url = new StringBuilder(String.valueOf(AppSettings.serverAddress)).append(
			"app-json/pc_set_role_modellist").toString();
	ModelAdapter adapter;
	ListBinder controller;
	LayoutInflater inflater;
	boolean isLoading;
	boolean isRefreshing;
	OperationPopup operationPopup;
	final int pageSize = 100;
	NetClient client;
	Handler handler;
	ArrayList<Model> models;
	AuthorityDataManager presenter;
	ListCallback callback = new ModelDataCallback(this);
	Model selectedModel;
	boolean isChecked;
	int modelId;

	@Override
	protected void onCreate(Bundle bundle) {
		// roleId is read before super.onCreate runs. onRouterFailed sends it, and it is 0 when the
		// intent has no role_id extra.
		readRoleId();
		super.onCreate(bundle);
	}

	public void readRoleId() {
		Intent intent = getIntent();
		if (intent != null) {
			roleId = intent.getIntExtra("role_id", 0);
			Log.println("=============role_id=="+roleId);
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
		initRefresh();
		titleName.setText(R.string.module_lists);
		operationBtn.setText(R.string.sure2);
		operationBtn.setCompoundDrawables(null, null, null, null);
		bindClickListeners();
		onNetworkReady();
	}

	public void initRefresh() {
		refreshView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshView.a(new ModelRefreshListener(this));
		listView = refreshView.f();
	}

	@Override
	public void bindClickListeners() {
		// Registered under the class name, which is the same key onDestroy removes.
		MainService.addListener(ModelActivity.class.getName(), this);
		registerReceivers();
		handler = new ModelMessageHandler(this);
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		// A pending intent stored in the application under PowerActivity's class name carries
		// is_checked and model_id. The first model with that id gets the flag, the list is
		// refreshed, and the intent is removed so it is applied only once. Missing extras default
		// to false and 0.
		ZZGXApplication application = (ZZGXApplication) getApplication();
		Intent intent = application.getIntent(PowerActivity.class.getName());
		if (intent != null) {
			isChecked = intent.getBooleanExtra(
					"is_checked", false);
			modelId= intent.getIntExtra("model_id", 0);
			Log.println("==========flag==" + isChecked
					+ ",==model_id==" + modelId);			
			for(int i=0;models!=null&&i<models.size();i++){
				if(models.get(i).getId()
				==modelId){
					models.get(i).setSelected(isChecked);
					break;
				}
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			application.removeIntent(PowerActivity.class.getName());
		}
		super.onResume();
	}
	

	@Override
	public void onNetworkReady() {
		// A new AuthorityDataManager is created on each call and stored in presenter, the field
		// onDestroy releases.
		presenter = new AuthorityDataManager(this, callback);
		onRouterFailed();
	}

	@Override
	public void onCreateHook() {
		// inflater and models are created lazily, so this hook works even when nothing has set
		// them yet.
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		if (models == null) {
			models = new ArrayList<Model>();
		}
		// An empty list hides the list view. Otherwise the adapter is created and attached once,
		// and later calls only refresh it.
		if (models.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
			if (adapter == null) {
				adapter = new ModelAdapter();
				listView.setDividerHeight(0);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new ModelItemClickListener(this));
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
		presenter.requestModules(roleId, false);
	}

	

	public void dismissPopup() {
		if (operationPopup != null) {
			operationPopup.dismiss();
		}
	}

	@Override
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_title:
			onBack();
			break;
		case R.id.operation_btn:
			submitModels();
			break;
		default:
			break;
		}
	}

	public void submitModels() {
		if (models == null) {
			return;
		}
		Log.println("=========datas======"
				+ models.size());
		// Builds a JSON array with the ids of the selected models
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		// len counts the selected models. When it stays zero, the models parameter is sent as
		// "[]".
		int len =0;
		ArrayList<Model> data = new ArrayList<Model>();
		for (Model model : models) {
			if (model == null) {
				continue;
			}
			if (model.isSelected()) {
				len++;
				builder.append("{");
				builder.append("\"id\":" + "\""+ model.getId()+"\"");
				builder.append("},");
				data.add(new Model(model
						.getId(), model.getName()));
			}
		}
		Log.println("===len===" + len);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
		if (len > 0) {
			String json = "";
			// With at least one selection the builder always ends with the comma that followed the
			// last object, so that comma is cut before the closing bracket. Example: selecting ids
			// 3 and 7 gives [{"id":"3"},{"id":"7"}], with the ids quoted as strings.
			if (builder.lastIndexOf(",") == builder.length() - 1) {
				json = builder.substring(0, builder.length() - 1);
			}
			json += "]";
			params.add(new BasicNameValuePair("models", json));
		}else{
			params.add(new BasicNameValuePair("models","[]"));
		}
		// role_id is added after models, as a decimal string.
		params.add(new BasicNameValuePair("role_id", roleId + ""));
		Log.println("====params===" + params);
		// The NetClient is built with the url, a ModelAddCallback for this activity and both
		// parameters, and is kept in client.
		client = new NetClient(this, url, new ModelAddCallback(this), params);
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		if (!isLoading) {
			// Reloads the module list when connectivity returns, unless isLoading is set.
			onRouterFailed();
		}
	}

	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(), ModelActivity.class.getName(),
				"模块界面", "退出模块界面", null);
		Utils.startActivityForResult(this, AuthorityActivity.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs before super.onDestroy: the presenter is released, the MainService key
		// registered in bindClickListeners is removed, the popup is closed and the model list is
		// cleared.
		if (presenter != null) {
			presenter.release();
		}
		MainService.removeListener(ModelActivity.class.getName());
		dismissPopup();
		if (models != null) {
			models.clear();
		}
		handler = null;
		selectedModel = null;
		super.onDestroy();
	}

	static class ModelViewHolder {
		CheckBox checkBox;
		TextView nameView;
	}

	class ModelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 while models has not been created, so an attached adapter never calls size
			// on a null list here.
			return models != null ? models.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is allocated on every call, but it is replaced by the stored tag when
			// the row is recycled.
			ModelViewHolder holder = new ModelViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_model_add_item,
						null);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ModelViewHolder) convertView.getTag();
			}
			Model model = models.get(position);
			if (model != null) {
				holder.checkBox.setChecked(model.isSelected());
				holder.nameView.setText(model.getName());
				// The click listener is set again on every bind with the current model, so a
				// recycled row's checkbox acts on the model now shown in it.
				holder.checkBox.setOnClickListener(new ModelCheckListener(this, model));
			}
			return convertView;
		}

	}
}
