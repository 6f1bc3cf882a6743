/*
 * Press feedback for a view in FileSharingActivity3. A press fades it to alpha 0.3; a release
 * fades it back to 1.0 and asks the fragment at currentIndex, cast to BaseFileFragment, to show
 * the path text.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

class FileSharingTouchListener implements View.OnTouchListener {
    final FileSharingActivity3 activity;

    FileSharingTouchListener(FileSharingActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.alphaEffect.fadeOutTo(v, 0.3F);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.alphaEffect.fadeInTo(v, 1.0F);
            ((BaseFileFragment) activity.fragments.get(activity.currentIndex))
                    .showStatus(activity.pathView.getText().toString(),
                            activity.currentIndex);
        }
        // Returning false lets click handling continue after the fade.
        return false;
    }
}
