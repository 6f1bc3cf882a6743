/*
 * Each tick advances the spinner's start angle by 20, wrapping 340 to 0, and requests a redraw
 * that is allowed from the timer thread.
 */
package app.sh.iuiot.custom;

import java.util.TimerTask;

class LoadingTask extends TimerTask {
        final LoadingView loadingView;

        LoadingTask(LoadingView loadingView) {
            this.loadingView = loadingView;
        }

        @Override
        public void run() {
            loadingView.startAngle = (loadingView.startAngle + 20) % 360;
            loadingView.postInvalidate();
        }

    }
