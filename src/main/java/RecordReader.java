/*
 * Parses JSON text into Record, RecordList, String, Integer, Double and Boolean values by
 * recursive descent over one cursor, pos, which every method shares and moves forward. readAll
 * checks the opening character and that only whitespace follows the value. readValue picks a
 * branch from the first non-space character and calls itself for nested objects and arrays. take,
 * expect and skipSpace step pos past whitespace and punctuation. Each error is built by error,
 * which reports the current pos, so a branch that moves pos back first does so to make the message
 * point at the bad value.
 */
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the JSON text of records and lists, one value at a time from pos.
 */
final class RecordReader {
	private String text;
	/**
	 * Index of the next unread character; it only moves back where an error is about to be
	 * reported.
	 */
	private int pos = 0;

	RecordReader(String text) {
		this.text = text;
	}

	/**
	 * Reads the whole text as one record ('{') or list ('['), with nothing but spaces after it.
	 */
	Object readAll(char open) throws RecordException {
		skipSpace();
		// The opening character is checked here rather than left to readValue, so the Record
		// constructor given "[]" throws a RecordException instead of failing on the cast.
		if (pos >= text.length() || text.charAt(pos) != open) {
			throw error("Expected '" + open + "'");
		}
		Object value = readValue();
		skipSpace();
		if (pos < text.length()) {
			throw error("Unexpected text");
		}
		return value;
	}

	private Object readValue() throws RecordException {
		skipSpace();
		if (pos >= text.length()) {
			throw error("Unexpected end of text");
		}
		int start = pos;
		char c = text.charAt(pos);

		if (c == '{') {
			Hashtable fields = new Hashtable();
			pos++;
			// An empty object is handled before the loop, because the loop demands a key; a
			// trailing comma, as in {"a": 1,}, still fails at the key check.
			if (!take('}')) {
				do {
					skipSpace();
					if (pos >= text.length() || text.charAt(pos) != '"') {
						throw error("Expected a key");
					}
					String key = readString();
					expect(':');
					Object value = readValue();
					// A null value leaves the key out, so getValue later gives null just as for an
					// absent key.
					if (value != null) {
						fields.put(key, value);
					}
				} while (take(','));
				expect('}');
			}
			// The text runs from the opening brace to just past the closing one, so " {} " inside
			// a record keeps "{}" as its text.
			return new Record(fields, text.substring(start, pos));
		}

		if (c == '[') {
			Vector items = new Vector();
			pos++;
			if (!take(']')) {
				do {
					// Unlike in a record, null in a list is stored as a null element.
					items.addElement(readValue());
				} while (take(','));
				expect(']');
			}
			return new RecordList(items, text.substring(start, pos));
		}

		if (c == '"') {
			return readString();
		}

		// a number, true, false or null runs up to the next delimiter
		while (pos < text.length() && ",:{}[]\" \t\r\n".indexOf(text.charAt(pos)) == -1) {
			pos++;
		}
		String word = text.substring(start, pos);
		if (word.equals("true")) {
			return Boolean.TRUE;
		} else if (word.equals("false")) {
			return Boolean.FALSE;
		} else if (word.equals("null")) {
			return null;
		}
		try {
			// Only a word with no '.', 'e' or 'E' is read as an Integer: "-12" gives Integer -12
			// and "2.5" gives Double 2.5. A whole number beyond int range makes parseInt throw, so
			// it is reported as an unknown value.
			if (word.indexOf('.') == -1 && word.indexOf('e') == -1 && word.indexOf('E') == -1) {
				return new Integer(Integer.parseInt(word));
			}
			return new Double(Double.parseDouble(word));
		} catch (NumberFormatException e) {
			// pos goes back to the start of the word so the message names where the value begins;
			// for {"a": tru} that is "Unknown value at 6".
			pos = start;
			throw error("Unknown value");
		}
	}

	/**
	 * Reads a quoted string at pos, with its backslash escapes.
	 */
	private String readString() throws RecordException {
		StringBuffer buf = new StringBuffer();
		// Steps over the opening quote; callers only come here with pos on a '"'.
		pos++;
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '"') {
				return buf.toString();
			}
			if (c != '\\') {
				buf.append(c);
				continue;
			}
			// A backslash as the last character ends the loop and is reported as an unterminated
			// string.
			if (pos >= text.length()) {
				break;
			}
			c = text.charAt(pos++);
			switch (c) {
			case '"':
			case '\\':
			case '/':
				buf.append(c);
				break;
			case 'b':
				buf.append('\b');
				break;
			case 'f':
				buf.append('\f');
				break;
			case 'n':
				buf.append('\n');
				break;
			case 'r':
				buf.append('\r');
				break;
			case 't':
				buf.append('\t');
				break;
			case 'u':
				try {
					// substring throws when fewer than four characters remain, and parseInt throws
					// when they are not hex; both cases give the same error.
					buf.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				} catch (Exception e) {
					throw error("Bad \\u escape");
				}
				pos += 4;
				break;
			default:
				// pos goes back onto the escape letter so the message points at it.
				pos--;
				throw error("Bad escape");
			}
		}
		throw error("Unterminated string");
	}

	/**
	 * Skips spaces and takes c if it comes next.
	 */
	private boolean take(char c) {
		// Because whitespace is skipped first, "[1 2]" fails: after 1 no comma is taken, and
		// expect(']') finds '2'.
		skipSpace();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) throws RecordException {
		if (!take(c)) {
			throw error("Expected '" + c + "'");
		}
	}

	private void skipSpace() {
		while (pos < text.length() && " \t\r\n".indexOf(text.charAt(pos)) != -1) {
			pos++;
		}
	}

	private RecordException error(String msg) {
		return new RecordException(msg + " at " + pos + " in the server's reply");
	}
}
