/*
 * Touch handler for the sweeper remote's keys. On press and release it swaps the direction and OK
 * images between focused and faded icons, and hands the definition and sweeper keys to
 * on_action_down and on_action_up. While studying with a focused key it swallows every touch;
 * otherwise it returns false so the click and long-click listeners on the same view still get the
 * event.
 */
package app.sh.iuiot.app.smarthome;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.R;

class SweeperTouchListener implements View.OnTouchListener {
    final RCSweeperActivity activity;

    SweeperTouchListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // focusedId of -1 counts as no focused key; only with studying true and a focused key is
        // the touch consumed, which blocks clicks and long presses during study.
        if (activity.studying && activity.focusedId != -1) {
            return true;
        }
        // Not set to true below, so every touch outside the study case reaches the view's other
        // listeners.
        boolean hasConsumed = false;
        switch (event.getAction()) {
            // On press each arrow takes its own index into focusIcons (right 6, left 5, up 3, down
            // 4), while OK uses a fixed drawable.
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.ic_right:
                        activity.rightView.setImageResource(activity.rcController.focusIcons[6]);
                        break;
                    case R.id.ic_left:
                        activity.leftView.setImageResource(activity.rcController.focusIcons[5]);
                        break;
                    case R.id.ic_up:
                        activity.upView.setImageResource(activity.rcController.focusIcons[3]);
                        break;
                    case R.id.ic_ok:
                        activity.okView.setImageResource(R.drawable.ic_stop_focus);
                        break;
                    case R.id.ic_down:
                        activity.downView.setImageResource(activity.rcController.focusIcons[4]);
                        break;
                    case R.id.tv_definition1:
                    case R.id.tv_definition2:
                    case R.id.tv_definition3:
                    case R.id.ic_sweeper_auto:
                    case R.id.ic_sweeper_vacuum:
                    case R.id.ic_sweeper_rotate:
                    case R.id.ic_sweeper_charge:
                    case R.id.ic_sweeper_random:
                    case R.id.ic_sweeper_wall:
                    case R.id.ic_sweeper_zz:

                        activity.on_action_down(view);
                        break;

                }

                break;
            // Cancel is handled like release, so an image pressed by a touch that slides away or
            // is interrupted still returns to its faded icon.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.ic_right:
                        // fadeIcons uses the same indices as focusIcons, so each arrow returns to
                        // its matching faded image.
                        activity.rightView.setImageResource(activity.rcController.fadeIcons[6]);
                        break;
                    case R.id.ic_left:
                        activity.leftView.setImageResource(activity.rcController.fadeIcons[5]);
                        break;
                    case R.id.ic_up:
                        activity.upView.setImageResource(activity.rcController.fadeIcons[3]);
                        break;
                    case R.id.ic_ok:
                        activity.okView.setImageResource(R.drawable.ic_stop_fade);
                        break;
                    case R.id.ic_down:
                        activity.downView.setImageResource(activity.rcController.fadeIcons[4]);
                        break;
                    case R.id.tv_definition1:
                    case R.id.tv_definition2:
                    case R.id.tv_definition3:
                    case R.id.ic_sweeper_auto:
                    case R.id.ic_sweeper_vacuum:
                    case R.id.ic_sweeper_rotate:
                    case R.id.ic_sweeper_charge:
                    case R.id.ic_sweeper_random:
                    case R.id.ic_sweeper_wall:
                    case R.id.ic_sweeper_zz:
                        activity.on_action_up(view);
                        break;
                }
                break;

        }
        return hasConsumed;
    }

}
