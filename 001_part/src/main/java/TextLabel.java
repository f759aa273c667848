/*
 * Shows word-wrapped text on a white background; each width change rewraps the text inside 3-pixel
 * margins and sizes the height to the line count.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget {

	private String text;
	private ObjectList layout;
	
	public final void onKey(char key) {
	}
	
	public final void clearInput() {
	}
	
	public final void setY(int posY) {
		
		super.setY(posY);
	}

	public final void paint(Graphics g) {

		g.setColor(backgroundColor);
		g.fillRect(x, y, width, height);
		TextBlock.drawLines(g, layout, y + font.getLineHeight(), width);
	}

	public final void setWidth(int w) {
		
		ObjectList content;
		int newWidth;

		super.setWidth(w);
		newWidth = width - 3 - 3;
		content = new ObjectList();
		content.add(new TextBlock(text, font));
		layout = TextBlock.wrap(content, newWidth);
		// Example: 3 wrapped lines of 12-pixel height give a height of 39.
		setHeight(layout.size * font.getLineHeight() + 3);
	}
	
	public TextLabel(Canvas parent, FontBase font, String text, int alignment) {
		
		super(parent, font, alignment);
		backgroundColor = 0xffffff;
		// text must be set before setWidth, which wraps it.
		this.text = text;
		setWidth(parent.getWidth());
	}
}
