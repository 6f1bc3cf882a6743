/*
 * Serves as the GenericDataSource for model lists. loadData turns the reply into Model objects and
 * flags those the role holds; remove and store hand the result to the manager's outCallback as a
 * loaded or a refreshed list. getItems returns null and the local-storage hooks only log. Codes
 * follow one scheme: 1 with items on success, 1 with an empty list and the no-data text when the
 * server reports 0, and any other code with the error text.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.Model;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModelLoadCallback implements GenericDataSource<Model> {

  final AuthorityDataManager owner;

  ModelLoadCallback(AuthorityDataManager owner) {
    this.owner = owner;
  }

  @Override
  public ArrayList<Model> getItems() {

    Log.println("========load_location==========");

    return null;
  }

  @Override
  public LoadDataResult loadData(String response) {

    Log.println("========decode_from_server2==" + response);

    LoadDataResult ldr = new LoadDataResult();
    // 获取results类表
    JSONObject json = null;
    try {
      json = new JSONObject(response);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (json != null) {

      ldr.code = JSON.getInt(json, "status");

      ArrayList<Model> itemList = new ArrayList<Model>();
      // Indexes models by id so the rolemodellist pass can flag them; a repeated id keeps the
      // later Model in the map while both stay in itemList.
      HashMap<Integer, Model> datas = new HashMap<Integer, Model>();

      if (ldr.code == 1) {
        JSONArray modelArray = null;
        try {
          modelArray = json.getJSONArray("modellist");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // A missing modellist sets -1, but the rolemodellist pass below still runs.
        if (modelArray == null) {
          ldr.code = -1;
        } else {

          int length = modelArray.length();

          JSONObject item = null;

          for (int i = 0; i < length; i++) {
            try {
              item = modelArray.getJSONObject(i);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            if (item == null) {
              continue;
            }
            int modelId = JSON.getInt(item, "id");
            String modelName = JSON.getString(item, "name");
            Model model = new Model(modelId, modelName);
            itemList.add(model);
            datas.put(model.getId(), model);
          }
        }

        JSONArray roleModelArray = null;
        try {
          roleModelArray = json.getJSONArray("rolemodellist");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // A missing rolemodellist gives -1 and leaves items unset. If modellist alone is missing,
        // items becomes the empty itemList while the code stays -1.
        if (roleModelArray == null) {
          ldr.code = -1;
        } else {

          int length = roleModelArray.length();

          JSONObject item = null;

          for (int i = 0; i < length; i++) {
            try {
              item = roleModelArray.getJSONObject(i);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            if (item == null) {
              continue;
            }
            int modelId = JSON.getInt(item, "id");

            // rolemodellist ids absent from modellist are skipped. For example, modellist ids 3,
            // 5, 9 with rolemodellist id 5 give three models with only 5 selected.
            Model model = datas.get(modelId);
            if (model == null) {
              continue;
            }
            model.setSelected(true);

          }
          ldr.items = itemList;

          Log.println("=========result.datas==" + ldr.items);
        }

      }

      // A server status of 0 becomes success with an empty list and the no-data text, so callers
      // see code 1 in both cases.
      if (ldr.code == 0) {
        ldr.code = 1;
        ldr.message = owner.context.getString(R.string.no_data);
        ldr.items = new ArrayList<Model>(0);
      } else if (ldr.code != 1) {
        ldr.message = owner.context.getString(R.string.get_data_err);

      }
    } else {
      // Unparseable replies report -1 with the error text and no items.
      ldr.code = -1;
      ldr.message = owner.context.getString(R.string.get_data_err);
    }

     return ldr;
  }

  @Override
  public void addItems(ArrayList<Model> list) {

    Log.println("========insert_to_local========");

  }

  @Override
  public boolean replaceItems(ArrayList<Model> list) {

     return false;
  }

  @Override
  public void remove(Object result) {

    ArrayList<Model> itemList = new ArrayList<Model>();

    LoadDataResult ldr = (LoadDataResult) result;
    // A null result is replaced with code 400 and the error text so outCallback still gets a code
    // and message.
    if (ldr == null) {
      ldr = new LoadDataResult();
      ldr.code = 400;
      ldr.message = owner.context.getString(R.string.get_data_err);
    }
    Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(), "IR",
        "IR加载数据完成", "状态:" + ldr.code + ";信息:" + ldr.message);
    // The unchecked cast relies on items holding Models, as loadData produces.
    itemList = (ArrayList<Model>) ldr.items;
    Log.println("==result.isLocal==" + ldr.success);
    boolean isLocal = ldr.success;

    // Skipped once AuthorityDataManager.release() has cleared outCallback.
    if (owner.outCallback != null) {
      // 通知调用类，更新.
      owner.outCallback.onListLoaded(ldr.code, ldr.message, itemList);

    }
  }

  @Override
  public void store(Object result) {

    if (owner.outCallback != null) {
      LoadDataResult ldr = (LoadDataResult) result;
      if (ldr == null) {
        ldr = new LoadDataResult();
        ldr.code = 400;
        ldr.message = owner.context.getString(R.string.get_data_err);
      }
      // Unlike remove, store forwards items without a cast and uploads no log.
      owner.outCallback.onListRefreshed(ldr.code, ldr.message, ldr.items);
    }

  }

}
