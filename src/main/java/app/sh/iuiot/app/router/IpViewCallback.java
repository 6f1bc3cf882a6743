/*
 * Declares three callbacks, onAccept, onCancel and onReset, for an implementing class to handle.
 */
package app.sh.iuiot.app.router;

public interface IpViewCallback {

	abstract public void onAccept();
	abstract public void onCancel();
	abstract public void onReset();
}
