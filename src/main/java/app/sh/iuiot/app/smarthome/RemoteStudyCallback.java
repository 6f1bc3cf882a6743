/*
 * Receives study and key-loading events for the air-conditioner remote screen and applies them to
 * RCAirConActivity2. Tips and toasts are posted to the handler as message 100, with arg1 1 for a
 * tip and 0 for a toast; a finished study closes the learn dialog and ends learning; load results
 * relabel two custom keys from the controller and set the power value from controlRcRecord.
 * Several callbacks do nothing.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class RemoteStudyCallback implements SwitchCallback {
  final RCAirConActivity2 activity;

  RemoteStudyCallback(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void onMessage(String msg) {
  }

  @Override
  public void onWarning(String msg) {
  }

  @Override
  public void showTip(String msg) {
    Message message = activity.handler.obtainMessage();
    message.what = 100;
    message.obj = msg;
    message.arg1 = 1;
    activity.handler.sendMessage(message);
  }

  @Override
  public void showToast(String msg) {
    Message message = activity.handler.obtainMessage();
    message.what = 100;
    message.obj = msg;
    message.arg1 = 0;
    activity.handler.sendMessage(message);
  }

  @Override
  public void showDialog(String msg) {
  }

  @Override
  public void onNameChanged(String name) {
  }

  @Override
  public void onPowerChanged(boolean on) {
    Log.println("===on_study_finish===");
    // The learn dialog stays open when the current key's property type is 30; studyDialog is told
    // to finish either way.
    if (activity.rcController.currentKey != null && activity.rcController.currentKey.getPropertyType() != 30) {
      activity.dismissLearnDialog();
    }
    if (activity.studyDialog != null)
      activity.studyDialog.onFinish();
    // onLearnDone(false) runs only while is_learning is set.
    if (activity.is_learning)
      activity.onLearnDone(false);
  }

  @Override
  public void onEnabledChanged(boolean enabled) {
  }

  @Override
  public void onDisconnected() {
    if (activity.is_learning)
      activity.onLearnDone(false);
  }

  @Override
  public void onConnected() {
    // Connecting runs the same path as disconnecting, so either event ends a learning session in
    // progress.
    onDisconnected();
  }

  @Override
  public void onDataReceived(int status, int code, String msg, Object data) {
  }

  @Override
  public void onStatusChanged(int status, String msg) {
    // Loading is dismissed first, so the spinner closes whatever the status.
    activity.dismissLoading();
    Log.println("===status====" + status + "===msg====" + msg);
    Log.uploadLog(activity.getApplicationContext(), RCAirConActivity2.class.getName(), "空调遥控器界面", "加载遥控器按键完成", "状态：" + status + ";信息：" + msg);
    if (status == 1) {
      // Each custom key view's tag holds a decimal key index, used to look up the name the
      // controller now has for that key.
      activity.item_custom_1.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.item_custom_1.getTag(), 10)));
      activity.item_custom_2.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.item_custom_2.getTag(), 10)));
      // Power value rule: with a saved record (id > 0), isPower 1 and step 0 give 0, isPower 1
      // with any other step gives 1, and isPower not 1 gives 0; with no record the value is 1.
      // Example: id 5, isPower 1, step 3 gives 1.
      if (activity.controlRcRecord.getId() > 0) {
        Log.println("=on_load_finish=controlRcRecord.get_tag()===" + activity.controlRcRecord.getTag() + "===controlRcRecord.get_step()==" + activity.controlRcRecord.getStep());
        Log.println("==controlRcRecord.get_is_power()==" + activity.controlRcRecord.getIsPower());
        if (activity.controlRcRecord.getIsPower() == 1) {
          if (activity.controlRcRecord.getStep() == 0) {
            activity.setPowerValue((byte) 0);
          } else {
            activity.setPowerValue((byte) 1);
          }
        } else {
          activity.setPowerValue((byte) 0);
        }
      } else {
        Log.println("===power 0ff==========00000000===");
        activity.setPowerValue((byte) 1);
      }
    } else {
      // A failed load with no message falls back to the request_data_faild string.
      if (TextUtils.isEmpty(msg))
        msg = activity.getString(R.string.request_data_faild);
      activity.showDialog(msg);
    }
  }

  @Override
  public void onError(int status, String msg) {
    Log.uploadLog(activity.getApplicationContext(), RCAirConActivity2.class.getName(), "空调遥控器界面", "更新遥控器按键完成", "状态：" + status + ";信息：" + msg);
    activity.dismissLoading();
    if (status == 1) {
      activity.item_custom_1.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.item_custom_1.getTag(), 10)));
      activity.item_custom_2.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.item_custom_2.getTag(), 10)));
    } else {
      // On failure the dialog appears only when no keys are available; if the controller already
      // holds keys, the failure is silent.
      if ((activity.rcController == null) || (activity.rcController.getKeyMap() == null) || (activity.rcController.getKeyMap().size() <= 0)) {
        if (TextUtils.isEmpty(msg))
          msg = activity.getString(R.string.request_data_faild);
        activity.showDialog(msg);
      }
    }
    // Runs on success and failure alike, with the same power value rule as onStatusChanged.
    if (activity.controlRcRecord.getId() > 0) {
      Log.println("=on_load_finish=controlRcRecord.get_tag()===" + activity.controlRcRecord.getTag() + "===controlRcRecord.get_step()==" + activity.controlRcRecord.getStep());
      Log.println("==controlRcRecord.get_is_power()==" + activity.controlRcRecord.getIsPower());
      if (activity.controlRcRecord.getIsPower() == 1) {
        if (activity.controlRcRecord.getStep() == 0) {
          activity.setPowerValue((byte) 0);
        } else {
          activity.setPowerValue((byte) 1);
        }
      } else {
        activity.setPowerValue((byte) 0);
      }
    } else {
      Log.println("===power 0ff==========00000000===");
      activity.setPowerValue((byte) 1);
    }
  }

  @Override
  public void onTimeChanged(String time) {
  }
}
