/*
 * Applies test-record load results to the JSS_Select_CC screen. A background update replaces
 * testRecords and calls onCreateHook only on success. A finished load also marks loginChecked and,
 * on failure, hides the list and shows a message chosen by code range.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.JSSTest;

import java.util.ArrayList;

class DataLoadCallback implements DataLoadBase.LoadCallback {

	final JSS_Select_CC owner;

	DataLoadCallback(JSS_Select_CC owner) {
		this.owner = owner;
	}

	/***
	 * 如果 查询成功，则刷新界面，如果查询失败，则忽略结果。
	 * 
	 * @param result
	 */
	@Override
	public void onDataUpdated(Object result) {
		LoadDataResult loadDataResult = (LoadDataResult) result;
		if (loadDataResult != null
				&& loadDataResult.code == 1) {
			this.owner.testRecords = (ArrayList<JSSTest>) loadDataResult.items;
			this.owner.onCreateHook();
		}
	}

	@Override
	public void onLoadFinished(Object result) {
		LoadDataResult loadDataResult = (LoadDataResult) result;
		this.owner.loginChecked = true;
		String message = null;
		// Starts at -1, so a null result falls into the below-100 branch and shows the data-error
		// text, replacing the unknown-error text set just below.
		int code = -1;
		if (loadDataResult != null) {
			code = loadDataResult.code;
			message = loadDataResult.message;
			if (code == 1) {
				this.owner.testRecords = (ArrayList<JSSTest>) loadDataResult.items;
			}
		} else {
			message = this.owner.getString(R.string.unknow_err);
		}
		if (code == 1) {
			this.owner.onCreateHook();
		} else {
			if (code < 100) {
				message = this.owner.getString(R.string.get_data_err);
			} else if (code < 200) {
				// Codes 100 to 199 undo loginChecked, so the screen treats the check as not done.
				this.owner.loginChecked = false;
				message = this.owner.getString(R.string.network_not_available);
			} else {
				// From 200 up, the server's message is kept unless it is empty.
				if (TextUtils.isEmpty(message)) {
					message = this.owner.getString(R.string.unknow_err);
				}
			}
			this.owner.listView.setVisibility(View.GONE);
			this.owner.showPageInfoDefault(message);
		}
	}

	@Override
	public void onMessage(String token) {
	}

}
