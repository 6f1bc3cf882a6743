/*
 * Reads the result of saving the prevention state and hands it to PreventionStatusRunnable on the
 * UI thread, unless the page is closing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONObject;

class PreventionSaveCallback implements NetClient.ResultCallback {
    final SweeperDetail detail;

    PreventionSaveCallback(SweeperDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onResult(int status, String msg) {
        System.out.println("save_prevention onFinish() status=" + status + ";msg=" + msg);
        int result_status = status;

        // Only a transport status of 1 is refined from the body, using its "status" field:
        // {"status":3} gives 3, an unparsed body gives -1 and any exception gives 0. Other
        // transport statuses pass through.
        if (status == 1) {
            try {
                JSONObject root = JSON.parseJSONObject(msg);
                if (root != null) {
                    result_status = root.getInt("status");
                } else {
                    result_status = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result_status = 0;
            }
        }

        if (!detail.isClosing())
            detail.runOnUiThread(new PreventionStatusRunnable(this, result_status));
    }
}
