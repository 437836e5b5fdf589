/*
 * Thin Gson helpers that turn a map into JSON and JSON into a bean, a map or a list, plus an
 * org.json lookup of a single field. Each call builds a new Gson. toJson, fromJson and
 * fromJsonToMap swallow errors and return null, while fromJsonToList lets Gson's exceptions
 * propagate.
 */
package com.app.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * 直接使用以下的方法转换即可
	 * JSON转转成Bean  Gson.fromJson()
	 * Bean转成JSON  Gson.toJson() 
	 */
	/**
	 * 此方法有可能返回的结果是null，需要检查
	 */
	public static String toJson(Map<?, ?> map) {
		String jsonstr = null;
		Gson gson = new Gson();
		try {
			jsonstr = gson.toJson(map);
		} catch (Exception e) {
		}

		return jsonstr;
	}

	/**
	 * 此方法有可能返回的结果是null，需要检查
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		Gson gson = new Gson();
		Object obj = null;
		try {
			obj = gson.fromJson(json, clazz);
		} catch (Exception e) {
			LogUtil.logError("jsonToBean", e.getMessage());
		}
		return (T) obj;
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> fromJsonToMap(String json) {
		HashMap<String, Object> jsonmap = null;
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the HashMap<String, Object> type argument at
		// runtime; Gson then reads JSON numbers inside it as Double.
		Type type = new TypeToken<HashMap<String, Object>>() {
		}.getType();
		try {
			jsonmap = gson.fromJson(json, type);// 组装成标准的
		} catch (Exception e) {
		}
		return jsonmap;
	}

	public static List<?> fromJsonToList(final String s, final Type type) {
		final Gson gson = new Gson();
		return (List<?>) gson.fromJson(s, type);// 组装成标准
	}

	//获取某一个字段的数值
	public static String getStringField(String json,String field){
		if ((!TextUtils.isEmpty(json))){
			// Empty or null json gives null, and a field name absent from the text gives "". A
			// parse failure, or a name that appears in the text but is not a top-level key, gives
			// null from the catch.
			if (!json.contains(field)) return "";
			String value = null;
			try {
				value = new JSONObject(json).getString(field);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return value;
		}
		return null;
	}

}
