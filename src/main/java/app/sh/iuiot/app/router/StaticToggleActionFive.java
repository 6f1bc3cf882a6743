/*
 * Switchable whose isEnabled() returns the fragment's isIpv4Selected() at each call. Its apply()
 * has no effect.
 */
package app.sh.iuiot.app.router;

class StaticToggleActionFive
    implements Switchable
{

    StaticToggleActionFive(StaticFragment staticfragment)
    {
        fragment = staticfragment;
    }

    @Override
    public void apply()
    {
    }

    @Override
    public boolean isEnabled()
    {
        return fragment.isIpv4Selected();
    }

    final StaticFragment fragment;
}
