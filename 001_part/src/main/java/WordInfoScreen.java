import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WordInfoScreen extends BaseMenuCanvas {

	/**
	 * mappedChar compares against this label with ==, which matches because both uses are the same
	 * interned string literal.
	 */
	private final String[] commands = {"Powrót"};

	private Wordmax2 wordmaxApp;
	private DictionaryReader dictionary;
	
	private ListView listView;

	private Image dotImage;
	private final int textX;

	private Image triangleIcon;
	private Image buffer;
	private int yOffset;

	// Enlarges the off-screen buffer so that the next block of the given height fits.
	private void growBuffer(int height) {
		// Grows by the whole block height plus 3, not just the missing part. For example, a
		// 500-row buffer with yOffset 480 and a 40-row block becomes 543 rows.
		if (this.yOffset + height <= this.buffer.getHeight()) {
			return;
		}
		Image image = Image.createImage(this.getContentWidth(), this.buffer.getHeight() + height + 3);
		Graphics graphics = image.getGraphics();
		// The existing rows are copied unchanged to the top of the larger image.
		graphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		this.buffer = image;
	}

	/**
	 * Draws the header block: the word, the optional pronunciation, and the labels looked up
	 * through dictionary.keyAt and joined with ", ". All of these are wrapped to the full content
	 * width on a shaded background.
	 */
	private void drawEntry(Lexicon lexicon) {
		Theme theme = new Theme();
		int lineHeight = theme.getLineHeight();
		ObjectList lines = new ObjectList();
		lines.add(new TextBlock(lexicon.word, new Theme(0, 1)));
		if (lexicon.pronunciation != null) {
			lines.add(new TextBlock(lexicon.pronunciation, new FontSettings()));
		}
		if (lexicon.labels != null) {
			String labels = "";
			for (int i = 0; i < lexicon.labels.length; i++) {
				String label = this.dictionary.keyAt(lexicon.labels[i]);
				labels += label;
				if (i < lexicon.labels.length - 1) {
					labels += ", ";
				}
			}
			lines.add(new TextBlock(labels, new Theme(0)));
		}
		lines = TextBlock.wrap(lines, this.getContentWidth());
		// Adds 3 pixels of top padding, the text, 3 pixels of bottom padding and 1 row for the
		// separator line. For example, 3 lines of height 14 give 49.
		int height = 3 + lines.size * lineHeight + 3 + 1;
		this.growBuffer(height);
		Graphics graphics = this.buffer.getGraphics();

		graphics.setColor(14347251);
		graphics.fillRect(0, this.yOffset, this.getContentWidth(), height);

		graphics.setColor(9939138);
		graphics.drawLine(0, this.yOffset + height - 1, this.getContentWidth(), height - 1);

		// The y argument is the bottom of the first line, so the text starts after the 3-pixel top
		// padding.
		TextBlock.drawLines(graphics, lines, this.yOffset + 3 + lineHeight, this.getContentWidth());
		this.yOffset += height;
	}

	/**
	 * Draws one meaning: the word, an optional note and an optional reading, next to a dot. The
	 * text is wrapped to the width to the right of textX so it stays clear of the dot.
	 */
	private void drawItem(WordInfo info) {
		Theme theme = new Theme();
		int lineHeight = theme.getLineHeight();
		ObjectList lines = new ObjectList();
		lines.add(new TextBlock(info.word, new Theme(2, 1)));
		if (info.note != null) {
			lines.add(new TextBlock(info.note, new FontSettings()));
		}
		if (info.reading != null) {
			lines.add(new TextBlock(info.reading, new Theme(0)));
		}
		lines = TextBlock.wrap(lines, this.getContentWidth() - this.textX);
		int height = lines.size * lineHeight + 3;
		
		this.growBuffer(height);
		Graphics graphics = this.buffer.getGraphics();
		// The dot's bottom edge sits at yOffset+13.
		graphics.drawImage(this.dotImage, 3, this.yOffset + 4 + 9, Graphics.BOTTOM | Graphics.LEFT);
		TextBlock.drawLinesAligned(graphics, lines, this.textX, this.yOffset + 3 + lineHeight);
		this.yOffset += height;
	}

	/**
	 * Builds an 11 by 10 black icon with a white border, and its rows of 7, 5, 3 and 1 pixels form
	 * a triangle pointing down.
	 */
	private static Image createTriangleIcon() {
		Image image = Image.createImage(11, 10);
		Graphics graphics = image.getGraphics();

		graphics.setColor(0);
		graphics.fillRect(0, 0, 11, 10);

		graphics.setColor(16777215);
		graphics.drawRect(0, 0, 10, 9);

		graphics.drawLine(2, 3, 8, 3);
		graphics.drawLine(3, 4, 7, 4);
		graphics.drawLine(4, 5, 6, 5);
		graphics.drawLine(5, 6, 5, 6);
		return image;
	}

	/**
	 * Draws a bordered box, inset by textX on both sides, with a dark header showing "Przykłady"
	 * and the triangle icon. Each example is wrapped together with its translation and drawn after
	 * a "-" marker at a fixed indent.
	 */
	private void drawExamples(String[] examples, String[] translations) {
		Theme theme = new Theme();
		int indent = 4 + theme.stringWidth("- ") + 1;
		int lineHeight = theme.getLineHeight();
		int x = this.textX;
		int width = this.getContentWidth() - x - x;
		int w = width - indent;
		int x1 = x + 3;
		int len = 0;
		// translations is indexed by examples.length, so it needs at least as many entries.
		ObjectList[] lines = new ObjectList[examples.length];
		for (int i = 0; i < lines.length; i++) {
			ObjectList cols = new ObjectList();
			cols.add(new TextBlock(examples[i], new Theme(0)));
			cols.add(new TextBlock(translations[i], new Theme(0, 4)));
			lines[i] = TextBlock.wrap(cols, w);
			len += lines[i].size;
		}
		int h = 1 + lineHeight + 1;
		// For example, a line height of 12 gives a header of 14 and, with 5 wrapped lines,
		// boxHeight = 14 + 60 + 3 = 77 and a block height of 81.
		int boxHeight = h + len * lineHeight + 3;
		int height = 3 + boxHeight + 1;

		this.growBuffer(height);
		Graphics graphics = this.buffer.getGraphics();

		graphics.setColor(14347251);
		graphics.fillRect(x, this.yOffset + 3, width, boxHeight);

		graphics.setColor(0);
		graphics.fillRect(x, this.yOffset + 3, width, h);

		graphics.drawRect(x, this.yOffset + 3, width, boxHeight);

		theme.setVariant(1);
		theme.drawString(graphics, "Przykłady", x1, this.yOffset + 3 + h - 2, Graphics.BOTTOM | Graphics.LEFT, 1);

		graphics.drawImage(this.triangleIcon, x + width - 3 - this.triangleIcon.getWidth(), this.yOffset + 3 + h - 2, Graphics.BOTTOM | Graphics.LEFT);
		theme.setVariant(0);

		int y = this.yOffset + 3 + h + lineHeight;
		for (int i = 0; i < lines.length; i++) {
			theme.drawString(graphics, "-", x1, y, Graphics.BOTTOM | Graphics.LEFT);
			TextBlock.drawLinesAligned(graphics, lines[i], x1 + theme.stringWidth("- "), y);
			y += lines[i].size * lineHeight;
		}
		this.yOffset += height;
	}

	/**
	 * The example box is drawn only when the section has examples, and it follows all of the
	 * section's meanings.
	 */
	private void drawSection(Section section) {
		for (int i = 0; i < section.meanings.length; i++) {
			this.drawItem(section.meanings[i]);
		}
		if (section.examples != null) {
			this.drawExamples(section.examples, section.translations);
		}
	}
 	
	/**
	 * Scrolling back to the top first means the next entry opens at its start.
	 */
	private void close() {
		this.listView.scrollToTop();
		this.wordmaxApp.browserScreen.hidePopup();
		this.wordmaxApp.showBrowser();
	}

	private void renderEntry(Lexicon lexicon) {
		// Each show reuses the same buffer, cleared, and draws it from the top.
		this.yOffset = 0;
		Graphics graphics = this.buffer.getGraphics();
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, this.buffer.getWidth(), this.buffer.getHeight());
		this.drawEntry(lexicon);
		for (int i = 0; i < lexicon.sections.length; i++) {
			this.drawSection(lexicon.sections[i]);
		}
	}

	public final void mappedChar(int index) {
		String command = this.commands[index];
		if (command == "Powrót") {
			this.close();
		}
	}

	public final void onKeyChar(char c) {
		if (c == '\ufffb') {
			this.close();
			return;
		}
		this.listView.onKey(c);
	}

	public final void onPrevious(char c) {
		this.listView.clearInput();
	}

	public final void onScrolled(int type) {
	}

	/**
	 * Called from sizeChanged after the layout has been redone, so the list view can adjust to its
	 * new size.
	 */
	public final void onSelect() {
		this.listView.onSizeChanged();
	}

	public final void show(Lexicon lexicon) {
		this.renderEntry(lexicon);
		// The 3 extra rows leave a bottom margin below the last block.
		this.listView.setContent(this.buffer, this.yOffset + 3);
	}

	public WordInfoScreen(Wordmax2 wordmax, DictionaryReader dictionary, int clockOffset) {
		super(new Theme(1), new Theme(0), clockOffset);
		this.setTitle("Wordmax 2nd Edition");
		this.setCommandLabels(this.commands);
		this.listView = new ListView(this, 3, 20);
		this.addItem(this.listView);
		this.triangleIcon = createTriangleIcon();
		try {
			this.dotImage = Image.createImage("/dot.png");
		} catch (Exception e) {
		}
		// If the dot image fails to load, a width of 10 is assumed. For example, an 8-pixel dot
		// gives textX = 14.
		this.textX = 3 + (this.dotImage != null ? this.dotImage.getWidth() : 10) + 3;
		this.dictionary = dictionary;
		// Starts 500 rows tall, and growBuffer enlarges it when an entry needs more.
		this.buffer = Image.createImage(this.getContentWidth(), 500);
		this.yOffset = 0;
		this.wordmaxApp = wordmax;
	}
}
