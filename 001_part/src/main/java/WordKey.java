/**
 * Holds one key string, which loadIndex reads and keyAt returns.
 */
public final class WordKey {
	public String key;
}
