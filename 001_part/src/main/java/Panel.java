import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A widget with a background, white unless a subclass sets backgroundColor, inside a 1-pixel frame.
 */
public abstract class Panel extends Widget {

	private static final int FRAME_COLOR = 0x9ba8c2;

	/**
	 * The inner bounds leave out the 1-pixel frame on every side, so the inner width is width - 2.
	 */
	public final int innerX() {
		return x + 1;
	}

	public final int innerY() {
		return y + 1;
	}

	public final int innerWidth() {
		return width - 2;
	}

	public final int innerHeight() {
		return height - 2;
	}

	public void paint(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(x, y, width, height);
		g.setColor(FRAME_COLOR);
		// drawRect covers width + 1 pixels, hence width - 1 to stay inside the widget.
		g.drawRect(x, y, width - 1, height - 1);
	}

	public Panel(Canvas canvas, FontBase font, int index) {
		super(canvas, font, index);
		backgroundColor = 0xffffff;
	}
}
