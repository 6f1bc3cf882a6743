/*
 * Wraps org.json reads so that a missing key or a wrong type gives a fallback value instead of a
 * thrown JSONException, printing the stack trace. Scalar getters return fixed fallbacks (empty
 * string, -1, false) or a default passed in by the caller. Object and array getters return null,
 * check for null inputs first and also catch any other exception.
 */
package app.sh.iuiot.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON
{
	public static String getString(JSONObject o, String key)
	{
		String string = "";

		try
		{
			// The value is trimmed; only JSONException is caught, so a null object still throws.
			string = o.getString(key).trim();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return string;
	}

	public static int getInt(JSONObject object, String key)
	{

		// The fallback -1 cannot be told apart from a stored -1; getIntOrDefault lets the caller
		// choose another fallback.
		int result = -1;
		try
		{
			result = object.getInt(key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return result;
		}

		return result;

	}

	/**
	 * @return 默认值，如果不存在
	 */
	public static int getIntOrDefault(JSONObject object, String key, int defaultValue)
	{
		try
		{
			defaultValue = object.getInt(key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return defaultValue;

	}

	public static float getFloat(JSONObject object, String key)
	{
		float result = -1;
		try
		{
			// The double is narrowed to float, so precision beyond about seven significant digits
			// is lost.
			result = (float) object.getDouble(key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return result;
		}
		return result;

	}
	/**
	 * @return 默认值，如果不存在
	 */
	public static float getFloatOrDefault(JSONObject object, String key, float defaultValue)
	{
		try
		{
			defaultValue = (float) object.getDouble(key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return defaultValue;

	}

	public static boolean getBoolean(JSONObject object, String key)
	{
		boolean result = false;

		try
		{

			result = object.getBoolean(key);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return result;
		}
		return result;

	}

	/**
	 * @param defaultValue 不存在返回默认值
	 */
	public static boolean getBooleanOrDefault(JSONObject object, String key, boolean defaultValue)
	{
		try
		{

			defaultValue = object.getBoolean(key);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return defaultValue;

	}

	public static JSONArray getJSONArray(JSONObject object, String key)
	{
		JSONArray res = null;

		try
		{
			if (object != null)
				res = object.getJSONArray(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	public static JSONObject getJSONObjectAt(JSONArray jsonArray, int index)
	{
		JSONObject res = null;

		try
		{
			// A negative index passes this check, but getJSONObject then throws; that exception is
			// caught and the result is null.
			if (jsonArray != null && index < jsonArray.length())
				res = jsonArray.getJSONObject(index);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 从字符串构建JSONObject
	 */
	public static JSONObject parseJSONObject(String jstring)
	{
		JSONObject res = null;
		try
		{
			// Null or empty text and malformed JSON both return null, so callers must check the
			// result for null.
			if (!TextUtils.isEmpty(jstring))
				res = new JSONObject(jstring);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 从jsonobj 中取出指定的key的jsonobj
	 */
	public static JSONObject getJSONObject(JSONObject jsonobj, String key)
	{
		JSONObject res = null;
		try
		{
			if (jsonobj != null && !TextUtils.isEmpty(key))
				res = jsonobj.getJSONObject(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}


	public static int optInt(JSONObject object, String key, int defaultValue) {
		return getIntOrDefault(object, key, defaultValue);
	}
}
