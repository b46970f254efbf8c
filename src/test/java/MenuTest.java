/*
 * Checks the main menu's rows and cursor, the HELP and ABOUT pages and the quit question by
 * pressing keys and reading the screen's pixels. On the menu appMode equals the cursor's row; 85
 * marks a text page and 12 the quit question.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    /** The lines of a text page as the screen shows them. */
    private static int[] page() {
        // Rows 40 to 295, below the title, across the 240-pixel screen.
        return Phone.screen().getRGB(0, 40, 240, 256, null, 0, 240);
    }

    @Test
    public void menuShowsSixRowsAndCursorWrapsAround() {
        Phone.row(0);
        // PLAY, SOUND OFF, SCORES, HELP, ABOUT, EXIT
        assertArrayEquals(new int[] {4, 8, 6, 4, 5, 4}, Phone.menuGlyphs());
        // Going up from row 0 wraps around to row 5.
        Phone.press("UP");
        assertEquals(5, EggCatcherCanvas.appMode);
        // Rows are 30 pixels apart, starting at 100, and the pixel at x 24 of a row shows the
        // cursor.
        assertEquals(Phone.TEXT, Phone.rgb(24, 100 + 30 * 5 + 8));
        Phone.press("DOWN");
        assertEquals(0, EggCatcherCanvas.appMode);
        // 8 moves down and 2 moves up, so the cursor goes from 0 to 1, to 2, and back to 1.
        Phone.press("8", "8", "2");
        assertEquals(1, EggCatcherCanvas.appMode);
        assertEquals(Phone.TEXT, Phone.rgb(24, 100 + 30 + 8));
    }

    @Test
    public void helpPageScrollsAndBackReturnsToItsRow() {
        Phone.row(3);
        Phone.press("SELECT");
        assertEquals(85, EggCatcherCanvas.appMode);
        // The title HELP fills four 12 by 18 cells with glyph colour.
        assertEquals(4 * 12 * 18, Phone.count(Phone.GLYPH, 0, 0, 240, 40));
        int[] top = page();
        Phone.press("UP");
        // At the top of the page, UP does not scroll.
        assertArrayEquals(top, page());
        Phone.press("DOWN");
        assertFalse(Arrays.equals(top, page()));
        Phone.press("UP");
        assertArrayEquals(top, page());
        Phone.press("SOFT2");
        assertEquals(3, EggCatcherCanvas.appMode);
    }

    @Test
    public void aboutPageStaysOnScreenAndBackReturnsToItsRow() {
        Phone.row(4);
        Phone.press("SELECT");
        assertEquals(85, EggCatcherCanvas.appMode);
        int[] last = null;
        // DOWN is pressed until the page stops changing, that is, until its end is reached.
        while (!Arrays.equals(last, page())) {
            last = page();
            Phone.press("DOWN");
        }
        // Scrolled to its end, the page still shows a full screen of lines, none past the right edge.
        assertTrue(Phone.count(Phone.TEXT, 0, 280, 240, 296) > 0);
        assertEquals(0, Phone.count(Phone.TEXT, 236, 40, 240, 296));
        Phone.press("SOFT2");
        assertEquals(4, EggCatcherCanvas.appMode);
    }

    @Test
    public void quitQuestionDropsOrKeepsThePausedGame() {
        Phone.play();
        Phone.press("SOFT2");
        assertEquals(0, EggCatcherCanvas.appMode);
        // RESUME and QUIT GAME
        assertEquals(6, Phone.menuGlyphs()[0]);
        assertEquals(8, Phone.menuGlyphs()[4]);
        Phone.row(4);
        Phone.press("SELECT");
        // QUIT GAME opens the question, which is drawn around the middle of the screen.
        assertEquals(12, EggCatcherCanvas.appMode);
        assertTrue(Phone.count(Phone.TEXT, 0, 120, 240, 200) > 0);
        // SOFT2 answers no and returns to row 4 with the game still paused.
        Phone.press("SOFT2");
        assertEquals(4, EggCatcherCanvas.appMode);
        assertEquals(6, Phone.menuGlyphs()[0]);
        // Asked again, 5 answers yes: the game is dropped, the menu shows its plain labels and
        // isExiting is set.
        Phone.press("SELECT", "5");
        assertEquals(0, EggCatcherCanvas.appMode);
        assertArrayEquals(new int[] {4, 8, 6, 4, 5, 4}, Phone.menuGlyphs());
        assertTrue(EggCatcherCanvas.isExiting);
    }
}
