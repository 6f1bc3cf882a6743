/*
 * Confirmation callback that starts clearing the cache through setting.startClearCache only when
 * the dialog returns true; result must be a non-null Boolean.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class SettingConfirmCallback implements ResultCallback {
    final FileSharingSetting setting;

    SettingConfirmCallback(FileSharingSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onResult(Object result) {
        if ((Boolean) result) {
            setting.startClearCache();
        }
    }

}
