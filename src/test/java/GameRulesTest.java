/*
 * Checks the scoring, life and level rules by calling GameSession's methods directly on one
 * canvas, started once for the class. atLevel builds a fresh session, which resets the shared
 * statics, so each case starts from zero score and zero eggs. Scores stored at a game's end stay
 * in the record store across cases.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameRulesTest {
    private static EggCatcherCanvas canvas;

    @BeforeClass
    public static void start() {
        canvas = Phone.start();
    }

    private static GameSession atLevel(int level) {
        GameSession session = new GameSession(canvas);
        // The constructor sets level to 1, so restoreState runs again to take the new level's
        // speeds.
        GameSession.level = level;
        session.restoreState();
        return session;
    }

    @Test
    public void catchesScoreByLevel() {
        // Each row is a kind and its points at levels 1 to 3; 0 marks a level where that kind is
        // not tested.
        int[][] points = {{GameSession.EGG, 5, 10, 15}, {GameSession.GOLDEN_EGG, 0, 15, 25}, {GameSession.CHICK, 0, 0, 10}};
        for (int[] kind : points) {
            for (int level = 1; level <= 3; level++) {
                if (kind[level] > 0) {
                    atLevel(level).caught(kind[0]);
                    assertEquals(kind[level], GameStats.score);
                    // Chicks score without counting as eggs.
                    assertEquals(kind[0] == GameSession.CHICK ? 0 : 1, GameStats.eggsCaught);
                }
            }
        }
    }

    @Test
    public void stoolCostsPointsAndShrinksThePotUntilThreeEggsInARow() {
        GameSession session = atLevel(2);
        session.caught(GameSession.EGG);
        session.caught(GameSession.EGG);
        session.caught(GameSession.STOOL);
        // Two eggs at level 2 give 20, and the stool then takes 3 × 2.
        assertEquals(20 - 6, GameStats.score);
        assertEquals(40, session.potWidth);
        session.missed(GameSession.STOOL);
        assertEquals(3, session.lives);
        // The stool reset the run, so the pot grows back only on the third egg after it.
        session.caught(GameSession.EGG);
        session.caught(GameSession.EGG);
        assertEquals(40, session.potWidth);
        session.caught(GameSession.EGG);
        assertEquals(48, session.potWidth);
    }

    @Test
    public void missedEggCostsALifeAndTheLastEndsTheGameWithItsScoreStored() {
        GameSession session = atLevel(1);
        session.caught(GameSession.EGG);
        // 5 points for the egg less 3 for the stool leave the 2 that is looked for in the table.
        session.caught(GameSession.STOOL);
        session.missed(GameSession.EGG);
        assertEquals(2, session.lives);
        // The pot shrunk by the stool is full again after a lost life.
        assertEquals(48, session.potWidth);
        session.missed(GameSession.CHICK);
        session.missed(GameSession.GOLDEN_EGG);
        assertEquals(1, session.lives);
        assertFalse(GameSession.gameOverShown);
        session.missed(GameSession.EGG);
        assertTrue(GameSession.gameOverShown);
        assertTrue(Arrays.asList(GameStore.loadScores()).contains("2"));
    }

    @Test
    public void levelEndsAfterItsEggsAndTheThirdFinishesTheGame() {
        GameSession session = atLevel(2);
        // Starts 6 eggs short of the 20 that end level 2.
        GameStats.eggsCaught = 14;
        for (int i = 0; i < 5; i++) {
            session.caught(GameSession.EGG);
        }
        assertFalse(GameSession.levelCompleted);
        session.caught(GameSession.EGG);
        assertTrue(GameSession.levelCompleted);
        assertEquals(3, GameSession.level);
        // Play stops until the level goes on.
        Graphics g = Image.createImage(240, 320).getGraphics();
        session.kinds[0] = GameSession.EGG;
        session.ys[0] = 319000;
        session.draw(g);
        assertEquals(3, session.lives);
        EggCatcherCanvas.gameResumed = true;
        // The flag makes draw rebuild the level and clear levelCompleted.
        session.draw(g);
        assertFalse(GameSession.levelCompleted);
        for (int i = 0; i < 10; i++) {
            session.caught(GameSession.EGG);
        }
        assertTrue(GameSession.gameEnded);
        // Six eggs at 10 points and ten at 15 make 210, above the other scores these cases store,
        // so it ranks first.
        assertEquals(GameStats.score + "", GameStore.loadScores()[0]);
    }

    @Test
    public void whatFallsIsCaughtOverThePotAndMissedBesideIt() {
        GameSession session = atLevel(1);
        session.kinds[0] = GameSession.EGG;
        // Item 0 starts at the pot's left edge, so its centre is over the pot; item 1, at x 0, is
        // beside the centred pot.
        session.xs[0] = session.potX / 1000;
        session.ys[0] = 300000;
        session.kinds[1] = GameSession.EGG;
        session.xs[1] = 0;
        session.ys[1] = 300000;
        // One millisecond is enough for items at 300 pixels to reach the pot's top.
        session.update(1);
        assertEquals(1, GameStats.eggsCaught);
        assertEquals(2, session.lives);
    }

    @Test
    public void levelsBringTheirOwnFallingThings() {
        for (int level = 1; level <= 3; level++) {
            GameSession session = atLevel(level);
            Set<Integer> kinds = new HashSet<>();
            for (int i = 0; i < 400; i++) {
                session.drop();
                // After restoreState clears the slots they fill in order, so slot i % 8 holds the
                // item just dropped; clearing after every eight drops keeps a slot free.
                kinds.add(session.kinds[i % 8]);
                if (i % 8 == 7) {
                    session.restoreState();
                }
            }
            // Level 1 brings eggs and stools, and each later level adds one kind; 400 drops make
            // even the 10 percent chicks very likely to appear.
            assertEquals(level + 1, kinds.size());
            assertTrue(kinds.contains(level == 1 ? GameSession.STOOL : level == 2 ? GameSession.GOLDEN_EGG : GameSession.CHICK));
        }
    }
}
