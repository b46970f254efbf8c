/*
 * Draws every screen of an egg-catching game on one full-screen canvas and turns key presses into
 * moves between those screens. The static appMode integer picks both what paint draws and how
 * keyPressed reacts. keyPressed sends the soft keys to handleSelect and handleBack, which change
 * appMode and the shared flags gamePaused, isGameMode and infoMode, then request a repaint that
 * paint reads back. Splash screens advance through one-shot Timer tasks that set appMode from the
 * timer thread, and run repaints with a 1 ms sleep until isExiting is set. A game session is
 * created on the loading screen, drawn in mode 6 and dropped by discardGame, and its progress is
 * saved and restored through GameStore as a comma-separated string.
 */
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main canvas of the game: draws the menus and the game screen and handles key input.
 */
public final class EggCatcherCanvas extends Canvas implements Runnable {
    /**
     * Set to the canvas size in the constructor and overwritten with the full canvas size on every
     * paint.
     */
    public static int contentWidth;
    public static int contentHeight;
    /**
     * Holds a session only between its creation on the loading screen and the next discardGame.
     * Mode 6 paint checks it for null.
     */
    private GameSession gameSession;
    /**
     * While true, run keeps looping but skips its sleep and repaint.
     */
    public boolean paused;
    /**
     * Holds the action value of the last key pressed in game mode, from mapKeyToAction (1, 2, 4,
     * 32 or 0). Any key release in game mode sets it back to 0.
     */
    public static int lastKeyCode = 0;
    public static int extraState;
    public EGGCatchMIDlet midlet;
    private String pageTitle = null;
    /**
     * Screen selector read by paint, keyPressed, handleSelect and handleBack. Values 0 to 5 are
     * the main menu with that row highlighted, 6 the game, 7 scores, 8 the new/continue choice, 9
     * loading, 10 and 111 splash screens, 12 quit confirmation and 85 a text page.
     */
    public static int appMode;
    /**
     * Cursor on the mode 8 screen, where 0 starts a new game and 1 continues the saved one.
     */
    public static int startSelection;
    /**
     * Mode or menu row to return to when back is pressed on the scores, text-page and
     * quit-confirmation screens.
     */
    public static int previousMode;
    /**
     * Setting this to true ends the run loop. handleSelect and handleBack set it when a game is
     * abandoned, finished or saved.
     */
    public static boolean isExiting;
    /**
     * Chosen on the main menu or the mode 8 screen and read when the loading screen finishes. When
     * it is false, the new session is filled from the saved game.
     */
    private boolean startNewGame = false;
    /**
     * Loading-bar step, running from 0 to 10 across successive paints of mode 9, then reset to 0.
     */
    public int progress = 0;
    public static int mainMenuY;
    public static int topMargin;
    public static int screenWidth;
    public static int screenHeight;
    public static int rowHeight;
    /**
     * keyPressed ignores every key while this is false. Event 2 sets it back to true.
     */
    public static boolean inputEnabled;
    /**
     * Game sub-state. It is 3 after a fresh session starts from the loading screen, 4 after a
     * paused game resumes or select is pressed while loading, and 0 after leaving a game. In mode
     * 6, handleBack checks 3, 4 and 7.
     */
    public static int infoMode;
    public static Image cursorImage;
    public static Image backgroundImage;
    public static Image softKeyImage;
    public Image menuFontImage;
    public int lineHeight;
    public static boolean gameResumed;
    /**
     * Set by hideNotify when the canvas is hidden during play, and consumed by showNotify.
     */
    private boolean previousGameRunning = false;
    /**
     * Last constructed canvas. paint reads the screen size through it.
     */
    public static EggCatcherCanvas instance;
    /**
     * While true, the up and down keys do not move the menu or text-page selection.
     */
    public static boolean isGameMode;
    public TextRenderer textRenderer;
    /**
     * Created at contentWidth x screenHeight in the constructor. paint draws straight onto the
     * Graphics it is given.
     */
    public Image BackBuffer;
    /**
     * Set to paint's Graphics on every paint. The menu text and text pages are drawn through it.
     */
    public Graphics g_b;
    /**
     * Toggled by menu row 1. It decides whether showNotify restarts sound and whether quitting
     * stops it.
     */
    public boolean soundOn = false;
    public MenuRenderer menuRenderer = new MenuRenderer();
    /**
     * Set when a game is left without ending it. Row 0 then resumes the kept session, and row 4
     * opens the quit confirmation instead of the about page.
     */
    private boolean gamePaused = false;
    public int paintHeight;
    public int paintWidth;
    /**
     * Half of paintHeight and paintWidth, computed by shifting right one bit on every paint. They
     * are the centre point for the background and splash images.
     */
    private int halfHeight;
    private int halfWidth;
    /**
     * Id of the event most recently armed by scheduleEvent. It starts at 0, so the first call for
     * any id arms a timer.
     */
    private int armedEvent;
    /**
     * Text page shown in mode 85 and, rebuilt on each paint, the quit prompt in mode 12.
     * handleSelect builds it for HELP and ABOUT.
     */
    public EventDetection textPage;

    static {
        // The fonts come from the platform.
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // The first paint lands in the logo case, which arms event 1 and so starts the splash
        // sequence.
        appMode = 111;
        startSelection = 0;
        previousMode = 0;
        isExiting = false;
        inputEnabled = true;
        infoMode = -1;
        gameResumed = false;
        isGameMode = false;
    }

    /**
     * Only a hide during play (mode 6) is recorded. Hiding any other screen leaves the state as it
     * was.
     */
    public void hideNotify() {
        if (appMode == 6) {
            previousGameRunning = true;
        }
    }

    public void showNotify() {
        // Sound is started again on each return to the foreground, but only when it is switched
        // on.
        if (soundOn) {
            EGGCatchMIDlet.playSound();
        }
        // An interrupted game is not resumed directly. The canvas returns to the main menu with
        // gamePaused set, so menu entries 0, 2 and 4 switch to their alternate labels.
        if (previousGameRunning) {
            gamePaused = true;
            previousGameRunning = false;
            isGameMode = false;
            appMode = 0;
        }
        repaint();
    }

    /**
     * Screen metrics are computed once here and again on every paint. For example, on a 240x320
     * screen contentHeight is 298, mainMenuY is 149 and rowHeight is (320 - 14) / 5 = 61.
     */
    public EggCatcherCanvas(EGGCatchMIDlet midlet) {
        this.paused = false;
        setFullScreenMode(true);
        textRenderer = new TextRenderer();
        instance = this;
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        topMargin = 22;
        contentWidth = screenWidth;
        contentHeight = screenHeight - topMargin;
        mainMenuY = contentHeight / 2;
        rowHeight = (screenHeight - 14) / 5;
        // The back buffer is sized to the full screen height, not contentHeight. The Graphics
        // fetched from it on the next line is not kept.
        BackBuffer = Image.createImage(contentWidth, screenHeight);
        BackBuffer.getGraphics();
        try {
            // The images are loaded from the root of the application resources. A failure is only
            // printed and leaves the fields null. paint reads backgroundImage.getHeight() before
            // choosing a mode, so these loads must succeed for any screen to draw.
            menuFontImage = Image.createImage("/font_18.png");
            cursorImage = Image.createImage("/egg0.png");
            softKeyImage = Image.createImage("/pointerDown.png");
            backgroundImage = Image.createImage("/bg.png");
            // Soft-key labels are drawn at paintHeight - lineHeight, one text line above the
            // bottom edge.
            lineHeight = TextRenderer.lineHeight;
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        } catch (Exception ex) {
            System.out.println("Exception----------------------" + ex);
        }
    }

    /**
     * Paints the screen for the current application mode.
     */
    public final void paint(Graphics graphics) {
        // Sizes are read on every paint so a change in canvas size takes effect. This also
        // overwrites contentHeight with the full height, set below the top margin in the
        // constructor.
        screenHeight = instance.getHeight();
        screenWidth = instance.getWidth();
        contentHeight = instance.getHeight();
        contentWidth = instance.getWidth();
        this.paintHeight = instance.getHeight();
        this.paintWidth = instance.getWidth();
        this.halfHeight = this.paintHeight >> 1;
        this.halfWidth = this.paintWidth >> 1;
        this.g_b = graphics;
        ScreenUtil.setGraphics(graphics);
        // top is the y of the background's upper edge when the background is centred. For a 320 px
        // screen and a 200 px background it is 160 - 100 = 60. Modes that are not listed in the
        // switch draw nothing.
        int top = this.halfHeight - EggCatcherCanvas.backgroundImage.getHeight() / 2;
        switch (EggCatcherCanvas.appMode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // In these modes appMode doubles as the index of the highlighted menu row.
                graphics.drawImage(EggCatcherCanvas.backgroundImage, this.halfWidth, this.halfHeight, Graphics.VCENTER | Graphics.HCENTER);
                // Menu labels start 100 px below the background's top edge.
                top += 100;
                for (int item = 0; item < MenuLabels.items.length; ++item) {
                    // Labels sit 4 px into each row and the cursor sits 1 px in, with rows
                    // itemHeight + 10 apart. With itemHeight 20, row 2's label is at top + 64 and
                    // the cursor is at top + 61.
                    int labelOffset = (MenuRenderer.itemHeight + 10) * item + 4;
                    // cursorOffset depends only on appMode, so each pass of the loop draws the
                    // cursor again at the same spot.
                    int cursorOffset = (MenuRenderer.itemHeight + 10) * EggCatcherCanvas.appMode + 1;
                    graphics.drawImage(EggCatcherCanvas.cursorImage, 20, top + cursorOffset, Graphics.LEFT | Graphics.TOP);
                    switch (item) {
                        case 0:
                            if (this.gamePaused) {
                                // Labels are centred by measuring their width: on a 240 px screen,
                                // a 100 px label gets x = (240 - 100) / 2 = 70.
                                this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.alternateItems[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.alternateItems[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);
                                break;
                            }
                            this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.items[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.items[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 1:
                            // Sound on shows the normal label and sound off shows
                            // the alternate label.
                            if (!soundOn)
                                this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.alternateItems[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.alternateItems[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);
                            else
                                this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.items[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.items[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 2:
                            if (this.gamePaused) {
                                this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.alternateItems[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.alternateItems[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);
                            }
                            else
                                this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.items[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.items[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 3:
                            this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.items[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.items[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 4:
                            if (this.gamePaused) {
                                this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.alternateItems[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.alternateItems[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);
                            } else {
                                this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.items[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.items[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);

                            }
                            break;
                        case 5:
                            this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.items[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.items[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);
                            break;
                    }

                }
                // SELECT sits at the left edge, 2 px in from the side.
                drawMenuText(4, graphics, "SELECT", 2, this.paintHeight - this.lineHeight);
                return;
            case 6:
                // The session can be null, for example after discardGame. Then only the soft-key
                // labels and image are drawn.
                if (this.gameSession != null) {
                    // The clip is reset to the whole canvas so an earlier clip cannot cut the game
                    // frame.
                    graphics.setClip(0, 0, this.paintWidth, this.paintHeight);
                    this.gameSession.draw(graphics);
                }
                // While the game runs, the soft-key labels depend on levelCompleted. After the
                // game ends or game over is shown, only MENU is offered.
                if ((!GameSession.gameEnded) && (!GameSession.gameOverShown)) {
                    if (GameSession.levelCompleted) {
                        drawMenuText(4, graphics, "CONTINUE", 2, this.paintHeight - this.lineHeight);
                        // Right-aligned labels are placed from the character count. With charWidth
                        // 8 on a 240 px screen, "MENU" starts at 240 - 32 - 2 = 206.
                        drawMenuText(4, graphics, "MENU", this.paintWidth - "MENU".length() * TextRenderer.charWidth - 2, this.paintHeight - this.lineHeight);
                    } else {
                        // The image is placed flush with the bottom-right corner.
                        graphics.drawImage(EggCatcherCanvas.softKeyImage, this.paintWidth - EggCatcherCanvas.softKeyImage.getWidth(), this.paintHeight - EggCatcherCanvas.softKeyImage.getHeight(), Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    drawMenuText(4, graphics, "MENU", this.paintWidth - "MENU".length() * TextRenderer.charWidth - 2, this.paintHeight - this.lineHeight);
                }
                return;
            case 7: {
                ScreenUtil.setGraphics(graphics);
                // The score table starts one item height below the background's top edge.
                int tableTop = top + MenuRenderer.itemHeight;
                graphics.drawImage(backgroundImage, this.halfWidth, this.halfHeight, Graphics.VCENTER | Graphics.HCENTER);
                this.menuRenderer.drawText(this.menuFontImage, this.g_b, "SCORE", (this.paintWidth - this.menuRenderer.measureText("SCORE")) / 2, tableTop + MenuRenderer.itemHeight / 2, Graphics.LEFT | Graphics.TOP);

                // Each record is right-aligned three spacings inside the background's right edge.
                // Its rank, counting from 1, sits three spacings inside the left edge.
                String[] records = GameStore.loadScores();
                if (records != null) {
                    for (int row = 0; row < records.length; row++) {
                        // Row y is tableTop + 2 * itemHeight + (itemHeight + 3) * row + 50. With
                        // itemHeight 20, row 1 lands at tableTop + 40 + 23 + 50 = tableTop + 113.
                        drawMenuText(4, graphics, records[row], this.paintWidth - (this.paintWidth - backgroundImage.getWidth()) / 2 - MenuRenderer.spacing * 3
                                        - textRenderer.stringWidth(records[row]),
                                tableTop + MenuRenderer.itemHeight * 2 + (MenuRenderer.itemHeight + 3) * row + 50);

                        String rank = "" + (row + 1);
                        drawMenuText(4, graphics, rank, (this.paintWidth - backgroundImage.getWidth()) / 2 + MenuRenderer.spacing * 3,
                                tableTop + MenuRenderer.itemHeight * 2 + (MenuRenderer.itemHeight + 3) * row + 50);
                    }

                } else {
                    // With no stored records, a "00" placeholder is drawn with the platform font.
                    // On 240x320 it is at x 120 and y 80 + 40 + 16 = 136.
                    graphics.drawString("00",
                            getWidth() / 2, getHeight() / 4 + getWidth() / 6 + getWidth() / 15,
                            Graphics.LEFT | Graphics.TOP);
                }
                drawMenuText(4, graphics, "BACK", this.paintWidth - "BACK".length() * TextRenderer.charWidth - 2, this.paintHeight - this.lineHeight);
                return;
            }
            case 8:
                ScreenUtil.setGraphics(graphics);
                graphics.drawImage(EggCatcherCanvas.backgroundImage, this.halfWidth, this.halfHeight, Graphics.VCENTER | Graphics.HCENTER);
                // Adding half the background height cancels the subtraction in top. The two
                // entries therefore start one item height above the screen centre: 140 on a 320 px
                // screen with itemHeight 20. Rows here are itemHeight apart, without the extra 10
                // px used by the main menu.
                top += EggCatcherCanvas.backgroundImage.getHeight() / 2 - MenuRenderer.itemHeight;
                for (int item = 0; item < MenuLabels.startItems.length; ++item) {
                    int labelOffset = MenuRenderer.itemHeight * item + 4;
                    // Only two entries exist here, so startSelection is expected to be 0 or 1.
                    int cursorOffset = MenuRenderer.itemHeight * EggCatcherCanvas.startSelection + 4;
                    graphics.drawImage(EggCatcherCanvas.cursorImage, 20, top + cursorOffset, Graphics.LEFT | Graphics.TOP);
                    switch (item) {
                        case 0:
                        case 1:
                            this.menuRenderer.drawText(this.menuFontImage, this.g_b, MenuLabels.startItems[item], (this.paintWidth - this.menuRenderer.measureText(MenuLabels.startItems[item])) / 2, top + labelOffset, Graphics.LEFT | Graphics.TOP);
                            break;
                    }

                }
                drawMenuText(4, graphics, "SELECT", 2, this.paintHeight - this.lineHeight);

                drawMenuText(4, graphics, "BACK", this.paintWidth - "BACK".length() * TextRenderer.charWidth - 2, this.paintHeight - this.lineHeight);
                return;
            case 9:
                // Each paint draws one more bar step and calls repaint, so the bar fills over 11
                // paints. Its fill grows 8 px per step, up to 80 px inside the 84 px frame.
                if (this.progress < 11) {
                    ScreenUtil.setGraphics(graphics);
                    graphics.drawImage(backgroundImage, this.halfWidth, this.halfHeight, Graphics.VCENTER | Graphics.HCENTER);
                    // The text and the frame share x = (paintWidth - 84) / 2, so the text lines up
                    // with the bar's left edge.
                    drawMenuText(4, graphics, "LOADING...", (this.paintWidth - 84) / 2, this.paintHeight / 2);
                    graphics.setColor(0, 255, 255);
                    graphics.drawRect((this.paintWidth - 84) / 2, (this.paintHeight / 2) + 20, 84, 12);
                    graphics.setColor(255, 102, 0);
                    // The fill starts 2 px right of the frame, and on an even height 1 px below
                    // its top. On 240x320 the frame is at (78, 180) and the fill at (80, 181).
                    graphics.fillRect(((this.paintWidth - 80) / 2), ((this.paintHeight - 2) / 2) + 20 + 2, 8 * this.progress, 10);
                    graphics.setColor(116, 102, 111);
                    ++this.progress;
                    repaint();
                    return;
                }
                // If levelCompleted is set, the existing session is reused. Otherwise a new
                // session is created first and only then restored from the store.
                // restoreSavedGame writes into this.gameSession, so the order matters.
                if (GameSession.levelCompleted) {
                    appMode = 6;
                    gameResumed = true;
                } else {
                    appMode = 6;
                    isGameMode = true;
                    infoMode = 3;
                    // The previous session reference is dropped before the new one is built and
                    // registered with the MIDlet.
                    discardGame();
                    this.gameSession = new GameSession(this);
                    EGGCatchMIDlet.registerSession(this.gameSession);
                    // startNewGame is false only when "continue" (entry 1) was chosen on the mode 8
                    // screen.
                    if (!startNewGame) {
                        restoreSavedGame();
                    }
                }
                // Resetting progress makes the next visit to the loading screen start with an
                // empty bar.
                this.progress = 0;
                repaint();
                return;
            case 10: {
                try {
                    // The splash image is loaded from resources on every paint of this mode. If
                    // loading fails, nothing is drawn.
                    graphics.drawImage(Image.createImage("/a.png"), this.halfWidth, this.halfHeight, Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception exception) {
                }
                // The first paint of this screen arms a one-shot timer. Event 2 fires about 2.5 s
                // later, opens the main menu and re-enables input.
                scheduleEvent(1, 2);
                return;
            }
            case 12:
                // The page is rebuilt on every paint, and the repaint at the end keeps this screen
                // redrawing. Select answers YES and abandons the game, while back answers NO and
                // returns to previousMode.
                this.textPage = new EventDetection(this, midlet, "DO YOU WANT TO QUIT THE GAME?");
                this.textPage.draw(this.g_b, null);
                drawMenuText(4, graphics, "NO", this.paintWidth - "NO".length() * TextRenderer.charWidth - 2,
                        this.paintHeight - this.lineHeight);
                drawMenuText(4, graphics, "YES", 2, this.paintHeight - this.lineHeight);
                repaint();
                break;
            case 85:
                // textPage must already hold the page built by handleSelect for HELP or ABOUT.
                // Otherwise this dereferences null.
                this.textPage.draw(this.g_b, pageTitle);
                return;
            case 111: {
                try {
                    graphics.drawImage(Image.createImage("/logo.png"), this.halfWidth, this.halfHeight, Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception exception2) {
                }
                // The logo arms event 1. About 2.5 s later it switches to mode 10, whose own paint
                // then arms event 2.
                scheduleEvent(1, 1);
                return;
            }
        }
    }

    /**
     * Restores the saved game, stored as "level,eggsCaught,totalTime".
     */
    private void restoreSavedGame() {
        // The store is opened after the saved string has been read from it.
        String str = GameStore.loadSavedGame();
        GameStore.openStore();
        boolean isError = false;
        int level = 0;
        int eggs = 0;
        int time = 0;
        int index;
        // The level needs a comma at index 1 or later. For "2,14,95", level is 2 and the rest is
        // "14,95", which gives eggs 14 and time 95. If any field is missing or does not parse, the
        // game state is left unchanged.
        if ((index = str.indexOf(',')) > 0) {
            String levelStr = str.substring(0, index);
            try {
                level = Integer.parseInt(levelStr);
                String rest;
                if ((rest = str.substring(index + 1, str.length())).indexOf(',') > 0) {
                    eggs = Integer.parseInt(rest.substring(0, rest.indexOf(',')));
                    time = Integer.parseInt(rest.substring(rest.indexOf(',') + 1, rest.length()));
                } else {
                    isError = true;
                }
            } catch (Exception aE) {
                isError = true;
            }
        } else {
            isError = true;
        }
        // The values are applied only when all three fields parsed.
        if (!isError) {
            GameSession.level = level;
            GameStats.eggsCaught = eggs;
            GameStats.totalTime = time;
            // Lives grow by one less than the egg count, so a saved 14 eggs adds 13 lives.
            this.gameSession.lives += eggs - 1;
            // restoreState runs only after the static level and stats have been set.
            this.gameSession.restoreState();
        }
    }

    /**
     * Only drops the canvas's reference to the session. Callers reset infoMode and the flags
     * themselves.
     */
    private void discardGame() {
        try {
            this.gameSession = null;
        } catch (Exception ex) {
        }
    }

    public final void keyPressed(int keyCode) {
        // With input disabled, no key has any effect, including back and select.
        if (!inputEnabled) {
            return;
        }

        if (appMode == 6) {
            // In game mode each press also records its action value, which keyReleased later
            // clears.
            lastKeyCode = mapKeyToAction(keyCode);
            String keyName = "" + getKeyName(keyCode);
            if ((keyName.equals("0")) || (keyName.equals("1")) || (keyName.equals("2")) || (keyName.equals("3")) || (keyName.equals("4")) || (keyName.equals("5")) || (keyName.equals("6")) || (keyName.equals("7")) || (keyName.equals("8")) || (keyName.equals("9"))
                    || (keyName.equals("*")) || (keyName.equals("#"))) {
            }
        }
        // Negative codes are device-specific soft/navigation keys.
        switch (keyCode) {
            // Back is handled and then the switch ends. Select returns at once.
            case -22:
                handleBack();
                break;
            case -21:
                handleSelect();
                return;
            case -20:
            // Outside the game, these keys act as select. During play they fall through to break
            // and do nothing here.
            case KEY_NUM5:
                if (appMode != 6) {
                    handleSelect();
                    return;
                }
                break;
            case -6:
            // Down moves to the next menu row, scrolls a text page forward, or sets the mode 8
            // choice. Every branch ends in a repaint.
            case KEY_NUM8:
                if (!isGameMode) {
                    if (appMode == 85) {
                        this.textPage.selectNext();
                        appMode = 85;
                    } else if ((appMode >= 0) && (appMode < 6)) {
                        if (appMode != 6)
                            ++appMode;
                        // The menu wraps: from row 5, the increment gives 6, which is turned back
                        // into row 0.
                        if (appMode == 6)
                            appMode = 0;
                    } else if (appMode == 8) {
                        // The two ifs run in sequence, so this key always ends with startSelection
                        // = 1. The up key below always ends with 0.
                        if (startSelection == 1) {
                            startSelection = 0;
                        }
                        if (startSelection == 0) {
                            startSelection = 1;
                        }
                    }
                }
                repaint();
                return;
            case -1:
            case KEY_NUM2:
                if (!isGameMode) {
                    if (appMode == 85) {
                        this.textPage.selectPrevious();
                        appMode = 85;
                    } else if ((appMode >= 0) && (appMode < 6)) {
                        if (appMode != -1)
                            --appMode;
                        // Up wraps the other way: row 0 becomes -1, which is turned into row 5.
                        if (appMode == -1)
                            appMode = 5;
                    } else if (appMode == 8) {
                        if (startSelection == 0) {
                            startSelection = 1;
                        }
                        if (startSelection == 1) {
                            startSelection = 0;
                        }
                    }
                }
                repaint();
                return;
            // These key codes end without a repaint. In game mode their only effect is through
            // lastKeyCode, set above.
            case 3:
            case KEY_NUM4:
                return;
            case 4:
            case KEY_NUM6:
                return;
        }
    }

    /**
     * previousMode keeps the menu row (or screen) that opened a sub-screen, so handleBack can
     * return there.
     */
    private void handleSelect() {
        // Row 0 resumes a paused game, or starts one: through the mode 8 choice when a save
        // exists, otherwise straight to loading.
        if (appMode == 0) {
            previousMode = appMode;
            if (gamePaused) {
                gamePaused = false;
                infoMode = 4;
                isGameMode = true;
                // Resuming skips the loading screen and keeps the existing session.
                appMode = 6;
            } else {
                if (GameStore.loadSavedGame() != null) {
                    appMode = 8;
                } else {
                    startNewGame = true;
                    appMode = 9;
                }
            }
            repaint();
            return;
        }
        if (appMode == 1) {
            previousMode = appMode;
            // Row 1 toggles sound.
            if (soundOn) {
                soundOn = false;
                EGGCatchMIDlet.stopSound();
                repaint();
            } else {
                soundOn = true;
                EGGCatchMIDlet.playSound();
                repaint();
            }
            appMode = 1;
            repaint();
            return;
        }
        if (appMode == 2) {
            // Row 2 opens the score table. Back returns to row 2 through previousMode.
            previousMode = appMode;
            appMode = 7;
            repaint();
            return;
        }
        if (appMode == 3) {
            previousMode = appMode;
            this.pageTitle = "HELP";
            // HELP is built as a scrollable page shown in mode 85. Back returns to row 3.
            this.textPage = new EventDetection(this, midlet, "Left soft key will be used to move the Egg-catcher pot to entreat eggs at the left side.Right soft key will be used to move the Egg-catcher pot to entreat eggs at the right side.Three levels are there. At first level all eggs are white, once you miss to grab one egg you will lose one life. If you garb that you will be gained by 5, 10, 15 points each for 1st, 2nd, 3rd level respectively. Hens' stools will be there, you shouldn't take that. If you grab that you will lose 3, 6, 9 points for 1st level, 2nd level, 3rd level respectively & Egg-Catcher pot will be decreased by volume as well. After catching 3 eggs consecutively or getting one life, The Egg-Catcher pot will get its own state.From 2nd level onwards, you will get golden eggs; you will be gained by 15 & 25 points respectively for 2nd & 3rd level. Chick will come at third level if u catch this you will get 10 points.");
            appMode = 85;

            repaint();
            return;
        }
        if (appMode == 4) {
            previousMode = appMode;
            // While a game is paused, row 4 asks for quit confirmation instead of showing the
            // about page.
            if (gamePaused) {
                appMode = 12;
            } else {
                this.pageTitle = "ABOUT";
                this.textPage = new EventDetection(this, midlet, "This is a fun Game. Basically this game will test your concentration and eye-flexibility. So sharp your concentration & Eye-flexibility with this fun game. As long as you entreat the eggs you will be able to move next level's and get scores. So start your run. Best of luck.Developed \u00a9 Sample Studio.\nPublished By:\nSample Studio\nProducer:\nJohn Doe\nDesign:\nJane Roe\nProgramming:\nJane Roe\nMax Moe\nGraphics:\nSam Poe\nPorting Manager:\nJane Roe\nQA Manager:\nJohn Doe\nFor technical support,visit www.studio.example\ncopyright \u00a9 Sample Studio,\nAll rights reserved.For technical support,contact:support@studio.example");
                appMode = 85;

            }

            repaint();
            return;
        }
        if (appMode == 66)
            return;
        if (appMode == 8) {
            previousMode = appMode;
            // The cursor value becomes startNewGame, read once the loading screen finishes.
            if (startSelection == 0) {
                startNewGame = true;
            } else if (startSelection == 1) {
                startNewGame = false;
            }
            appMode = 9;
            repaint();
            return;
        }
        if (appMode == 9) {
            previousMode = appMode;
            // Select during loading only moves infoMode from 3 to 4. The screen keeps loading.
            if (infoMode == 3) {
                infoMode = 4;
            }
            return;
        }
        // Row 5 stops any playing sound and ends the MIDlet.
        if (appMode == 5) {
            if (soundOn) {
                EGGCatchMIDlet.stopSound();
            }
            midlet.notifyDestroyed();
            return;
        }
        // During play, select reloads through the loading screen only when levelCompleted is set.
        // Otherwise it is ignored.
        if (appMode == 6) {
            if (GameSession.levelCompleted) {
                appMode = 9;
                repaint();
                return;
            }
        } else if (appMode == 12) {
            // Confirming the quit drops the session without saving and returns to an unpaused main
            // menu.
            previousMode = appMode;
            appMode = 0;
            isExiting = true;
            discardGame();
            infoMode = 0;
            gamePaused = false;
            isGameMode = false;
            repaint();
        }
    }

    private void handleBack() {
        // Each of these modes returns to the main menu, whether or not a game is paused.
        if ((appMode == 28) || (appMode == 86) || (appMode == 25) || (appMode == 15)) {
            if (gamePaused) {
                appMode = 0;
            } else {
                appMode = 0;
            }
            repaint();
            return;
        }
        // A text page returns to the menu row that opened it.
        if (appMode == 85) {
            appMode = previousMode;
            repaint();
            return;
        }
        if (appMode == 6) {
            // After the game ends or game over is shown, back clears both flags, drops the session
            // and returns to an unpaused menu.
            if (GameSession.gameEnded || GameSession.gameOverShown) {
                GameSession.gameEnded = false;
                GameSession.gameOverShown = false;
                isExiting = true;
                appMode = 0;
                discardGame();
                infoMode = 0;
                gamePaused = false;
                isGameMode = false;
                repaint();
                return;
            }
            if (GameSession.levelCompleted) {
                // This uses the same "level,eggsCaught,totalTime" format that restoreSavedGame
                // parses.
                String serializedGameData = GameSession.level + "," + GameStats.eggsCaught + "," + GameStats.totalTime;
                new GameStore().saveGame(serializedGameData);
                // After saving, the menu is shown unpaused and the session is dropped. Only the
                // stored string lets the game continue later.
                isExiting = true;
                appMode = 0;
                gameResumed = false;
                GameSession.levelCompleted = false;
                discardGame();
                infoMode = 0;
                gamePaused = false;
                isGameMode = false;
                repaint();
                return;
            }
            // With infoMode 3 or 4, back pauses instead of ending. The session is kept, so row 0
            // can resume it.
            if (infoMode == 3) {
                appMode = 0;
                gamePaused = true;
                infoMode = 0;
                isGameMode = false;
                repaint();
                return;
            }
            if (infoMode == 4) {
                appMode = 0;
                infoMode = 0;
                isGameMode = false;
                gamePaused = true;
                repaint();
                return;
            }
            if (infoMode == 7) //exit game
            {
                appMode = 0;
                discardGame();
                infoMode = 0;
                gamePaused = false;
                isGameMode = false;
                repaint();
                return;
            }
        } else {
            // Scores return to previousMode, which is row 2 when reached from the menu.
            if (appMode == 7) {
                appMode = previousMode;
                repaint();
                return;
            }
            // Back from the new/continue choice returns to menu row 0.
            if (appMode == 8) {
                appMode = 0;
                repaint();
                return;
            }
            // Back from the quit confirmation answers NO and returns to the row that opened it.
            if (appMode == 12) {
                appMode = previousMode;
                repaint();
            }
        }
    }

    /**
     * Releasing any key in game mode clears the recorded action, even if another key is still
     * held.
     */
    public final void keyReleased(int keyCode) {
        if (appMode == 6) {
            lastKeyCode = 0;
        }
    }

    /**
     * Maps key codes to the action values 1, 2, 4 and 32. Codes -2 and KEY_NUM4 give 4, -5 and
     * KEY_NUM6 give 32, and every other key gives 0. KEY_NUM2 and KEY_NUM8 also give 0 here.
     */
    private static int mapKeyToAction(int keyCode) {
        if (keyCode == -1) {
            return 1;
        }
        if (keyCode == -6) {
            return 2;
        }
        if ((keyCode == -2) || (keyCode == KEY_NUM4)) {
            return 4;
        }
        if ((keyCode == -5) || (keyCode == KEY_NUM6)) {
            return 32;
        }
        return 0;
    }

    /**
     * Both callers pass a countdown of 1, so the timer's single run brings it to 0 and performs
     * the event.
     */
    private void scheduleEvent(int aCountdown, int aEventId) {
        // A splash screen is painted again on each key press or repaint, but arms its event once.
        if (armedEvent == aEventId) {
            return;
        }
        // Only the latest id is remembered. Arming event 2 after event 1 therefore still goes
        // ahead.
        armedEvent = aEventId;
        scheduleEventAtTime(System.currentTimeMillis() + 2500L, aCountdown, aEventId);
    }

    /**
     * Timer.schedule(task, Date) runs the task once at the absolute time aTime.
     */
    private void scheduleEventAtTime(long aTime, final int aCountdown, final int aEventId) {
        Date time = new Date(aTime);
        // Each event gets its own Timer. The task cancels that timer when it fires, which ends the
        // timer's thread.
        final Timer eventTimer = new Timer();
        eventTimer.schedule(new TimerTask() {
            private Timer timer;
            private int eventId;
            public int countdown;

            {
                timer = eventTimer;
                eventId = aEventId;
                countdown = aCountdown;
            }

            /**
             * @see java.util.TimerTask#run()
             */
            public final void run() {
                // Event 1 moves from the logo to the second splash screen (mode 10).
                if (eventId == 1) {
                    countdown = countdown - 1;
                    if (countdown == 0) {
                        timer.cancel();
                        appMode = 10;
                        repaint();
                        return;
                    }
                } else if (eventId == 2) {
                    countdown = countdown - 1;
                    // Event 2 opens the main menu and turns input back on.
                    if (countdown == 0) {
                        timer.cancel();
                        appMode = 0;
                        EggCatcherCanvas.inputEnabled = true;
                        repaint();
                        return;
                    }
                } else if (eventId == 2) {
                    countdown = countdown - 1;
                    if (countdown == 0) {
                        repaint();
                        timer.cancel();
                    }
                }
            }
        }, time);
    }

    /**
     * Only type 4 draws anything, through textRenderer. Every call in paint passes 4, and any
     * other type draws nothing.
     */
    public final void drawMenuText(int type, Graphics graphics, String text, int x, int y) {
        switch (type) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                textRenderer.drawString(graphics, text, x, y);
        }
    }

    /**
     * Repaints the screen continuously until the game exits.
     */
    public final void run() {
        // Each pass sleeps 1 ms, then calls serviceRepaints, which blocks until the requested
        // paint has run. As a result, each pass draws at most one frame.
        while (!isExiting) {
            if (!this.paused) {
                try {
                    Thread.sleep(1L);
                } catch (Exception e) {
                }
                this.repaint();
                this.serviceRepaints();
            }
        }
    }
}
