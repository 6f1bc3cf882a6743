/*
 * Enables or disables the MAC row as its switch changes. When checked, the row becomes clickable,
 * its label and value take the normal router color, and the value is filled from
 * Utils.getWifiMacAddress. When unchecked, the row stops being clickable and both texts turn dark
 * gray.
 */
package app.sh.iuiot.app.router;

import android.widget.CompoundButton;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class WanTypeSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    WanTypeSwitchListener(StaticFragment staticfragment)
    {
        fragment = staticfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
        {
            fragment.macLayout.setClickable(true);
            fragment.macView.setTextColor(fragment.getResources().getColor(R.color.router_normal_color));
            fragment.macLabelView.setTextColor(fragment.getResources().getColor(R.color.router_normal_color));
            fragment.macView.setText(Utils.getWifiMacAddress(fragment.getActivity()));
        } else
        {
            // Unchecking leaves the shown MAC text as it was; only its color and clickability
            // change.
            fragment.macLayout.setClickable(false);
            fragment.macView.setTextColor(fragment.getResources().getColor(android.R.color.darker_gray));
            fragment.macLabelView.setTextColor(fragment.getResources().getColor(android.R.color.darker_gray));
        }
    }

    final StaticFragment fragment;
}
