/*
 * Plain result holder that starts unsuccessful, with code 0.
 */
package app.sh.iuiot.control.smarthome;

public class LoadKeyResult {
	public int code = 0;
	public boolean success = false;
	public String message = "";
	public Object key;
}
