/*
 * Adapts the IR device list to the generic data source contract used by SmartHomeDataManager. It
 * reads and writes rows through the manager's room table and database, and turns a server JSON
 * response into a LoadDataResult. Its remove and store hooks forward the given value to the
 * manager's callback, as onLoaded and onUpdated, when a callback is set.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.IR760;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IrDataSource implements GenericDataSource<IR760> {
	final SmartHomeDataManager owner;

	IrDataSource(SmartHomeDataManager owner) {
		this.owner = owner;
	}
	
	@Override
	public ArrayList<IR760> getItems() {
		return owner.roomTable.queryIrList(owner.tableHelper.getDatabase(), true);
	}

	@Override
	public LoadDataResult loadData(String response) {
		Log.println("========decode_from_server========str====" + response);
		LoadDataResult result = new LoadDataResult();
		// Stays null if the response is not valid JSON, which leads to code -10 below.
		JSONObject obj = null;
		try {
			obj = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (obj != null) {
			// A missing status counts as 0.
			result.code = JSON.getIntOrDefault(obj, "status", 0);
			if (result.code == 1) {
				JSONArray jsonArray = null;
				try {
					// A status of 1 without an irlist array falls to the else branch and gives
					// code -10.
					jsonArray = obj.getJSONArray("irlist");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonArray != null) {
					int len = jsonArray.length();
					JSONObject item = null;
					ArrayList<IR760> list = new ArrayList<IR760>(len);
					for (int i = 0; i < len; i++) {
						try {
							item = jsonArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (item != null) {
							IR760 ir = new IR760();
							// Each object supplies ir_id, type_id, ir_name and ir_sn; ir_sn is
							// stored as the remote id.
							int irId = JSON.getInt(item, "ir_id");
							int typeId = JSON.getInt(item, "type_id");
							String irName = JSON.getString(item, "ir_name");
							String irSn = JSON.getString(item, "ir_sn");
							ir.setIrId(irId);
							ir.setType(typeId);
							ir.setIrName(irName);
							ir.setRemoteId(irSn);
							list.add(ir);
						}
					}
					result.items = list;
				} else {
					result.code = -10; // 解析失败
				}
			} else if (result.code == 0) {
				// Status 0 becomes success with an empty list: {"status":0} gives code 1 and no
				// items. Any other status is passed through with items left unset.
				result.code = 1; // 无数据
				result.items = new ArrayList<>(0); // empty
			}
		} else {
			result.code = -10; // 解析失败
		}
		Log.println("====status===" + result.code);
		return result;
	}

	@Override
	public void addItems(ArrayList<IR760> list) {
		Log.println("===insert IR760===========");
		owner.roomTable.insertIrList(owner.tableHelper.getDatabase(), list);
	}

	@Override
	public boolean replaceItems(ArrayList<IR760> list) {
		if (list == null) {
			// A null list becomes an empty one, so the stored IR list is replaced with nothing
			// rather than the call being skipped.
			list = new ArrayList<IR760>();
		}
		return owner.roomTable.replaceIrList(owner.tableHelper.getDatabase(), list);
	}
	
	@Override
	public void remove(Object value) {
		if (owner.callback != null) {
			// Reports the value through onLoaded.
			owner.callback.onLoaded(value);
		}
	}

	@Override
	public void store(Object value) {
		if (owner.callback != null) {
			// Reports the value through onUpdated.
			owner.callback.onUpdated(value);
		}
	}
}
