/**
 * Plain holder for a word, its pronunciation, a byte array of labels and its Section array, with
 * no behaviour of its own.
 */
public final class Lexicon {

	public byte[] labels;
	public String word, pronunciation;
	public Section[] sections;
}
