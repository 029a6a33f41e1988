/*
 * Parses JSON text held in a String, moving a single cursor index over it. nextValue skips blanks,
 * looks at the first char, and dispatches to string, object or array parsing. Anything else is
 * collected as an unquoted token and converted by toValue. JsonArray is handed this tokener and
 * reads from the same cursor, and syntax errors report that index. The parser is lenient: it
 * accepts single quotes, ';' between members, a trailing separator before '}', and bare words.
 */
package com.welvefen.adlib_android;

/**
 * Reads JSON text character by character for JsonArray and JsonObject.
 */
public class JsonTokener {
	private final String source;
	private int index;

	public JsonTokener(String source) {
		this.source = source;
		this.index = 0;
	}

	// reads one character; past the end it reads 0
	private char read() {
		// The index moves forward even past the end, so back() after an end-of-text read still
		// leaves the cursor at or past the end, where reads give 0 again.
		char c = this.index < this.source.length() ? this.source.charAt(this.index) : 0;
		this.index++;
		return c;
	}

	// steps back one character, so that the next read gives it again
	public void back() {
		if (this.index > 0) {
			this.index--;
		}
	}

	public char nextClean() {
		while (true) {
			char c = read();
			// Every char up to and including the space (tabs, newlines, other control chars) is
			// skipped. A 0 means the end of the text.
			if (c == 0 || c > ' ') {
				return c;
			}
		}
	}

	public JsonException syntaxError(String message) {
		return new JsonException(message + " at " + this.index);
	}

	public Object nextValue() throws JsonException {
		char c = nextClean();
		switch (c) {
		case '"':
		case '\'':
			return nextString(c);
		case '{':
			return nextObject();
		case '[':
			// Steps back so that JsonArray reads the '[' itself.
			back();
			return new JsonArray(this);
		}
		StringBuffer sb = new StringBuffer();
		// An unquoted token stops at a control char or at any of the listed punctuation chars. For
		// "12," it collects "12", and back() leaves ',' for the caller.
		while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
			sb.append(c);
			c = read();
		}
		back();
		String text = sb.toString().trim();
		if (text.length() == 0) {
			throw syntaxError("Missing value");
		}
		return toValue(text);
	}

	private String nextString(char quote) throws JsonException {
		StringBuffer sb = new StringBuffer();
		while (true) {
			char c = read();
			switch (c) {
			case 0:
			case '\n':
			case '\r':
				throw syntaxError("Unterminated string");
			case '\\':
				c = read();
				switch (c) {
				case 'b':
					sb.append('\b');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 'u':
					if (this.index + 4 > this.source.length()) {
						throw syntaxError("Unterminated escape");
					}
					try {
						sb.append((char) Integer.parseInt(this.source.substring(this.index, this.index + 4), 16));
					} catch (NumberFormatException e) {
						throw syntaxError("Illegal escape");
					}
					this.index += 4;
					break;
				case '"':
				case '\'':
				case '\\':
				case '/':
					sb.append(c);
					break;
				default:
					throw syntaxError("Illegal escape");
				}
				break;
			default:
				if (c == quote) {
					return sb.toString();
				}
				sb.append(c);
			}
		}
	}

	// the '{' is read already
	private JsonObject nextObject() throws JsonException {
		JsonObject object = new JsonObject();
		// "{}" returns an empty object at once. Otherwise back() leaves the key's first char to be
		// read.
		if (nextClean() == '}') {
			return object;
		}
		back();
		while (true) {
			if (nextClean() == 0) {
				throw syntaxError("A JSON object text must end with '}'");
			}
			back();
			// A key may be any value and is turned into text, so a bare 1 becomes the key "1".
			String key = nextValue().toString();
			if (nextClean() != ':') {
				throw syntaxError("Expected a ':' after a key");
			}
			object.put(key, nextValue());
			switch (nextClean()) {
			case ',':
			case ';':
				// A ',' or ';' followed directly by '}' also ends the object.
				if (nextClean() == '}') {
					return object;
				}
				back();
				break;
			case '}':
				return object;
			default:
				throw syntaxError("Expected a ',' or '}'");
			}
		}
	}

	private static Object toValue(String text) {
		if (text.equalsIgnoreCase("true")) {
			return Boolean.TRUE;
		}
		if (text.equalsIgnoreCase("false")) {
			return Boolean.FALSE;
		}
		if (text.equalsIgnoreCase("null")) {
			return JsonObject.NULL;
		}
		char first = text.charAt(0);
		if ((first >= '0' && first <= '9') || first == '-' || first == '.') {
			try {
				// Text with no '.', 'e' or 'E' goes through Long: "42" gives Integer 42 and
				// "3000000000" gives a Long. "1.5" gives a Double. A token that fails to parse,
				// such as "-" alone, falls through and is kept as text.
				if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
					long value = Long.parseLong(text);
					if (value == (int) value) {
						return Integer.valueOf((int) value);
					}
					return Long.valueOf(value);
				}
				return Double.valueOf(text);
			} catch (NumberFormatException e) {
				// not a number: kept as text
			}
		}
		return text;
	}
}
