/**
 * Thrown where the server's text is not a record or a list of records; the message tells where.
 */
public final class RecordException extends Exception {
	public RecordException(String msg) {
		super(msg);
	}
}
