import java.util.Hashtable;

/**
 * A record from the server: a JSON object {"key": value, ...}. Nested records and lists are kept
 * as Record and RecordList, numbers as Integer or Double, true and false as Boolean, strings as
 * String. A null value is left out, as if the key were absent.
 */
public final class Record {
	private Hashtable fields = null;

	/**
	 * The record's own text, as it came from the server
	 */
	private String text = null;

	public Record(String text) throws RecordException {
		Record rec = (Record) new RecordReader(text).readAll('{');
		this.fields = rec.fields;
		this.text = rec.text;
	}

	Record(Hashtable fields, String text) {
		this.fields = fields;
		this.text = text;
	}

	/**
	 * The value as text; a nested record or list comes back as its own text. null where the key is
	 * absent.
	 */
	public String getString(String key) {
		Object value = fields.get(key);
		return (value == null) ? null : value.toString();
	}

	public Object getValue(String key) {
		return fields.get(key);
	}

	public String toString() {
		return text;
	}
}
