package com.baidu.guidebook.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************************************************************
 *	Json Helper class
 *
 *	通过索引名和索引距离读取Json中包含的对象，数组，字符串，布尔量，long,int,double，
 *		出错时返回对应类型的错误常量
 *
 */

public final class JsonHelper {
	private static final String TAG = "JsonHelper";

	/**
	 * Fallbacks for a null container, a missing key or a type mismatch. Callers cannot tell them
	 * apart from a stored false or 0.
	 */
	public static final boolean ERROR_BOOLEAN = false;
	public static final int ERROR_INTEGER = 0;
	public static final double ERROR_DOUBLE = 0.0;

	/**
	 * Get Json Array Length
	 * @param jsonArray JsonArray object
	 * @return length of the array, 0 if the array is null
	 */
	public static int getArrayLength(JSONArray jsonArray) {
		return jsonArray != null ? jsonArray.length() : 0;
	}

	/**
	 * Get Json Array boolean
	 * @param jsonArray JsonArray object
	 * @param index index in the array
	 * @return value at the index
	 */
	public static boolean getBoolFromArray(JSONArray jsonArray, final int index) {
		try {
			// isNull is true for an index out of range or a JSON null, so both return the fallback
			// without an exception.
			if (null != jsonArray && !jsonArray.isNull(index)) {
				return jsonArray.getBoolean(index);
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return ERROR_BOOLEAN;
	}

	/**
	 * Get Json boolean
	 * @param jsonObject JsonObject object
	 * @param key work field name
	 * @return value of data object key/value
	 */
	public static boolean getBoolean(JSONObject jsonObject, final String key) {
		try {
			if (null != jsonObject) {
				// has is true for a key that holds JSON null; getBoolean then throws and false is
				// returned.
				if (jsonObject.has(key)) {
					return jsonObject.getBoolean(key);
				}
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return ERROR_BOOLEAN;
	}

	public static double getDouble(JSONObject jsonObject, final String key) {
		try {
			if (null != jsonObject) {
				if (jsonObject.has(key)) {
					// Numeric strings such as "2.5" are parsed; any other string falls back to
					// 0.0.
					return jsonObject.getDouble(key);
				}
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return ERROR_DOUBLE;
	}

	/**
	 * Get Json data integer
	 * @param jsonObject JsonObject object
	 * @param key work field name
	 * @return value of data object key/value
	 */
	public static int getInt(JSONObject jsonObject, final String key) {
		try {
			if (null != jsonObject) {
				if (jsonObject.has(key)) {
					// getInt truncates doubles, so 3.9 gives 3, and it parses numeric strings.
					return jsonObject.getInt(key);
				}
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return ERROR_INTEGER;
	}

	public static int getIntFromArray(JSONArray jsonArray,
			final int index) {
		try {
			if (null != jsonArray && !jsonArray.isNull(index)) {
				return jsonArray.getInt(index);
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return ERROR_INTEGER;
	}

	/**
	 * Get Json data array
	 * @param jsonObject JsonObject object
	 * @param key work field name
	 * @return value of data object key/value
	 */
	public static JSONArray getJSONArray(JSONObject jsonObject, final String key) {
		try {
			// A missing key gives null, not an empty array; getArrayLength treats that null as
			// length 0.
			if (null != jsonObject && jsonObject.has(key)) {
				return jsonObject.getJSONArray(key);
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return null;
	}

	/**
	 * Get Json data array object
	 * @param jsonArray JsonArray object
	 * @param index index in the array
	 * @return value at the index
	 */
	public static JSONObject getJSONObject(JSONArray jsonArray, final int index) {
		try {
			if (null != jsonArray && !jsonArray.isNull(index)) {
				return jsonArray.getJSONObject(index);
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return null;
	}

	/**
	 * Get Json data object
	 * @param jsonObject JsonObject object
	 * @param key work field name
	 * @return value of data object key/value
	 */
	public static JSONObject getJSONObject(JSONObject jsonObject, final String key) {
		// Null when the container is null, the key is missing or the value is not an object.
		JSONObject object = null;
		try	{
			if(null != jsonObject) {
				if (jsonObject.has(key)) {
					final String json = jsonObject.toString();
					// skip keys that hold an empty array
					if (json.contains(key) && json.contains(key + ":[]")) {
						;
					} else {
						object = jsonObject.getJSONObject(key);
					}
				}
			}
        } catch (JSONException e) {
        	LogUtil.v(e.getMessage());
        }
		return object;
	}

	/**
	 * Get Json long data
	 * @param jsonObject JsonObject object
	 * @param key work field name
	 * @return value of data object key/value
	 */
	public static long getLong(JSONObject jsonObject, final String key) {
		try {
			if (null != jsonObject) {
				if (jsonObject.has(key)) {
					// A missing or non-numeric value gives 0L, the same as a stored zero.
					return jsonObject.getLong(key);
				}
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return 0L;
	}

	/**
	 * Get Json data string
	 * @param jsonArray JsonArray Object
	 * @param index index in the array
	 * @return value at the index
	 */
	public static String getStringFromArray(JSONArray jsonArray,
			final int index) {
		try {
			// An index out of range or a JSON null returns null without an exception.
			if (null != jsonArray && !jsonArray.isNull(index)) {
				String data = jsonArray.getString(index);
				return data.equals(JSONObject.NULL) ? null : data;
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return null;
	}

	/**
	 * Get Json data string
	 * @param jsonObject JsonObject object
	 * @param key work field name
	 * @return value of data object key/value
	 */
	public static String getString(JSONObject jsonObject, final String key) {
		try {
			if (null != jsonObject) {
				if (jsonObject.has(key)) {
					// Numbers and booleans come back as text, so 12 gives "12".
					String data = jsonObject.getString(key);
					return data.equals(JSONObject.NULL) ? null : data;
				}
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return null;
	}

	/**
	 * 读出json数据
	 *
	 * @param func_data 需要解析的json数据以参数形式传递进来
	 * @return 返回JSONObject，为空或解析失败时返回null
	 */
	public static JSONObject loadJSON(final String func_data) {
		try {
			// Null or empty input returns null without parsing; malformed text also returns null.
			if (func_data != null && func_data.length() != 0) {
				return new JSONObject(func_data);
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "Exception : "+e.getMessage());
		}
		return null;
	}

}
