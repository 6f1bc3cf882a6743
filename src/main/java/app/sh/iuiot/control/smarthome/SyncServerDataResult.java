/*
 * Holds a sync reply's result code, message, extra map and record list.
 */
package app.sh.iuiot.control.smarthome;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncServerDataResult
{
	public int resultCode;
	public String message;

	public HashMap<?, ?> extras;
	public ArrayList<?> records;
}
