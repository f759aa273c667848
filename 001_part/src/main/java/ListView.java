import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the top part of a tall image and scrolls it up and down by a fixed step.
 */
public final class ListView extends Widget {

	private Image content;
	private int contentHeight;
	private int scroll;
	private final int step;

	private void scrollTo(int offset) {
		// max is negative when the content is shorter than the view, and the clamp to zero below
		// then wins, so short content never scrolls.
		int max = contentHeight - height;

		scroll = offset > max ? max : offset;
		if (scroll < 0) {
			scroll = 0;
		}
		canvas.repaint();
	}

	/**
	 * Only the first height rows of the image are content; the view goes back to the top.
	 */
	public final void setContent(Image image, int height) {
		content = image;
		contentHeight = height;
		scrollTo(0);
	}

	public final void onKey(char c) {
		if (c == '\uffff') {
			scrollTo(scroll - step);
		} else if (c == '\ufffe') {
			scrollTo(scroll + step);
		}
	}

	/**
	 * Called when the entry is left, so the next one starts at the top.
	 */
	public final void scrollToTop() {
		scrollTo(0);
	}

	/**
	 * Called after a size change, which may leave the scroll out of range.
	 */
	public final void onSizeChanged() {
		scrollTo(scroll);
	}

	public final void clearInput() {
	}

	public final void paint(Graphics g) {
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();

		// The view's clip hides the image rows outside it; the caller's clip is restored
		// afterwards.
		g.clipRect(x, y, width, height);
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		if (content != null) {
			// Drawn scroll pixels higher, so row scroll of the image lands at y.
			g.drawImage(content, x, y - scroll, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public ListView(Canvas canvas, int index, int step) {
		super(canvas, null, index);
		this.step = step;
	}
}
