/*
 * Click listener for the locating button of MapLocationActivity: each click flips the activity's
 * isLocating flag, swaps the button's top icon to match, then passes the new flag to
 * activity.map.a. The icon is ic_gps_route while locating and ic_gps_route_focus otherwise.
 */
package app.sh.iuiot.app;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.R;

class GpsRouteToggleListener implements View.OnClickListener {
    final MapLocationActivity activity;

    GpsRouteToggleListener(MapLocationActivity _owner) {
        activity = _owner;
    }

    @Override
    public void onClick(View btn) {
        // The flag is flipped before anything reads it, so both the icon choice and map.a see the
        // new state.
        activity.isLocating = !activity.isLocating;
        TextView view = (TextView)btn;
        if(activity.isLocating)
        {
            Drawable topDrawable=activity.getResources().getDrawable(R.drawable.ic_gps_route);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; left at their default empty bounds the icon would draw at zero
            // size.
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            view.setCompoundDrawables(null, topDrawable, null, null);
        }
        else
        {

            Drawable topDrawable=activity.getResources().getDrawable(R.drawable.ic_gps_route_focus);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            view.setCompoundDrawables(null, topDrawable, null, null);
        }
        activity.map.a(activity.isLocating);
    }
}
