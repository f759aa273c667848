import javax.microedition.lcdui.Graphics;

/**
 * A piece of text in one font; wrap turns blocks into lines that fit a width, and the draw methods
 * stack those lines downward, one line height each.
 */
public final class TextBlock {

	public String text;
	public FontBase font;

	/**
	 * Lines are broken between words; a word wider than the width is broken where it must.
	 */
	public static ObjectList wrap(ObjectList blocks, int width) {
		ObjectList lines = new ObjectList();

		for (int i = 0; i < blocks.size; i++) {
			TextBlock block = (TextBlock) blocks.get(i);
			String line = "";
			String rest = block.text;
			// Words join the line while the joined text fits; on overflow the line so far is
			// emitted first.
			while (rest.length() > 0) {
				int space = rest.indexOf(' ');
				String word = space < 0 ? rest : rest.substring(0, space);
				rest = space < 0 ? "" : rest.substring(space + 1);
				String joined = line.length() == 0 ? word : line + " " + word;
				if (block.font.stringWidth(joined) <= width) {
					line = joined;
					continue;
				}
				if (line.length() > 0) {
					lines.add(new TextBlock(line, block.font));
				}
				int end = word.length();
				// The word is shortened one character at a time until its head fits, never below
				// one character. A single character too wide still forms a line, so the loop
				// always advances.
				while (end > 1 && block.font.stringWidth(word.substring(0, end)) > width) {
					end--;
				}
				if (end < word.length()) {
					lines.add(new TextBlock(word.substring(0, end), block.font));
					// The broken-off tail goes back in front of rest, so it is measured again and
					// may break again.
					rest = rest.length() == 0 ? word.substring(end) : word.substring(end) + " " + rest;
					line = "";
				} else {
					// A word that fits whole starts the new line.
					line = word;
				}
			}
			// Every block ends with its own line; an empty text gives one empty line.
			lines.add(new TextBlock(line, block.font));
		}
		return lines;
	}

	/**
	 * Each line is centred in width; the first line's bottom is at y.
	 */
	public static void drawLines(Graphics g, ObjectList lines, int y, int width) {
		draw(g, lines, width / 2, y, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/**
	 * Each line starts at x; the first line's bottom is at y.
	 */
	public static void drawLinesAligned(Graphics g, ObjectList lines, int x, int y) {
		draw(g, lines, x, y, Graphics.BOTTOM | Graphics.LEFT);
	}

	private static void draw(Graphics g, ObjectList lines, int x, int y, int anchor) {
		for (int i = 0; i < lines.size; i++) {
			TextBlock line = (TextBlock) lines.get(i);
			line.font.drawString(g, line.text, x, y, anchor);
			// Lines may mix fonts, so each one advances by its own line height.
			y += line.font.getLineHeight();
		}
	}

	public TextBlock(String text, FontBase font) {
		this.text = text;
		this.font = font;
	}
}
