/*
 * Adapts device models of one type to the GenericDataSource contract: cached models are read from
 * and written to the host's deviceCache filtered by host.typeId, and loadData turns a server JSON
 * reply into DeviceModel items. Each method relies on the host's database helper, type id, context
 * or listener.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.DeviceModel;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceListLoader2 implements GenericDataSource<DeviceModel> {
  final DeviceListLoader host;

  DeviceListLoader2(DeviceListLoader host) {
    this.host = host;
  }

  @Override
  public ArrayList<DeviceModel> getItems() {
    return host.deviceCache.queryByType(host.dbHelper.getDatabase(), host.typeId);
  }

  @Override
  public LoadDataResult loadData(String text) {
    // Outcomes: unparsable text gives code 0 and the no_data message with items not assigned; a
    // status other than 1 gives code 0, that message and an empty list; status 1 keeps code 1 and
    // fills the list.
    LoadDataResult result = new LoadDataResult();
    JSONObject obj = null;
    try {
      obj = new JSONObject(text);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (obj != null) {
      result.code = JSON.getInt(obj, "status");
      ArrayList<DeviceModel> items = new ArrayList<DeviceModel>();
      if (result.code == 1) {
        // A status-1 reply without a list array still counts as success, with an empty item list.
        JSONArray arr = null;
        try {
          arr = obj.getJSONArray("list");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (arr != null) {
          int len = arr.length();
          for (int i = 0; i < len; i++) {
            JSONObject item = null;
            try {
              item = arr.getJSONObject(i);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            // Entries that are not JSON objects are skipped, so a list of three with one bad entry
            // yields two models.
            if (item != null) {
              DeviceModel model = new DeviceModel();
              // description lands in the model number, description_cn and description_en in the brand's names.
              model.setId(JSON.getInt(item, "model_id"));
              model.setModelNo(JSON.getString(item, "description"));
              model.setCategory(JSON.getInt(item, "type_id"));
              model.setBrandId(JSON.getInt(item, "brand_id"));
              model.setRcId(JSON.getInt(item, "rc_id"));
              model.setPicPath(JSON.getString(item, "ref_pic_directory_path"));
              // Both localized names are set on this DeviceModel object.
              model.setCnName(JSON.getString(item, "description_cn"));
              model.setEnName(JSON.getString(item, "description_en"));
              // Fall back to the English description when the Chinese one is missing
              if (model.getCnName() == null || model.getCnName().isEmpty()) {
                model.setCnName(model.getEnName());
              }
              items.add(model);
            }
          }
        }
      } else {
        result.code = 0;
        result.message = host.context.getString(R.string.no_data);
      }
      result.items = items;
    } else {
      result.code = 0;
      result.message = host.context.getString(R.string.no_data);
    }
    return result;
  }

  @Override
  public void addItems(ArrayList<DeviceModel> items) {
    // A null or empty batch skips the database write.
    if (items != null && items.size() > 0)
      host.deviceCache.insert(host.dbHelper.getDatabase(), items);
  }

  @Override
  public boolean replaceItems(ArrayList<DeviceModel> items) {
    // A null list returns false without touching the cache; otherwise the cache's own result for
    // replacing rows of host.typeId is returned.
    return items != null ? host.deviceCache.replaceByType(host.dbHelper.getDatabase(), items, host.typeId) : false;
  }

  @Override
  public void remove(Object item) {
    // remove reports the item through listener.onSuccess and store through onFailure; with no
    // listener both do nothing.
    if (host.listener != null)
      host.listener.onSuccess(item);
  }

  @Override
  public void store(Object item) {
    if (host.listener != null)
      host.listener.onFailure(item);
  }
}
