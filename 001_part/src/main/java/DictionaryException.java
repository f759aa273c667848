/**
 * A dictionary store that is missing, foreign or of another version; the message is shown to the
 * user.
 */
public final class DictionaryException extends Exception {

	/**
	 * Carries no cause; the message text alone says what went wrong.
	 */
	public DictionaryException(String message) {
		super(message);
	}
}
