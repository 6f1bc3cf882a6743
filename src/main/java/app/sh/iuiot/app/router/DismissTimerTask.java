/*
 * Timer task that dismisses the fragment's dialog when it fires, and does nothing if the dialog
 * field is null at that moment.
 */
package app.sh.iuiot.app.router;

import java.util.TimerTask;

class DismissTimerTask extends TimerTask
{

    DismissTimerTask(StaticFragment staticfragment)
    {
        fragment = staticfragment;
    }

    @Override
    public void run()
    {
        if(fragment.dialog != null)
            fragment.dialog.dismiss();
    }

    final StaticFragment fragment;
}
