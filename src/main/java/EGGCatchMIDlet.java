import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: shows the game's canvas and plays the background music.
 */
public class EGGCatchMIDlet extends MIDlet {
    static Player music;
    private EggCatcherCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new EggCatcherCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
        } else {
            canvas.paused = false;
        }
    }

    protected void pauseApp() {
        canvas.paused = true;
    }

    protected void destroyApp(boolean unconditional) {
        stopSound();
    }

    /** Starts the music, looping. Without an audio device the attempt is only printed. */
    public static void playSound() {
        stopSound();
        try {
            music = Manager.createPlayer(EGGCatchMIDlet.class.getResourceAsStream("/music.wav"), "audio/x-wav");
            music.setLoopCount(-1);
            music.start();
        } catch (Exception ex) {
            System.out.println("Exception----------------------" + ex);
        }
    }

    public static void stopSound() {
        if (music != null) {
            music.close();
            music = null;
        }
    }

    /** Starts the canvas's frame loop for a new game session. */
    public static void registerSession(GameSession session) {
        EggCatcherCanvas.isExiting = false;
        new Thread(EggCatcherCanvas.instance).start();
    }
}
