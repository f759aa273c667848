/**
 * One meaning of an entry: the word, an optional reading and an optional bracketed note.
 */
public final class WordInfo {
	public String word;
	public String reading;
	public String note;
}
