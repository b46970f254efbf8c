/*
 * Runs one game as a fixed-point simulation driven by draw: each call measures the milliseconds
 * since the last frame, caps them, lets update move the pot, the drop timer and the falling
 * things, and then paints the field. The eight slots of kinds, xs and ys hold what is falling, a
 * kind of -1 marking a free slot. Catches and misses change the static level, the flags and
 * GameStats, so these are shared by every session and reset by the constructor. A set flag stops
 * play; when gameResumed is set, draw clears levelCompleted and restoreState sets up the level.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * One game of three levels: eggs, golden eggs, hens' stools and chicks fall from the hens along
 * the top into the pot that the player moves along the bottom.
 */
public final class GameSession {
    static final int EGG = 0;
    static final int STOOL = 1;
    static final int GOLDEN_EGG = 2;
    static final int CHICK = 3;
    /**
     * Indexed by kind: EGG, STOOL, GOLDEN_EGG, CHICK.
     */
    private static final int[] COLORS = {0xFFFFFF, 0x6B4226, 0xFFD700, 0xFFFF60};
    private static final int LAST_LEVEL = 3;
    private static final int EGGS_PER_LEVEL = 10;
    private static final int HENS = 4;
    private static final int MAX_FALLING = 8;
    private static final int ITEM_SIZE = 12;
    private static final int FULL_POT = 48;
    private static final int SMALLEST_POT = 16;
    private static final int POT_HEIGHT = 14;
    private static final int POT_SPEED = 160;
    // A longer gap between two frames is time the game screen was not shown, and is not played.
    private static final int LONGEST_STEP = 200;

    public static int level;
    public static boolean gameEnded;
    public static boolean gameOverShown;
    public static boolean levelCompleted;
    public int lives;
    private final EggCatcherCanvas canvas;
    private final Random random = new Random();
    final int[] kinds = new int[MAX_FALLING];
    final int[] xs = new int[MAX_FALLING];
    // ys and potX are in thousandths of a pixel, so that short frames still move things.
    final int[] ys = new int[MAX_FALLING];
    /**
     * potX is the pot's left edge in thousandths; potWidth is in whole pixels, between
     * SMALLEST_POT and FULL_POT.
     */
    int potX;
    int potWidth;
    /**
     * Eggs and golden eggs caught since the last stool or lost egg; the third one gives back the
     * full pot.
     */
    private int eggsInRow;
    private int fallSpeed;
    private int dropInterval;
    /**
     * Milliseconds left until the next drop.
     */
    private int nextDrop;
    /**
     * Milliseconds played that have not yet made a whole second of totalTime.
     */
    private int playedMillis;
    private long lastFrame;

    public GameSession(EggCatcherCanvas canvas) {
        this.canvas = canvas;
        level = 1;
        lives = 3;
        GameStats.eggsCaught = 0;
        GameStats.totalTime = 0;
        GameStats.score = 0;
        gameEnded = false;
        gameOverShown = false;
        levelCompleted = false;
        // restoreState reads level, so it has to run after level is set to 1.
        restoreState();
    }

    /** Sets play up for the current level: speeds, a full pot in the middle, nothing falling. */
    public void restoreState() {
        // Thousandths of a pixel per millisecond equal pixels per second: 70, 90 and 110 for
        // levels 1 to 3, with drops every 1250, 1000 and 750 ms.
        fallSpeed = 50 + 20 * level;
        dropInterval = 1500 - 250 * level;
        nextDrop = dropInterval;
        potWidth = FULL_POT;
        // The division comes before the scaling, so an odd free width rounds down; on a 240-pixel
        // screen potX is (240 - 48) / 2 * 1000 = 96000.
        potX = (canvas.getWidth() - potWidth) / 2 * 1000;
        eggsInRow = 0;
        for (int i = 0; i < MAX_FALLING; i++) {
            kinds[i] = -1;
        }
        // Resetting lastFrame keeps the time spent before this call out of the next step.
        lastFrame = System.currentTimeMillis();
    }

    private boolean playing() {
        return !gameEnded && !gameOverShown && !levelCompleted;
    }

    private int potTop() {
        // The pot's bottom edge sits 4 pixels above the text line kept free at the bottom of the
        // screen.
        return canvas.getHeight() - TextRenderer.lineHeight - POT_HEIGHT - 4;
    }

    private int henX(int hen) {
        // Centres of HENS equal columns; on 240 pixels these are 30, 90, 150 and 210.
        return canvas.getWidth() * (2 * hen + 1) / (2 * HENS);
    }

    private int henY() {
        return TextRenderer.lineHeight + 4;
    }

    public void draw(Graphics g) {
        // gameResumed is consumed on the first frame after it is set, so the level is rebuilt
        // once, with a full pot and nothing falling.
        if (EggCatcherCanvas.gameResumed) {
            EggCatcherCanvas.gameResumed = false;
            levelCompleted = false;
            restoreState();
        }
        long now = System.currentTimeMillis();
        // Capping the step at LONGEST_STEP means that a 1.5 s pause moves things by 200 ms at
        // most.
        int step = (int) Math.min(now - lastFrame, LONGEST_STEP);
        lastFrame = now;
        if (playing()) {
            update(step);
        }
        paintField(g);
    }

    void update(int step) {
        playedMillis += step;
        // Whole seconds are carried into totalTime and the rest is kept, so with 150 ms frames the
        // seventh frame adds the first second.
        GameStats.totalTime += playedMillis / 1000;
        playedMillis %= 1000;
        // Code 4 moves the pot left and code 32 moves it right, by POT_SPEED thousandths per
        // millisecond (160 pixels a second), clamped to keep the pot on screen.
        if (EggCatcherCanvas.lastKeyCode == 4) {
            potX = Math.max(0, potX - POT_SPEED * step);
        } else if (EggCatcherCanvas.lastKeyCode == 32) {
            potX = Math.min((canvas.getWidth() - potWidth) * 1000, potX + POT_SPEED * step);
        }
        nextDrop -= step;
        // Adding the interval instead of resetting the timer keeps the average rate when a step
        // overshoots; at most one drop happens per frame.
        if (nextDrop <= 0) {
            nextDrop += dropInterval;
            drop();
        }
        // The loop also ends as soon as a catch or miss stops play, leaving the remaining items
        // where they are.
        for (int i = 0; i < MAX_FALLING && playing(); i++) {
            if (kinds[i] < 0) {
                continue;
            }
            ys[i] += fallSpeed * step;
            // An item is settled, caught or missed, once its bottom reaches the pot's top, and its
            // slot is freed before the outcome is applied.
            if (ys[i] / 1000 + ITEM_SIZE >= potTop()) {
                int kind = kinds[i];
                kinds[i] = -1;
                // An item is caught when its centre column lies within the pot, both edges
                // included; with the pot at 96 and 48 wide, that is xs from 90 to 138.
                if (xs[i] + ITEM_SIZE / 2 >= potX / 1000 && xs[i] + ITEM_SIZE / 2 <= potX / 1000 + potWidth) {
                    caught(kind);
                } else {
                    missed(kind);
                }
            }
        }
    }

    /** Lets a hen drop what the level brings: eggs and stools, golden eggs from 2, chicks at 3. */
    void drop() {
        // When all MAX_FALLING slots are taken, nothing is dropped.
        for (int i = 0; i < MAX_FALLING; i++) {
            if (kinds[i] < 0) {
                // Out of 100 rolls, 25 are stools, 15 are golden eggs from level 2 on, and 10 are
                // chicks at level 3; the rest are eggs, which makes eggs 75, 60 and 50 percent by
                // level.
                int roll = random.nextInt(100);
                kinds[i] = roll < 25 ? STOOL : level >= 2 && roll < 40 ? GOLDEN_EGG : level == 3 && roll < 50 ? CHICK : EGG;
                xs[i] = henX(random.nextInt(HENS)) - ITEM_SIZE / 2;
                // Items start 10 pixels below the hens' top edge.
                ys[i] = henY() * 1000 + 10000;
                return;
            }
        }
    }

    void caught(int kind) {
        if (kind == STOOL) {
            // A stool costs 3 points per level, never dropping the score below 0. It shrinks the
            // pot by 8 pixels, from 48 through 40, 32 and 24 down to 16, and breaks the run of
            // eggs.
            GameStats.score = Math.max(0, GameStats.score - 3 * level);
            potWidth = Math.max(SMALLEST_POT, potWidth - 8);
            eggsInRow = 0;
            return;
        }
        // A chick scores 10 but counts neither as an egg nor toward the run.
        if (kind == CHICK) {
            GameStats.score += 10;
            return;
        }
        // Eggs give 5, 10 or 15 by level; golden eggs give 15 at level 2 and 25 otherwise.
        GameStats.score += kind == GOLDEN_EGG ? (level == 2 ? 15 : 25) : 5 * level;
        GameStats.eggsCaught++;
        if (++eggsInRow == 3) {
            eggsInRow = 0;
            potWidth = FULL_POT;
        }
        // eggsCaught is not reset between levels, so the thresholds are 10, 20 and 30 in total.
        // level is raised here already, which is why the message shows level - 1.
        if (GameStats.eggsCaught >= level * EGGS_PER_LEVEL) {
            if (level == LAST_LEVEL) {
                gameEnded = true;
                // The final score goes into the best-scores table when the game is finished.
                new GameStore().saveScore(GameStats.score);
            } else {
                level++;
                levelCompleted = true;
            }
        }
    }

    void missed(int kind) {
        // Losing a stool or a chick costs nothing.
        if (kind != EGG && kind != GOLDEN_EGG) {
            return;
        }
        eggsInRow = 0;
        // Losing the last life ends the game and stores the score; any earlier loss makes the pot
        // full again.
        if (--lives == 0) {
            gameOverShown = true;
            new GameStore().saveScore(GameStats.score);
        } else {
            potWidth = FULL_POT;
        }
    }

    private void paintField(Graphics g) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        g.setColor(0x87CEEB);
        g.fillRect(0, 0, width, height);
        g.setColor(0x8B5A2B);
        g.fillRect(0, henY() + 18, width, 3);
        for (int hen = 0; hen < HENS; hen++) {
            g.setColor(0xF5F5F0);
            g.fillArc(henX(hen) - 12, henY(), 24, 18, 0, 360);
            g.setColor(0xD02020);
            g.fillArc(henX(hen) + 6, henY() - 3, 6, 6, 0, 360);
        }
        for (int i = 0; i < MAX_FALLING; i++) {
            if (kinds[i] >= 0) {
                g.setColor(COLORS[kinds[i]]);
                g.fillArc(xs[i], ys[i] / 1000, ITEM_SIZE, kinds[i] == STOOL ? ITEM_SIZE / 2 : ITEM_SIZE, 0, 360);
            }
        }
        g.setColor(0x8B4513);
        // potX is scaled back to whole pixels for drawing.
        g.fillRect(potX / 1000, potTop(), potWidth, POT_HEIGHT);
        g.setColor(0x000000);
        g.fillRect(0, 0, width, TextRenderer.lineHeight);
        // One status line over a black band shows the score, lives, level and seconds played.
        canvas.textRenderer.drawString(g, "S" + GameStats.score + " L" + lives + " LV" + level + " T" + GameStats.totalTime, 2, 0);
        // Only one message shows, chosen in this order: finished, game over, level done.
        String message = gameEnded ? "GAME FINISHED" : gameOverShown ? "GAME OVER"
                : levelCompleted ? "LEVEL " + (level - 1) + " DONE" : null;
        if (message != null) {
            canvas.textRenderer.drawString(g, message, (width - canvas.textRenderer.stringWidth(message)) / 2, height / 2);
        }
    }
}
