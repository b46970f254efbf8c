/*
 * Breaks a text into screen-wide lines once, in the constructor, and then draws either a titled
 * page that scrolls or, when draw gets no title, every line centred on the screen. The constructor
 * splits the text at newlines and hands each paragraph to wrap, which appends to lines. Afterwards
 * firstLine is the only state that changes, moved by selectNext and selectPrevious within the
 * bounds that visibleLines sets.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text page (HELP, ABOUT) or, without a title, the quit question: the text broken into lines
 * that fit the screen, scrolled a line at a time.
 */
public final class EventDetection {
    private static final int MARGIN = 6;
    private final EggCatcherCanvas canvas;
    private final Vector lines = new Vector();
    private final int top;
    private final int visibleLines;
    private int firstLine = 0;

    public EventDetection(EggCatcherCanvas canvas, EGGCatchMIDlet midlet, String text) {
        this.canvas = canvas;
        int width = canvas.getWidth() - 2 * MARGIN;
        int start = 0;
        // The test is <= so that text ending in a newline, or empty text, still yields a last
        // empty paragraph: for "A\n", start reaches 2, the length, and wrap("") adds one blank
        // line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            wrap(text.substring(start, end), width);
            start = end + 1;
        }
        // Lines start two menu rows down, below the title, and the bottom line height is kept free
        // for BACK; with a 320-pixel screen and a 15-pixel line, (320 - 15 - 40) / 15 gives 17
        // visible lines.
        top = MenuRenderer.itemHeight * 2;
        visibleLines = (canvas.getHeight() - TextRenderer.lineHeight - top) / TextRenderer.lineHeight;
    }

    /** Adds the paragraph as lines no wider than width, breaking between words, or inside a longer word. */
    private void wrap(String paragraph, int width) {
        String line = "";
        int start = 0;
        while (start < paragraph.length()) {
            int end = paragraph.indexOf(' ', start);
            if (end < 0) {
                end = paragraph.length();
            }
            // A word is tried on the current line after one space; an empty line takes the word
            // alone, so no line starts with a space.
            String longer = line.length() == 0 ? paragraph.substring(start, end) : line + " " + paragraph.substring(start, end);
            if (canvas.textRenderer.stringWidth(longer) <= width) {
                line = longer;
                start = end + 1;
            } else if (line.length() > 0) {
                lines.addElement(line);
                line = "";
            } else {
                // A word too wide even alone is cut at the longest prefix that fits, but never
                // shorter than one character, so the loop advances even when a single character is
                // wider than the screen.
                while (canvas.textRenderer.stringWidth(paragraph.substring(start, end)) > width && end > start + 1) {
                    end--;
                }
                lines.addElement(paragraph.substring(start, end));
                start = end;
            }
        }
        // The unfinished line is added at the end, so an empty paragraph becomes one blank line.
        lines.addElement(line);
    }

    public void draw(Graphics g, String title) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        g.drawImage(EggCatcherCanvas.backgroundImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
        if (title == null) {
            // Without a title the block of lines is centred vertically and each line horizontally,
            // and nothing scrolls.
            int y = (height - lines.size() * TextRenderer.lineHeight) / 2;
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                canvas.textRenderer.drawString(g, line, (width - canvas.textRenderer.stringWidth(line)) / 2,
                        y + i * TextRenderer.lineHeight);
            }
            return;
        }
        canvas.menuRenderer.drawText(canvas.menuFontImage, g, title, (width - canvas.menuRenderer.measureText(title)) / 2,
                MenuRenderer.itemHeight / 2, Graphics.LEFT | Graphics.TOP);
        // Only the window starting at firstLine is drawn, stopping early when fewer lines remain.
        for (int i = 0; i < visibleLines && firstLine + i < lines.size(); i++) {
            canvas.textRenderer.drawString(g, (String) lines.elementAt(firstLine + i), MARGIN,
                    top + i * TextRenderer.lineHeight);
        }
        canvas.drawMenuText(4, g, "BACK", width - "BACK".length() * TextRenderer.charWidth - 2, height - canvas.lineHeight);
    }

    public void selectNext() {
        // Scrolling stops once the last line is in the window, so 20 lines in a 17-line window
        // allow firstLine 0 to 3.
        if (firstLine + visibleLines < lines.size()) {
            firstLine++;
        }
    }

    public void selectPrevious() {
        if (firstLine > 0) {
            firstLine--;
        }
    }
}
