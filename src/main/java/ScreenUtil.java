import javax.microedition.lcdui.Graphics;

/**
 * Begins a frame: the whole screen as clip, cleared, and the text colour set for what follows.
 */
public final class ScreenUtil {
    public static void setGraphics(Graphics g) {
        g.setClip(0, 0, EggCatcherCanvas.screenWidth, EggCatcherCanvas.screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, EggCatcherCanvas.screenWidth, EggCatcherCanvas.screenHeight);
        g.setColor(TextRenderer.COLOR);
    }
}
