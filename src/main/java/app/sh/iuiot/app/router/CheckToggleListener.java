/*
 * Flips the fragment's cloneCheck box on each click, so a tap on the bound view toggles its
 * checked state.
 */
package app.sh.iuiot.app.router;

import android.view.View;

class CheckToggleListener
    implements android.view.View.OnClickListener
{

    CheckToggleListener(StaticFragment staticfragment)
    {
        fragment = staticfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.cloneCheck.setChecked(!fragment.cloneCheck.isChecked());
    }

    final StaticFragment fragment;
}
