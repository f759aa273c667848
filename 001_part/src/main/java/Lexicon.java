/**
 * Plain data holder with no behaviour of its own.
 */
public final class Lexicon {

	public byte[] data;
	public String key, value;
	public Section[] sections;
}
