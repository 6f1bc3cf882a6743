/*
 * Timer task that moves the curtain's fromValue 5 units toward toValue on each run and copies it
 * into position, clamped to 0..100. It then posts message 50 so CurtainHandler redraws on its own
 * thread.
 */
package app.sh.iuiot.custom;

import java.util.TimerTask;

class CurtainAnimTask extends TimerTask {
    final CurtainControlView curtainView;

    CurtainAnimTask(CurtainControlView curtainView) {
        this.curtainView = curtainView;
    }

    @Override
    public void run() {
        // Locking the CurtainControlView class object keeps the three values consistent with any
        // other code that holds the same lock.
        synchronized (CurtainControlView.class) {
            if (curtainView.fromValue < curtainView.toValue) {
                curtainView.fromValue += 5d;
                if (curtainView.fromValue >= curtainView.toValue) {
                    curtainView.stopAnimation();
                }
            } else if (curtainView.fromValue > curtainView.toValue) {
                curtainView.fromValue -= 5d;
                if (curtainView.fromValue <= curtainView.toValue) {
                    curtainView.stopAnimation();
                }
            }
            // Position can pass toValue by less than 5: moving from 30 to 42 gives 35, 40, then
            // 45, and the animation stops there.
            curtainView.position = curtainView.fromValue;
            System.out.println("=====_currVal===" + curtainView.position + "===_fromVal==" + curtainView.fromValue
                    + "==_toVal=" + curtainView.toValue);
            if (curtainView.position < 0) {
                curtainView.position = 0;
            }
            if (curtainView.position > 100) {
                curtainView.position = 100;
            }
            if (curtainView.position == curtainView.toValue) {
                curtainView.stopAnimation();
            }
        }
        // Sent after the lock is released and also on the stopping tick, so the final position is
        // drawn.
        curtainView.handler.sendEmptyMessage(50);

    }
}
