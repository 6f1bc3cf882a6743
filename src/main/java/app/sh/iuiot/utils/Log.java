/*
 * Sends all console output through println to System.out, with print overloads turning each
 * primitive into its string form. Upload requests go through uploadLog, which starts a
 * LogWriterThread only when isConfirm is true and a context is given.
 */
package app.sh.iuiot.utils;

import android.content.Context;

public class Log
{
	public static void print(boolean value)
	{
		println(value + "");
	}

	public static void print(byte b)
	{

		println(b + "");
	}

	public static void print(short s)
	{

		println(s + "");
	}

	public static void print(int i)
	{

		println(i + "");
	}

	public static void print(long l)
	{

		println(l + "");
	}

	public static void print(float f)
	{

		println(f + "");
	}

	public static void print(double d)
	{

		println(d + "");
	}

	public static void print(char c)
	{

		// The char is printed as its numeric code, e.g. 'A' prints 65.
		print((int) c);
	}

	public static void println(String text)
	{
		System.out.println(text);
	}

	public static void uploadLog(Context context, String device, String moduleAndMsg, String detail, String param, boolean isConfirm)
	{
		if (isConfirm && null != context)
		{
			new LogWriterThread(context, device, moduleAndMsg, detail, param).start();
		}
	}

	public static void uploadLog(Context context, String device, String moduleAndMsg, String detail, String param)
	{
		// Passes false for isConfirm, so this overload never starts a thread, and neither do
		// report, writeOperation, record, logEvent and event, which all call it.
		uploadLog(context, device, moduleAndMsg, detail, param, false);
	}

	public static void debug(String msg)
	{
		// debug, d and info all print the same way, with no level attached.
		println(msg);
	}

	public static void d(String msg)
	{
		println(msg);
	}

	public static void info(String msg)
	{
		println(msg);
	}

	public static void report(Context context, String device, String moduleAndMsg, String detail, String param)
	{
		uploadLog(context, device, moduleAndMsg, detail, param);
	}

	public static void writeOperation(Context context, String device, String moduleAndMsg, String detail, String param)
	{
		uploadLog(context, device, moduleAndMsg, detail, param);
	}

	public static void record(Context context, String device, String moduleAndMsg, String detail, String param)
	{
		uploadLog(context, device, moduleAndMsg, detail, param);
	}

	public static void logEvent(Context context, String device, String moduleAndMsg, String detail, String param)
	{
		uploadLog(context, device, moduleAndMsg, detail, param);
	}

	public static void event(Context context, String device, String moduleAndMsg, String detail, String param)
	{
		uploadLog(context, device, moduleAndMsg, detail, param);
	}
}
