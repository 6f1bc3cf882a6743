/*
 * Reports a failed or empty picture scan on the UI thread with a message that depends on the scan
 * status.
 */
package app.sh.iuiot.app.playback;

class LoadErrorTask implements Runnable {
    final PicListCallback callback;
    private final int code;

    LoadErrorTask(PicListCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        if (!callback.list.isActivityGone()) {
            callback.list.dismissLoading();
            // -1 shows "load failed", 0 shows "no capture records", and -2 or -3 show "storage
            // card not found". Any other code only dismisses the loading indicator.
            switch (code) {
                case -1:
                    callback.list.showPageInfo("加载失败", -1);
                    break;
                case 0:
                    callback.list.showPageInfo("没有抓拍记录", -1);
                    break;
                case -2:
                case -3:
                    callback.list.showPageInfo("找不到存储卡", -1);
                    break;
            }
        }
    }
}
