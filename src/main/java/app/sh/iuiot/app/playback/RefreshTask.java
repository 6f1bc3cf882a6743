/*
 * Dismisses the loading indicator and redraws the picture grid, unless the activity is already
 * gone.
 */
package app.sh.iuiot.app.playback;

class RefreshTask implements Runnable {
    final PicListCallback callback;

    RefreshTask(PicListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.list.isActivityGone()) {
            callback.list.dismissLoading();
            callback.list.refreshGrid();
        }
    }
}
