/*
 * Draws one line of text over a filled bar as wide as the canvas and one line height plus 2 pixels
 * tall, with the text's x position fixed when the alignment is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Caption extends Widget {

	public String text;
	private int textX, alignment;

	
	public final void onKey(char key) {
	}
	
	public final void clearInput() {	
	}

	public final void paint(Graphics g) {
		
		g.setColor(backgroundColor);
		g.fillRect(x, y, width, height);
		font.drawString(g,
				text, textX,
				bottom - 1,
				alignment | Graphics.BOTTOM,
				1);
	}

	/**
	 * Only the constructor calls this, so textX is computed once; for HCENTER it is half the
	 * canvas width whatever x is.
	 */
	private void setAlignment(int alignment) {
		
		this.alignment = alignment;
		switch (this.alignment) {
			case Graphics.HCENTER:
				textX = canvas.getWidth() / 2;
				break;
			case Graphics.LEFT:
				textX = x + 2;
				break;
			case Graphics.RIGHT:
				textX = right - 2;
				break;
		}
	}
	
	public Caption(Canvas screen, FontBase font) {
		
		super(screen);
		setWidth(canvas.getWidth());
		setAlignment(Graphics.HCENTER);
		this.font = font;
		setHeight(font.getLineHeight() + 2);
	}
}
