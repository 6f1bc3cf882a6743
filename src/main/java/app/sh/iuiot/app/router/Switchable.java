/*
 * Contract pairing an action, apply(), with a state query, isEnabled(), for implementers to
 * define.
 */
package app.sh.iuiot.app.router;

public interface Switchable
{

    abstract void apply();

    abstract boolean isEnabled();
}
