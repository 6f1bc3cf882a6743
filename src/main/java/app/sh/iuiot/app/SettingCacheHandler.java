/*
 * Shows cache-clearing progress on the handler's thread. Message 100 with arg1 1 ends clearing and
 * shows the done text; arg1 0 shows the file named in obj.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class SettingCacheHandler extends Handler {
    final FileSharingSetting setting;

    SettingCacheHandler(FileSharingSetting setting) {
        this.setting = setting;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 100:
            if (msg.arg1 == 1) {
                setting.setClearing(false);
                setting.currClear.setText("缓存清除完成");
            } else if (msg.arg1 == 0) {
                // obj must be a String or null, or the cast throws.
                String file = (String) msg.obj;
                // A null file name clears the text instead of showing a prompt.
                setting.currClear.setText(file == null ? "" : "正在清除：" + file);
            }
            break;
        }
    }
}
