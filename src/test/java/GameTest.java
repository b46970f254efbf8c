/*
 * Drives the running game through the emulated phone's keys and event thread, and checks the pot's
 * movement, level ends, game over, pausing and interruption. Phone.play starts a new game from the
 * menu, and the cases that leave a game running quit it at the end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
    private static EggCatcherCanvas canvas;

    @BeforeClass
    public static void start() {
        canvas = Phone.start();
    }

    private static int potAfterHolding(GameSession session, String key, long millis) {
        int before = session.potX;
        Phone.hold(key, true);
        Phone.sleep(millis);
        Phone.hold(key, false);
        // The change in whole pixels; a negative value means the pot moved left.
        return (session.potX - before) / 1000;
    }

    @Test
    public void newGamePlaysAndThePotFollowsTheKeys() {
        GameSession session = Phone.play();
        assertEquals(1, GameSession.level);
        assertEquals(3, session.lives);
        // The pot moves by the time the key is held, 160 pixels a second.
        int moved = potAfterHolding(session, "LEFT", 400);

        // 400 ms at 160 pixels a second is 64 pixels; the bounds allow for frame timing.
        assertTrue(moved < -40 && moved > -100);
        assertTrue(potAfterHolding(session, "RIGHT", 400) > 40);
        // With the pot between the hens, what falls is missed.
        Phone.waitUntil(() -> session.lives < 3, 15000);
        Phone.quit();
    }

    @Test
    public void levelEndContinuesOrSavesTheGame() {
        GameSession session = Phone.play();
        // The catches run on the event thread so that they do not race the frame loop; ten eggs
        // end level 1.
        Phone.onEventThread(() -> {
            for (int i = 0; i < 10; i++) {
                session.caught(GameSession.EGG);
            }
        });
        assertTrue(GameSession.levelCompleted);
        // SOFT1 goes on to the next level in the same session.
        Phone.press("SOFT1");
        assertSame(session, Phone.waitForPlay());
        assertEquals(2, GameSession.level);
        assertFalse(GameSession.levelCompleted);
        Phone.onEventThread(() -> {
            for (int i = 0; i < 10; i++) {
                session.caught(GameSession.EGG);
            }
        });
        // SOFT2 at a level's end leaves to the menu and saves the game as its level, eggs caught
        // and time.
        Phone.press("SOFT2");
        assertEquals(0, EggCatcherCanvas.appMode);
        // Level 3 is still to come, and 20 eggs have been caught.
        assertTrue(GameStore.loadSavedGame().startsWith("3,20,"));
    }

    @Test
    public void gameOverStoresTheScoreAndMenuReturns() {
        GameSession session = Phone.play();
        Phone.onEventThread(() -> {
            // One egg for 5 points, then three lost eggs end the game.
            session.caught(GameSession.EGG);
            for (int i = 0; i < 3; i++) {
                session.missed(GameSession.EGG);
            }
        });
        assertTrue(GameSession.gameOverShown);
        Phone.press("SOFT2");
        assertEquals(0, EggCatcherCanvas.appMode);
        // Letters per row: PLAY, SOUND ON or SOUND OFF by the sound setting, SCORES, HELP, ABOUT
        // and EXIT, so the menu is back with its plain labels.
        assertArrayEquals(new int[] {4, canvas.soundOn ? 7 : 8, 6, 4, 5, 4}, Phone.menuGlyphs());
        assertArrayEquals(new String[] {"5"}, GameStore.loadScores());
    }

    @Test
    public void pauseKeepsTheGameAndRowZeroResumesIt() {
        GameSession session = Phone.play();
        // More than a second of play, so some totalTime is counted before the pause.
        Phone.sleep(1200);
        Phone.press("SOFT2");
        assertEquals(6, Phone.menuGlyphs()[0]);
        int time = GameStats.totalTime;
        Phone.sleep(1500);
        Phone.press("SELECT");
        assertEquals(6, EggCatcherCanvas.appMode);
        assertSame(session, Phone.session());
        // The 1.5 s spent paused is not counted.
        assertEquals(time, GameStats.totalTime);
        Phone.waitUntil(() -> GameStats.totalTime > time, 2000);
        Phone.quit();
    }

    @Test
    public void interruptedGameComesBackToTheMenuResumable() {
        GameSession session = Phone.play();
        // Hiding and then showing the canvas takes the game to the menu with RESUME on row 0.
        Phone.onEventThread(canvas::hideNotify);
        Phone.onEventThread(canvas::showNotify);
        assertEquals(0, EggCatcherCanvas.appMode);
        assertEquals(6, Phone.menuGlyphs()[0]);
        Phone.press("SELECT");
        assertSame(session, Phone.session());
        assertEquals(6, EggCatcherCanvas.appMode);
        Phone.quit();
    }
}
