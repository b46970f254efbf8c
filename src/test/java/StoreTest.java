/*
 * Drives one phone, started once for the class, through the score table and saved-game menus by
 * pressing keys, then checks app mode, screen text and game state. Each test writes through
 * GameStore before the menu step that reads it back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StoreTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    /** Whether the score table shows a rank on its row. */
    private static boolean ranked(int row) {
        // Counts text in a 40-wide strip at the left of a table row; row 1, for example, spans y
        // 133 to 149.
        return Phone.count(Phone.TEXT, 0, 110 + 23 * row, 40, 126 + 23 * row) > 0;
    }

    @Test
    public void scoreTableShowsZerosThenTheBestFiveRanked() {
        Phone.row(2);
        Phone.press("SELECT");
        assertEquals(7, EggCatcherCanvas.appMode);
        assertTrue(Phone.count(Phone.TEXT, 120, 136, 150, 156) > 0);
        Phone.press("SOFT2");
        assertEquals(2, EggCatcherCanvas.appMode);
        new GameStore().saveScore(30);
        new GameStore().saveScore(120);
        Phone.press("SELECT");
        assertTrue(ranked(0) && ranked(1) && !ranked(2));
        assertEquals(0, Phone.count(Phone.TEXT, 120, 136, 150, 156));
        Phone.press("SOFT2");
        for (int score : new int[] {1000, 900, 1100, 80, 700, 950}) {
            new GameStore().saveScore(score);
        }
        // Of the eight scores saved here, only the five highest are kept, highest first; 120, 80
        // and 30 drop out.
        assertArrayEquals(new String[] {"1100", "1000", "950", "900", "700"}, GameStore.loadScores());
    }

    @Test
    public void continueGoesOnWithTheSavedGame() {
        new GameStore().saveGame("2,14,30");
        Phone.row(0);
        Phone.press("SELECT");
        assertEquals(8, EggCatcherCanvas.appMode);
        Phone.press("DOWN", "SELECT");
        Phone.waitForPlay();
        assertEquals(2, GameSession.level);
        assertEquals(14, GameStats.eggsCaught);
        assertTrue(GameStats.totalTime >= 30);
        Phone.quit();
    }

    @Test
    public void newGameOrAnUnreadableSaveStartsAtLevelOne() {
        new GameStore().saveGame("2,14,30");
        Phone.row(0);
        Phone.press("SELECT", "SOFT2");
        assertEquals(0, EggCatcherCanvas.appMode);
        Phone.press("SELECT", "UP", "SELECT");
        Phone.waitForPlay();
        assertEquals(1, GameSession.level);
        Phone.quit();
        // Both a save with the wrong separator and one with a non-numeric field start a fresh
        // game.
        for (String unreadable : new String[] {"2;14;30", "2,x,30"}) {
            new GameStore().saveGame(unreadable);
            Phone.press("SELECT", "DOWN", "SELECT");
            Phone.waitForPlay();
            assertEquals(1, GameSession.level);
            assertEquals(0, GameStats.eggsCaught);
            Phone.quit();
        }
    }
}
