/**
 * Plain data holder with no behaviour of its own.
 */
public final class Section {
	
	public WordInfo[] items;
	public String[] keywords;
	public String[] titles;
}
