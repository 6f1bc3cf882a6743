/*
 * Finishes the owning Error activity on any click; Error is this package's class, which shadows
 * java.lang.Error.
 */
package app.sh.iuiot;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final Error activity;
    FinishClickListener(Error activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
