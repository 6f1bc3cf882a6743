/*
 * Dispatches splash-screen messages on AppEntraceActivity's thread. The msgShowPage code shows the
 * main page, while msgGoNext and 112 both move on to the next page.
 */
package app.sh.iuiot;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.utils.Log;

class EntranceHandler extends Handler {
    final AppEntraceActivity owner;

    EntranceHandler(AppEntraceActivity outer) {
        owner = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == owner.msgShowPage) {
            owner.showMainPage();
        } else if (msg.what == owner.msgGoNext) {
            Log.println("====go_to_next_page==00======");
            owner.goToNextPage();
        } else if (msg.what == 112) {
            owner.goToNextPage();
        }
    }
}
