/*
 * Plain result holder whose code starts at -10 and success at true.
 */
package app.sh.iuiot.control.smarthome;

import java.util.ArrayList;

public class LoadDataResult {
	public int code = -10;
	public boolean success = true;;
	public String message = "";
	public ArrayList<?> items;
}
