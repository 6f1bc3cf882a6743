/*
 * Receives the check box's checked state after each click.
 */
package app.sh.iuiot.custom;

public interface CheckedCallback {
				public void onCheckedChange(boolean data);
				
			}
