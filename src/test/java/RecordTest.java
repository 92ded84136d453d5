/*
 * Checks RecordReader through the public Record and RecordList constructors: first one text
 * holding every kind of value, then texts that must each be rejected with a RecordException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The server's record format as Record and RecordList read it.
 */
public class RecordTest {
	@Test
	public void readsEachKindOfValue() throws Exception {
		Record rec = new Record(" {\"s\": \"a\\\"b\\\\c\\/d\\ne\\u0041\", \"n\": -12, \"x\": 2.5, \"ok\": true,"
				+ " \"none\": null, \"a\": {\"t\": 3, \"l\": [1, {}]}, \"e\": {} } ");
		assertEquals("a\"b\\c/d\neA", rec.getString("s"));
		assertEquals(new Integer(-12), rec.getValue("n"));
		assertEquals(new Double(2.5), rec.getValue("x"));
		assertEquals(Boolean.TRUE, rec.getValue("ok"));
		assertNull(rec.getString("none"));
		assertNull(rec.getString("absent"));
		assertEquals("{}", rec.getString("e"));
		// The nested record's text can be read again by the constructor, and its number 3 comes
		// back as "3" through toString.
		assertEquals("3", new Record(rec.getString("a")).getString("t"));

		RecordList list = new RecordList("[{\"t\": \"x\"}, {\"t\": \"y\"}]");
		assertEquals(2, list.length());
		assertEquals("y", list.getRecord(1).getString("t"));
	}

	@Test
	public void rejectsTextThatIsNotARecordOrAList() {
		String[] records = { "", "[]", "{", "{\"a\" 1}", "{a: 1}", "{\"a\": 1,}", "{\"a\": \"b}", "{\"a\": \"\\q\"}",
				"{\"a\": \"\\u12\"}", "{\"a\": tru}", "{\"a\": 1} x" };
		for (int i = 0; i < records.length; i++) {
			try {
				new Record(records[i]);
				fail("read " + records[i]);
			} catch (RecordException e) {
				// expected
			}
		}
		// A record where a list is expected, an unclosed list, and elements with no comma between
		// them.
		String[] lists = { "{}", "[1", "[1 2]" };
		for (int i = 0; i < lists.length; i++) {
			try {
				new RecordList(lists[i]);
				fail("read " + lists[i]);
			} catch (RecordException e) {
				// expected
			}
		}
		try {
			new RecordList("[1]").getRecord(0);
			fail("a number read as a record");
		} catch (RecordException e) {
			// expected
		}
	}
}
