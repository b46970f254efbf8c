import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws menu text with the bitmap font font_18.png: one row of equal cells, one cell per
 * character of CHARACTERS, in that order.
 */
public final class MenuRenderer {
    private static final String CHARACTERS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int GLYPH_WIDTH = 12;
    public static int itemHeight = 20;
    public static int spacing = 4;

    public void drawText(Image font, Graphics g, String text, int x, int y, int anchor) {
        for (int i = 0; i < text.length(); i++) {
            int cell = CHARACTERS.indexOf(text.charAt(i));
            // Spaces and characters outside the set only advance the pen.
            if (cell > 0) {
                g.drawRegion(font, cell * GLYPH_WIDTH, 0, GLYPH_WIDTH, font.getHeight(), Sprite.TRANS_NONE,
                        x + i * GLYPH_WIDTH, y, anchor);
            }
        }
    }

    public int measureText(String text) {
        return text.length() * GLYPH_WIDTH;
    }
}
