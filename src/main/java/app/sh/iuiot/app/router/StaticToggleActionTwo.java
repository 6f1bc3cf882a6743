/*
 * Switchable tied to the fragment's isIpv4Selected(). isEnabled() returns it, and apply() calls
 * autoFillGateway on the gateway view only while it is true.
 */
package app.sh.iuiot.app.router;

class StaticToggleActionTwo
    implements Switchable
{

    StaticToggleActionTwo(StaticFragment staticfragment)
    {
        fragment = staticfragment;
    }

    @Override
    public void apply()
    {
        if(fragment.isIpv4Selected())
            fragment.autoFillGateway(fragment.gatewayView);
    }

    @Override
    public boolean isEnabled()
    {
        return fragment.isIpv4Selected();
    }

    final StaticFragment fragment;
}
