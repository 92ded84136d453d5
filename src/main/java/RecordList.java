import java.util.Vector;

/**
 * A list from the server: a JSON array [value, ...], most often of records.
 */
public final class RecordList {
	private Vector items = null;

	/**
	 * The list's own text, as it came from the server
	 */
	private String text = null;

	public RecordList(String text) throws RecordException {
		RecordList list = (RecordList) new RecordReader(text).readAll('[');
		this.items = list.items;
		this.text = list.text;
	}

	RecordList(Vector items, String text) {
		this.items = items;
		this.text = text;
	}

	public int length() {
		return items.size();
	}

	public Record getRecord(int i) throws RecordException {
		Object item = items.elementAt(i);
		if (!(item instanceof Record)) {
			throw new RecordException("Item " + i + " is not a record");
		}
		return (Record) item;
	}

	public String toString() {
		return text;
	}
}
