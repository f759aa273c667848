import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    public FontBase font;

    /**
     * Współrzędna lewego górnego rogu widżetu względem ekranu, na którym
     * wyświetlany jest widżet
     */
    public int x;

    /** Jak p. wyżej */
    public int y;

    /**
     * Współrzędna prawego dolnego rogu widżetu względem ekranu, na którym
     * wyświetlany jest widżet
     */
    public int right;

    /** Jak p. wyżej */
    public int bottom;

    /** Szerokość kontrolki */
    public int width;

    /** Jak p.wyżej */
    public int height;

    public int backgroundColor;

    public int index;
    
    public Canvas canvas;

    /**
     * right and bottom are inclusive, e.g. x 10 and width 5 give right 14; each setter keeps them
     * in step with position and size.
     */
    public void setX(int newX) {
        x = newX;
        right = x + width - 1;
    }

    public void setY(int newY) {
        y = newY;
        bottom = y + height - 1;
    }

    public void setHeight(int newHeight) {
        height = newHeight;
        bottom = y + height - 1;
    }

    public void setWidth(int newWidth) {
        width = newWidth;
        right = x + width - 1;
    }

    public boolean hasFocus() {
        return false;
    }

    public boolean setFocus(boolean focus) {
        return false;
    }

    public abstract void onKey(char c);
    public abstract void clearInput();

    public abstract void paint(Graphics g);

    public Widget(Canvas canvas, FontBase font, int index) {
        this.canvas = canvas;
        this.font = font;
        this.index = index;
    }
    
    public Widget(Canvas canvas) {
        this(canvas, null, 0);
    }
}
