import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MessagePopup extends Widget {

	public boolean visible;
	private Image popupImage;
	private Caption popupTitleBar;
	private String message;
	private int popupType;

	/**
	 * Leaves a 3-pixel margin on each side. For example, a width of 200 gives a text width of 194,
	 * and 4 lines of height 12 give an image 51 pixels tall. The border starts at y = -1, so its
	 * top edge falls outside the image and the box joins the caption.
	 */
	private Image renderMessage() {
		int textWidth = this.width - 3 - 3;
		ObjectList lines = new ObjectList();
		lines.add(new TextBlock(this.message, this.font));
		lines = TextBlock.wrap(lines, textWidth);

		int textHeight = lines.size * this.font.getLineHeight() + 3;
		int lineHeight = this.font.getLineHeight();
		Image image = Image.createImage(this.width, textHeight);
		Graphics graphics = image.getGraphics();

		graphics.setColor(this.backgroundColor);
		graphics.fillRect(0, 0, this.width, textHeight);

		TextBlock.drawLines(graphics, lines, lineHeight, textWidth);

		graphics.setColor(this.popupTitleBar.backgroundColor);
		graphics.drawRect(0, -1, this.width - 1, textHeight);

		return image;
	}

	public final void paint(Graphics graphics) {
		if (this.visible) {
			// Centers the caption and the image together vertically, using the combined height
			// that show stored.
			int y = (super.canvas.getHeight() - this.height) / 2;
			this.popupTitleBar.setY(y);
			y += this.popupTitleBar.height;
			this.popupTitleBar.paint(graphics);
			graphics.drawImage(this.popupImage, this.x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * serviceRepaints makes the popup draw at once instead of on a later repaint.
	 */
	public final void show(String title, String message, int type) {
		this.message = message;
		this.popupType = type;
		this.popupTitleBar.text = title;
		this.popupImage = this.renderMessage();
		this.setHeight(this.popupTitleBar.height + this.popupImage.getHeight());
		this.visible = true;
		super.canvas.repaint();
		super.canvas.serviceRepaints();
	}

	/**
	 * Does not repaint by itself. The onAction handler in BaseMenuCanvas repaints and restores
	 * focus.
	 */
	public final void hide() {
		this.visible = false;
		this.onAction(this.popupType);
	}

	public final void onKey(char c) {
		if (this.popupType == 1) {
			this.hide();
		}
		if (this.popupType == 2) {
			if ((c == '\ufffd' || c == '\ufffc')) {
				this.hide();
			}
		}
	}

	public final void clearInput() {
	}

	public abstract void onAction(int type);

	/**
	 * Keeps a 10-pixel margin on both sides, and the caption uses the same x and width so it lines
	 * up with the message image.
	 */
	public MessagePopup(Canvas canvas, FontBase font, FontBase titleFont) {
		super(canvas);
		this.backgroundColor = 16777215;
		this.setWidth(super.canvas.getWidth() - 10 - 10);
		this.setX(10);
		this.font = font;
		this.popupTitleBar = new Caption(super.canvas, titleFont);
		this.popupTitleBar.setWidth(this.width);
		this.popupTitleBar.setX(this.x);
	}
}
