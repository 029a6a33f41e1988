// Stand-in for the ad service's JSON object: plain, called members only.
package com.welvefen.adlib_android;

import org.json.JSONObject;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonObject {
	public static final Object NULL = new Object() {
		@Override
		public boolean equals(Object o) {
			return o == null || o == this;
		}

		@Override
		public String toString() {
			return "null";
		}
	};

	private final HashMap<String, Object> map = new HashMap<String, Object>();

	public JsonObject() {
	}

	public JsonObject(Map map) {
		if (map != null) {
			this.map.putAll(map);
		}
	}

	public JsonObject(String source) throws JsonException {
		this.map.putAll(((JsonObject) new JsonTokener(source).nextValue()).map);
	}

	public static Object wrap(Object value) {
		return value == null ? NULL : value;
	}

	public static void testValidity(Object value) throws JsonException {
	}

	public static String valueToString(Object value) {
		if (NULL.equals(value)) {
			return "null";
		}
		if (value instanceof String) {
			return JSONObject.quote((String) value);
		}
		return value.toString();
	}

	static String indentValue(Object value, int indentFactor, int indent) {
		return valueToString(value);
	}

	public JsonObject put(String name, Object value) {
		this.map.put(name, value);
		return this;
	}

	public JsonObject putInt(String name, int value) {
		return put(name, Integer.valueOf(value));
	}

	public JsonObject putBoolean(String name, boolean value) {
		return put(name, Boolean.valueOf(value));
	}

	public Object get(String name) {
		return this.map.get(name);
	}

	public boolean has(String name) {
		return this.map.containsKey(name);
	}

	public String getString(String name) throws JsonException {
		Object value = this.map.get(name);
		if (value instanceof String) {
			return (String) value;
		}
		throw new JsonException(name);
	}

	public Object remove(String name) {
		return this.map.remove(name);
	}

	public int length() {
		return this.map.size();
	}

	public Writer write(Writer writer) throws JsonException {
		try {
			writer.write(toString());
			return writer;
		} catch (IOException e) {
			throw new JsonException(e);
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		Iterator<String> keys = this.map.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(valueToString(key)).append(':').append(valueToString(this.map.get(key)));
		}
		return sb.append('}').toString();
	}
}
