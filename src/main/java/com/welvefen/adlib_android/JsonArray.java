/*
 * A JSON array backed by an untyped ArrayList. It can be parsed from text through JsonTokener,
 * filled from a Java array or Collection with each element passed through JsonObject.wrap, or
 * built with put calls. It is read back by index with typed get methods or lenient opt variants.
 * The get methods throw a JsonException whose text comes from the messages table when an index is
 * missing or a value has the wrong type, while the opt methods return a default. Output comes from
 * write, join, toString and formatIndented, which turn each element into text with
 * JsonObject.valueToString or indentValue.
 */
package com.welvefen.adlib_android;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 数组
 */

public class JsonArray {
	/**
	 * Error message fragments, decoded once at class load; messages[0] goes before the index and a
	 * second entry after it to form each exception text.
	 */
	private static final String[] messages = {decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),decode(toChars("")),
			decode(toChars("")), decode(toChars("")),decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };

	/**
	 * Elements in order; JsonObject.NULL marks JSON nulls in the list.
	 */
	private final ArrayList values = new ArrayList();

	public JsonArray() {
	}

	/**
	 * Requires '[' first. An empty slot before a comma becomes JsonObject.NULL, either ',' or ';'
	 * separates elements, and a separator just before ']' is accepted. For example, "[,1]" yields
	 * NULL then 1, and "[1,2,]" yields two elements.
	 */
	public JsonArray(JsonTokener x) throws JsonException {
		this();
		if (x.nextClean() != '[') {
			throw x.syntaxError(messages[12]);
		}
		if (x.nextClean() != ']') {
			x.back();
			while (true) {
				if (x.nextClean() == ',') {
					x.back();
					this.values.add(JsonObject.NULL);
				} else {
					x.back();
					Object value = x.nextValue();
					this.values.add(value);
				}
				switch (x.nextClean()) {
				case ',':
				case ';':
					if (x.nextClean() == ']') {
						return;
					} else {
						x.back();
						continue;
					}
				case ']':
					return;
				default:
					throw x.syntaxError(messages[11]);
				}
			}
		}
	}

	/**
	 * Accepts only a real Java array, object or primitive, and reads each slot reflectively;
	 * anything else throws, and a null argument fails at getClass.
	 */
	public JsonArray(Object array) throws JsonException {
		this();
		if (array.getClass().isArray()) {
			int length = Array.getLength(array);
			for (int i = 0; i < length; i++) {
				put(JsonObject.wrap(Array.get(array, i)));
			}
		} else {
			throw new JsonException(messages[13]);
		}
	}

	public JsonArray(String source) throws JsonException {
		this(new JsonTokener(source));
	}

	/**
	 * A null collection leaves the array empty instead of failing.
	 */
	public JsonArray(Collection collection) {
		if (collection != null) {
			Iterator iter = collection.iterator();
			while (iter.hasNext()) {
				this.values.add(JsonObject.wrap(iter.next()));
			}
		}
	}

	/**
	 * Each char is XORed with one of five keys picked by its position mod 5, in place, and the
	 * result is interned.
	 */
	private static String decode(char[] chars) {
		int i = chars.length;
		for (int j = 0; i > j; j++) {
			char c = chars[j];

			switch (j % 5) {
			case 0:
				c = (char) (c ^ 0x2D);
				break;
			case 1:
				c = (char) (c ^ 0x1E);
				break;
			case 2:
				c = (char) (c ^ 0x58);
				break;
			case 3:
				c = (char) (c ^ 0x51);
				break;
			default:
				c = (char) (c ^ 0x7E);
			}

			chars[j] = c;
		}

		return new String(chars).intern();
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();

		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 0x7E);

		return chars;
	}

	/**
	 * Any failure from getDouble, such as a missing index or an unparsable value, yields
	 * defaultValue; optInt, optLong and optBoolean follow the same pattern.
	 */
	public double optDouble(int index, double defaultValue) {
		try {
			return getDouble(index);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public int length() {
		return this.values.size();
	}

	public int optInt(int index, int defaultValue) {
		try {
			return getInt(index);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public long optLong(int index, long defaultValue) {
		try {
			return getLong(index);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Of the appending overloads, only this one runs JsonObject.testValidity; the long, int and
	 * boolean appends store their values directly.
	 */
	public JsonArray put(double value) throws JsonException {
		Double d = new Double(value);
		JsonObject.testValidity(d);
		put(d);
		return this;
	}

	/**
	 * Overwrites an existing slot; past the end it pads with JsonObject.NULL first, so set(3, x)
	 * on a two-element array gives [e0, e1, NULL, x]. A negative index throws.
	 */
	public JsonArray set(int index, Object value) throws JsonException {
		JsonObject.testValidity(value);
		if (index < 0) {
			throw new JsonException(messages[0] + index + messages[6]);
		}
		if (index < length()) {
			this.values.set(index, value);
		} else {
			while (index != length()) {
				put(JsonObject.NULL);
			}
			put(value);
		}
		return this;
	}

	public JsonArray put(int index, Collection value) throws JsonException {
		set(index, new JsonArray(value));
		return this;
	}

	public JsonArray put(int index, Map value) throws JsonException {
		set(index, new JsonObject(value));
		return this;
	}

	public JsonArray put(long value) {
		put(new Long(value));
		return this;
	}

	/**
	 * Appends with no check; every put overload without an index ends up here.
	 */
	public JsonArray put(Object value) {
		this.values.add(value);
		return this;
	}

	public JsonArray put(Collection value) {
		put(new JsonArray(value));
		return this;
	}

	public JsonArray put(Map value) {
		put(new JsonObject(value));
		return this;
	}

	public JsonArray put(boolean value) {
		put(value ? Boolean.TRUE : Boolean.FALSE);
		return this;
	}

	/**
	 * Pairs names[i] with element i. Elements are read with opt, so names beyond this array's end
	 * pass null to JsonObject.put. Returns null when names is null or either array is empty.
	 */
	public JsonObject toJsonObject(JsonArray names) throws JsonException {
		if (names != null && names.length() != 0 && length() != 0) {
			JsonObject jo = new JsonObject();
			for (int i = 0; i < names.length(); i++) {
				jo.put(names.getString(i), opt(i));
			}
			return jo;
		} else {
			return null;
		}
	}

	/**
	 * Writes compact JSON: nested JsonObject and JsonArray values write themselves straight to the
	 * writer, other values go through JsonObject.valueToString, and IOException is rethrown as
	 * JsonException.
	 */
	public Writer write(Writer writer) throws JsonException {
		try {
			// Becomes true after the first element, so a comma goes before each later one.
			boolean i = false;
			int j = length();

			writer.write('[');
			for (int k = 0; k < j; ++k) {
				if (i)
					writer.write(',');
				
				Object value = this.values.get(k);
				
				if (value instanceof JsonObject) {
					((JsonObject)value).write(writer);
                }else  if (value instanceof JsonArray) {
                    ((JsonArray)value).write(writer);
                }else {
                	writer.write(JsonObject.valueToString(value));
                }

				i = true;
			}

			writer.write(']');

			return writer;
		} catch (IOException e) {
            throw new JsonException(e);
        }
	}

	/**
	 * An out-of-range index, or a stored Java null, throws here instead of returning null.
	 */
	public Object get(int index) throws JsonException {
		Object object = opt(index);
		if (object == null) {
			throw new JsonException(messages[0] + index + messages[6]);
		}
		return object;
	}

	public String optString(int index, String defaultValue) {
		// JsonObject.NULL yields defaultValue; any other value becomes text through its toString.
		Object object = opt(index);
		return JsonObject.NULL.equals(object) ? defaultValue
				: object.toString();
	}
	//用分隔符将元素连接成字符串
	public String join(String separator) throws JsonException {
		int length = length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i += 1) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(JsonObject.valueToString(this.values.get(i)));
		}
		return sb.toString();
	}

	public boolean optBoolean(int index, boolean defaultValue) {
		try {
			return getBoolean(index);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public JsonArray put(int index, double value) throws JsonException {
		set(index, new Double(value));
		return this;
	}

	public JsonArray put(int index, int value) throws JsonException {
		set(index, new Integer(value));
		return this;
	}

	public JsonArray put(int index, long value) throws JsonException {
		set(index, new Long(value));
		return this;
	}

	public JsonArray put(int index, boolean value) throws JsonException {
		set(index, value ? Boolean.TRUE : Boolean.FALSE);
		return this;
	}

	/**
	 * Accepts Boolean values, or strings that match messages[5] or messages[4] ignoring case;
	 * anything else throws.
	 */
	public boolean getBoolean(int index) throws JsonException {
		Object object = get(index);
		if (object.equals(Boolean.FALSE)
				|| ((object instanceof String) && ((String) object)
						.equalsIgnoreCase(messages[5]))) {
			return false;
		} else if (object.equals(Boolean.TRUE)
				|| ((object instanceof String) && ((String) object)
						.equalsIgnoreCase(messages[4]))) {
			return true;
		}
		throw new JsonException(messages[0] + index + messages[3]);
	}

	/**
	 * Numbers convert directly; any other value is cast to String and parsed, so a non-numeric
	 * string or another type lands in the catch and throws JsonException.
	 */
	public double getDouble(int index) throws JsonException {
		Object object = get(index);
		try {
			return object instanceof Number ? ((Number) object).doubleValue()
					: Double.parseDouble((String) object);
		} catch (Exception e) {
			throw new JsonException(messages[0] + index + messages[9]);
		}
	}

	/**
	 * With debugMode off, an empty array gives messages[8] and a single element stays inline at
	 * the current indent before ']'. Otherwise each element goes on its own line, indented by
	 * indent plus indentFactor spaces and separated by messages[7], and the closing ']' follows a
	 * newline and indent spaces. For example, factor 2 at indent 0 puts two spaces before each
	 * element.
	 */
	String formatIndented(int indentFactor, int indent) throws JsonException {
		boolean debug = SqliteOpenHelper.debugMode;	
		
		int len = length();
		if (len == 0) {
			return messages[8];
		}
		StringBuffer sb = new StringBuffer("");
		if (len == 1) {
			sb.append(JsonObject.indentValue(this.values.get(0), indentFactor,
					indent));
			if (!debug)
				 return sb.append(']').toString();
		}
		int newindent = indent + indentFactor;
		sb.append('\n');
		if (!debug){
			for (int i = 0; i < len; i += 1) {
				if (i > 0) {
					sb.append(messages[7]);
				}
				for (int j = 0; j < newindent; j += 1) {
					sb.append(' ');
				}
				sb.append(JsonObject.indentValue(this.values.get(i), indentFactor,
						newindent));
			}
			sb.append('\n');
			for (int i = 0; i < indent; i += 1) {  
				sb.append(' ');
			}	
		}
			return sb.append(']').toString();
	}

	/**
	 * Number values are narrowed by intValue, so 2.9 gives 2; strings must parse as a plain int.
	 */
	public int getInt(int index) throws JsonException {
		Object object = get(index);
		try {
			return object instanceof Number ? ((Number) object).intValue()
					: Integer.parseInt((String) object);
		} catch (Exception e) {
			throw new JsonException(messages[0] + index + messages[9]);
		}
	}

	public JsonArray getJsonArray(int index) throws JsonException {
		Object object = get(index);
		if (object instanceof JsonArray) {
			return (JsonArray) object;
		}
		throw new JsonException(messages[0] + index + messages[1]);
	}

	public JsonObject getJsonObject(int index) throws JsonException {
		Object object = get(index);
		if (object instanceof JsonObject) {
			return (JsonObject) object;
		}
		throw new JsonException(messages[0] + index + messages[10]);
	}

	public long getLong(int index) throws JsonException {
		Object object = get(index);
		try {
			return object instanceof Number ? ((Number) object).longValue()
					: Long.parseLong((String) object);
		} catch (Exception e) {
			throw new JsonException(messages[0] + index + messages[9]);
		}
	}

	/**
	 * Only an actual String is returned; numbers and other values are not converted and throw.
	 */
	public String getString(int index) throws JsonException {
		Object object = get(index);
		if (object instanceof String) {
			return (String) object;
		}
		throw new JsonException(messages[0] + index + messages[2]);
	}

	public boolean isNull(int index) {
		return JsonObject.NULL.equals(opt(index));
	}

	/**
	 * Bounds-checked read that most readers here build on: any index outside 0 to length minus 1
	 * gives null instead of throwing.
	 */
	public Object opt(int index) {
		return (index < 0 || index >= length()) ? null : this.values.get(index);
	}

	public boolean optBoolean(int index) {
		return optBoolean(index, false);
	}

	/**
	 * NaN as the default lets callers tell a missing or bad value apart from any real number.
	 */
	public double optDouble(int index) {
		return optDouble(index, Double.NaN);
	}

	public int optInt(int index) {
		return optInt(index, 0);
	}

	public JsonArray optJsonArray(int index) {
		Object o = opt(index);
		return o instanceof JsonArray ? (JsonArray) o : null;
	}

	public JsonObject optJsonObject(int index) {
		Object o = opt(index);
		return o instanceof JsonObject ? (JsonObject) o : null;
	}

	public long optLong(int index) {
		return optLong(index, 0L);
	}

	public String optString(int index) {
		return optString(index, "");
	}

	public JsonArray put(int value) {
		put(new Integer(value));
		return this;
	}

	/**
	 * The index must be in range, because ArrayList.remove throws IndexOutOfBoundsException
	 * otherwise.
	 */
	public Object remove(int index) {
		Object o = opt(index);
		this.values.remove(index);
		return o;
	}

	public String toIndentedString(int indentFactor) throws JsonException {
		return formatIndented(indentFactor, 0);
	}

	@Override
	public String toString() {
		// Any exception from join yields null instead of propagating.
		try {
			return new StringBuilder(String.valueOf('[')).append(join(""))
					.append(']').toString();
		} catch (Exception e) {
			return null;
		}

	}
}
