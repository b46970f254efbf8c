import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the phone's monospace font, the one the canvas asks for in its static block.
 */
public final class TextRenderer {
    private static final Font FONT = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final int COLOR = 0xFFFFFF;
    public static int charWidth = FONT.charWidth('M');
    public static int lineHeight = FONT.getHeight();

    public void drawString(Graphics g, String text, int x, int y) {
        g.setFont(FONT);
        g.setColor(COLOR);
        g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public int stringWidth(String text) {
        return FONT.stringWidth(text);
    }
}
