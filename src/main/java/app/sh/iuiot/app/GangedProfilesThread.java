/*
 * Walks the linkage's action list, writes one object per selected action into a hand-built array
 * string, and posts that string with a flag that says whether any action was chosen.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

import org.json.JSONObject;

/**
 * Builds the selected actions as JSON off the main thread and hands the result to gangedHandler as
 * message 258.
 */
class GangedProfilesThread extends Thread {
    final GangedActivity2 activity;

    GangedProfilesThread(GangedActivity2 gangedActivity2) {
        this.activity = gangedActivity2;
    }

    @Override
    public void run() {
        // Builds a JSON array of the selected actions and posts it to the activity
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        int count = 0;
        for (int i = 0; i < this.activity.ganged.getActionCount(); i++) {
            ProfilesAction temp = this.activity.ganged.getActions().get(i);
            // Null and unselected actions are skipped, so count can end up below getActionCount.
            if (temp != null && temp.isSelected()) {
                buffer.append("{");
                // Numbers are written as quoted strings, for example "device_type":"3". Only the
                // free-text fields go through JSONObject.quote, which escapes quotes and
                // backslashes.
                buffer.append("\"device_type\":\"" + temp.getDeviceType() + "\",");
                buffer.append("\"device_id\":\"" + temp.getDeviceId() + "\",");
                buffer.append("\"action\":\"" + temp.getAction() + "\",");
                buffer.append("\"addition_0\":\"" + temp.getAddition0() + "\",");
                // String.valueOf turns a null value into the text "null" before quoting.
                buffer.append("\"addition_1\":" + JSONObject.quote(String.valueOf(temp.getAddition1())) + ",");
                buffer.append("\"relative_time\":\"" + temp.getRelativeTime() + "\",");
                buffer.append("\"device_name\":" + JSONObject.quote(String.valueOf(temp.getDeviceName())) + ",");
                buffer.append("\"action_name\":" + JSONObject.quote(temp.getActionName()) + ",");
                buffer.append("\"relative_time_1\":\"" + temp.getRelativeTime1() + "\",");
                buffer.append("\"relative_time_2\":\"" + temp.getRelativeTime2() + "\",");
                // The mask keeps the low 8 bits, so -1 is sent as 255.
                buffer.append("\"ir_type\":\"" + (temp.getIrType() & 255) + "\"");
                buffer.append("},");
                count++;
            }
        }
        // Each object ends in a comma, so the last character is cut off. With nothing selected
        // this yields "[", and the line below makes it "[]".
        String value = count > 0 ? buffer.substring(0, buffer.length() - 1) : "[";

        value = new StringBuilder(String.valueOf(value)).append("]").toString();
        if (!this.activity.isHandlerMissing()) {
            int hasActions;
            Message msg = this.activity.gangedHandler.obtainMessage();
            msg.what = 258;
            // GangedSaveCallback also sends what 258, with the save status in arg1; here arg1 is
            // the fixed 10000.
            msg.arg1 = 10000;
            if (count > 0) {
                hasActions = 1;
            } else {
                hasActions = 0;
            }
            msg.arg2 = hasActions;
            msg.obj = value;
            if (!this.activity.isHandlerMissing()) {
                this.activity.gangedHandler.sendMessage(msg);
            }
        }
    }
}
