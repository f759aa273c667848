/**
 * Plain data holder with no behaviour of its own.
 */
public final class Section {
	
	public WordInfo[] meanings;
	public String[] translations;
	public String[] examples;
}
