/*
 * Progress listener for cache clearing. Result 1 marks clearing finished and shows a done message.
 * Result 0 shows the file being deleted when value is non-null. Other results are ignored.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.CacheManager;
import app.sh.iuiot.utils.Log;

class SettingCacheCallback implements CacheManager.Listener {
    final FileSharingSetting setting;

    SettingCacheCallback(FileSharingSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onResult(int result, Object value) {
        if (result == 1) {
            setting.setClearing(false);
            setting.currClear.setText("缓存清除完成");
        } else if (result == 0) {
            if (value != null) {
                // value is cast to String, so a progress value of another type throws
                // ClassCastException.
                Log.println("===delete_cache_files===file====" + (String) value);
                setting.currClear.setText("正在清除：" + (String) value);
            }
        }
    }
}
