/**
 * The running game's counts: eggs caught, seconds played and points.
 */
public final class GameStats {
    public static int eggsCaught;
    public static int totalTime;
    public static int score;
}
