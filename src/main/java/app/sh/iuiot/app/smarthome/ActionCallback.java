/*
 * Callback with a single method that signals an action has finished; it carries no result.
 */
package app.sh.iuiot.app.smarthome;

public interface ActionCallback {
	public void onCompleted();
}
