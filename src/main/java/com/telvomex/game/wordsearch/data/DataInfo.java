/*
 * A string-keyed map record whose typed getters all go through getString, which turns a missing or
 * null value into "". The numeric getters parse that string and fall back to a default when
 * parsing fails. JSON input is converted recursively: objects become DataInfo, arrays become
 * DataList, and JSONObject.NULL becomes null. set with an int or long stores its decimal text,
 * which the getters parse back.
 */
package com.telvomex.game.wordsearch.data;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataInfo extends HashMap {
	public String preKey = null;

	public DataInfo() {
		// nothing
	}

	public DataInfo(String key) {
		this.preKey = key;
	}

	public DataInfo(String key, String value) {
		this.set(key, value);
	}

	public DataInfo(Map m) {
		if (m != null) {
			this.putAll(m);
		}
	}

	/**
	 * A null object or a failing key stops the copy silently, and any keys already put are kept.
	 */
	public DataInfo(JSONObject m) {
		try {

			for (Iterator<String> iter = m.keys(); iter.hasNext(); ) {
				String key = iter.next();
				Object value = m.get(key);

				put(key, fromJson(value));
			}
		} catch (Exception e) {

		}
	}

	public Map<String, Object> toMap(JSONObject object)
			throws JSONException {
		Map<String, Object> map = new DataInfo();

		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.get(key);

			map.put(key, fromJson(value));
		}
		return map;
	}

	public List toList(JSONArray array) throws JSONException {
		List list = new DataList();
		for (int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			list.add(fromJson(value));
		}
		return list;
	}

	/**
	 * Recurses through toMap and toList, so nested objects at any depth become DataInfo and arrays
	 * become DataList.
	 */
	private Object fromJson(Object json) throws JSONException {
		if (json == JSONObject.NULL) {
			return null;
		} else if (json instanceof JSONObject) {
			return toMap((JSONObject) json);
		} else if (json instanceof JSONArray) {
			return toList((JSONArray) json);
		} else {
			return json;
		}
	}

	/**
	 * Overrides HashMap.putAll, so the Map constructor and clone also convert JSON values. A key
	 * that is not a String throws ClassCastException, which is swallowed and ends the copy at that
	 * point.
	 */
	public void putAll(Map m) {
		try {

			for (Iterator iter = m.keySet().iterator(); iter.hasNext(); ) {
				String key = (String) iter.next();
				Object value = m.get(key);

				put(key, fromJson(value));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A missing key, a null value and "" all count as blank.
	 */
	public boolean isBlank(String key) {
		return getString(key).equals("");
	}

	/**
	 * DataInfo값을 JSONString으로
	 *
	 * @return JSON 문자열
	 */
	public String toJSONString() {
		return new JSONObject(this).toString();
	}

	/**
	 * NULL 값을 ""으로 주기
	 */
	public void nullToString() {
		Object value = null;

		// 데이터리스트에 ""로 값을 초기화
		Iterator it = super.keySet().iterator();
		// Putting to a key that already exists is not a structural change, so the key iteration
		// can continue without a ConcurrentModificationException.
		while (it.hasNext()) {
			Object oKey = it.next();
			value = super.get(oKey);
			if (value == null)
				super.put(oKey, "");
		}
	}

	public DataInfo clone() {
		// Makes a shallow copy through the Map constructor, so preKey is not carried over and
		// stays null.
		return new DataInfo((HashMap) super.clone());
	}

	/**
	 * Unlike putAll, copies the values as they are, with no JSON conversion and any key type.
	 */
	public void add(Map map) {
		Object value = null;

		for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
			Object oKey = it.next();
			value = map.get(oKey);
			super.put(oKey, value);
		}
	}

	// DataInfo for String JSONOBJECT
	public DataInfo getJsonObject(String key) {
		DataInfo ret = null;
		String obj = (String) super.get(key);
		try {
			// Text that is not valid JSON leaves ret null.
			ret = new DataInfo(new JSONObject(obj));
		} catch (Exception e) {

		}
		return ret;
	}

	public String getNumber(String key) {
		String ret = "";
		// A null or empty key gives "0" and a blank value gives "". Otherwise the value must be
		// numeric text: "1234567" is grouped by the default locale, for example as "1,234,567".
		if (key == null || key.equals(""))
			ret = "0";
		else if (getString(key).equals("")) {
			ret = "";
		} else {
			ret = DecimalFormat.getInstance().format(new BigDecimal(getString(key)));
		}
		return ret;
	}

	public String getString(String key) {
		Object ret = super.get(key);
		return ret != null ? ret.toString() : "";
	}

	public float getFloat(String key) {
		float ret = -1;
		try {
			// Missing or non-numeric text keeps -1. For example, "2.5" gives 2.5 and "abc" gives
			// -1.
			ret = Float.parseFloat(getString(key));
		} catch (Exception e) {

		}
		return ret;
	}

	public int getInt(String key, int defVal) {
		int ret = defVal;
		try {
			// parseInt rejects decimals, so "3.0" returns defVal, just as "" does.
			ret = Integer.parseInt(getString(key));
		} catch (Exception e) {

		}
		return ret;
	}

	public int getInt(String key) {
		return getInt(key, -1);
	}

	public long getLong(String key) {
		long ret = -1;
		try {
			ret = Long.parseLong(getString(key));
		} catch (Exception e) {

		}
		return ret;
	}

	public void set(String key, Object value) {
		super.put(key, value);
	}

	public void set(String key, int value) {
		// Stored as text, so 42 becomes "42" and getInt reads it back.
		super.put(key, value + "");
	}

	public void set(String key, long value) {
		super.put(key, value + "");
	}

	public Iterator keyIterator() {
		return super.keySet().iterator();
	}

	public void setPreKey(String key) {
		this.preKey = key;
	}

	public String toString() {
		// With preKey set, the record prints only the value under that key, or "" if the value is
		// missing.
		if (preKey == null) {
			return super.toString();
		} else {
			return getString(preKey);
		}
	}

	public Date getDate(String key, String formatStr) {
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		Date date = null;
		try {
			// Parses with the default locale. Text that does not match formatStr returns null.
			date = format.parse(getString(key));
		} catch (ParseException e) {

		}
		return date;
	}
}
