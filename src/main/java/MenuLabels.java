/**
 * The labels of the main menu (rows 0-5) and of the new/continue choice (mode 8).
 */
public final class MenuLabels {
    public static String[] items = {"PLAY", "SOUND ON", "SCORES", "HELP", "ABOUT", "EXIT"};
    // Shown instead of items while a game is paused (rows 0, 2 and 4) or the sound is off (row 1).
    public static String[] alternateItems = {"RESUME", "SOUND OFF", "SCORES", "HELP", "QUIT GAME", "EXIT"};
    public static String[] startItems = {"NEW GAME", "CONTINUE"};
}
