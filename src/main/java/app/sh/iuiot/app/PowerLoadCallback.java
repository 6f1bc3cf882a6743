/*
 * Serves as the GenericDataSource for a role's model powers. loadData builds one TimerSchedule per
 * syspowerlist entry and fills in times, week and invalid for those also listed in rolepowerlist.
 * remove and store then pass the result to the manager's outCallback as a loaded or a refreshed
 * list. The local-storage hooks only log and return null or false. A missing list gives code -10,
 * and a server status of 0 becomes code 1 with an empty list and the no-data text.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.TimerSchedule;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PowerLoadCallback implements GenericDataSource<TimerSchedule> {

  final AuthorityDataManager owner;

  PowerLoadCallback(AuthorityDataManager owner) {
    this.owner = owner;
  }

  @Override
  public ArrayList<TimerSchedule> getItems() {

    Log.println("=======================load_location");
    return null;
  }

  @Override
  public LoadDataResult loadData(String response) {
    LoadDataResult result = new LoadDataResult();
    Log.println("==decode_from_server==str==" + response);
    // 获取results类表
    JSONObject json = null;
    try {
      json = new JSONObject(response);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // When the reply is not JSON, nothing is set, so the caller receives a LoadDataResult with its
    // defaults and no message.
    if (json != null) {

      result.code = JSON.getInt(json, "status");
      if (result.code == 1) {
        // Maps each power id to its object so rolepowerlist entries can be matched; datas keeps
        // syspowerlist order.
        HashMap<Integer, TimerSchedule> powers = new HashMap<Integer, TimerSchedule>();
        ArrayList<TimerSchedule> datas = new ArrayList<TimerSchedule>();

        JSONArray powerArray = null;
        try {
          powerArray = json.getJSONArray("syspowerlist");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // -10 marks a missing list; the rolepowerlist pass still runs and may set -10 again.
        if (powerArray == null) {
          result.code = -10;
          result.message = owner.context.getString(R.string.get_data_err);
        } else {

          int length = powerArray.length();

          JSONObject item = null;

          for (int i = 0; i < length; i++) {
            try {
              item = powerArray.getJSONObject(i);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            if (item == null) {
              continue;
            }
            int id = JSON.getInt(item, "id");
            String name = JSON.getString(item, "power_name");
            TimerSchedule it = new TimerSchedule(id, name);
            datas.add(it);
            powers.put(it.getId(), it);
          }
        }

        JSONArray rolePowerobjs = null;
        try {
          // Catches any Exception, so every failure to read this array takes the -10 path.
          rolePowerobjs = json.getJSONArray("rolepowerlist");
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (rolePowerobjs == null) {
          result.code = -10;
          result.message = owner.context.getString(R.string.get_data_err);
        } else {

          int length = rolePowerobjs.length();

          JSONObject item = null;

          for (int i = 0; i < length; i++) {
            try {
              item = rolePowerobjs.getJSONObject(i);
            } catch (Exception e) {
              e.printStackTrace();
            }
            if (item == null) {
              continue;
            }
            int id = JSON.getInt(item, "id");
            String time1 = JSON.getString(item, "time1");
            String time2 = JSON.getString(item, "time2");
            String week = JSON.getString(item, "week");
            int invalid = JSON.getInt(item, "invalid");

            // Only ids already in syspowerlist are updated. For example, syspowerlist ids 1, 2
            // with rolepowerlist id 2 leave power 1 as constructed and power 2 enabled with time1,
            // time2 and week.
            TimerSchedule player = powers.get(id);
            if (player != null) {
              player.setEnabled(true);
              player.setStartTime(time1);
              player.setEndTime(time2);
              player.setWeek(week);
              // The byte cast keeps only the low 8 bits, so values 0 to 127 pass unchanged.
              player.setInvalid((byte) invalid);
            }
          }
          // Set only when rolepowerlist exists, so a missing rolepowerlist leaves items unset even
          // if syspowerlist parsed.
          result.items = datas;

          Log.println("=======result.datas==" + result.items);
        }
      } else if (result.code == 0) {
        result.code = 1;
        result.items = new ArrayList<TimerSchedule>();
        result.message = owner.context.getString(R.string.no_data);
      } else {
        result.message = owner.context.getString(R.string.get_data_err);
      }
    }

    return result;
  }

  @Override
  public void addItems(ArrayList<TimerSchedule> list) {

    Log.println("=======================insert_to_local");
  }

  @Override
  public boolean replaceItems(ArrayList<TimerSchedule> list) {
    Log.println("=======================update_location");

    return false;

  }

  @Override
  public void remove(Object result) {

    Log.println("=======================load_finish");
    ArrayList<TimerSchedule> itemList = new ArrayList<TimerSchedule>();

    LoadDataResult ldr = (LoadDataResult) result;
    // A null result is replaced with code 400 and the error text so outCallback still receives a
    // code and message.
    if (ldr == null) {
      ldr = new LoadDataResult();
      ldr.code = 400;
      ldr.message = owner.context.getString(R.string.get_data_err);
    }
    Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(), "IR",
        "IR加载数据完成", "状态:" + ldr.code + ";信息:" + ldr.message);
    itemList = (ArrayList<TimerSchedule>) ldr.items;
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
    Log.println("=======================on_update_finish");
    if (owner.outCallback != null) {
      LoadDataResult ldr = (LoadDataResult) result;
      if (ldr == null) {
        ldr = new LoadDataResult();
        ldr.code = 400;
        ldr.message = owner.context.getString(R.string.get_data_err);
      }
      // store uploads its log only when outCallback is set, then forwards items without a cast.
      Log.uploadLog(owner.context.getApplicationContext(), owner.context.getClass().getName(),
          "IR", "IR更新数据完成", "状态:" + ldr.code + ";信息:" + ldr.message);
      owner.outCallback.onListRefreshed(ldr.code, ldr.message, ldr.items);

    }

  }

}
