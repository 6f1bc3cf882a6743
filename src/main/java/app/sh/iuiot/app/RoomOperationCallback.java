/*
 * Serves the room operation menu: createView shows each list string on a button row, reusing
 * tagged holders, and a click on row 0 opens the edit dialog with dialogMode 1 while row 1 asks
 * for delete confirmation; the menu closes after every click.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

/**
 * 房间操作回调处理类
 * 处理操作菜单点击事件（编辑/删除）
 */
class RoomOperationCallback implements ListCallback {
	final RoomActivity activity;

	RoomOperationCallback(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id, ArrayList<?> list) {
		switch (position) {
		case 0: // 编辑房间
			activity.dialogMode = 1;
			activity.onDataLoaded();
			break;
		case 1: // 删除房间
			activity.showDialog(activity.getString(R.string.router_mac_warn_delete),
					new RoomDeleteConfirmListener(this));
			break;
		}
		activity.dismissOperationMenu();
	}

	@Override
	public View createView(int position, View v, ViewGroup parent, ArrayList<?> list) {
		// A new holder is made on every call and dropped when a recycled row supplies its tagged
		// one.
		RoomActivity.ButtonHolder holder = activity.new ButtonHolder();
		if (v == null) {
			v = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
			holder.button = (Button) v.findViewById(R.id.btn);
			v.setTag(holder);
		} else {
			holder = (RoomActivity.ButtonHolder) v.getTag();
		}

		// A position past the end of the list leaves the button text unchanged.
		if (position < list.size()) {
			String name = (String) list.get(position);
			holder.button.setText(name);
		}

		return v;
	}
}
