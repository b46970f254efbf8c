import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/** The game as MicroEmulator starts it on the phone stand-in, worked through its keys and screen. */
final class Phone {
    // The colours of the placeholder images and of the text.
    static final int LOGO = 0xE08020, SPLASH = 0x40A040, BACKGROUND = 0x203060, GLYPH = 0xFFD040, TEXT = 0xFFFFFF;
    static final List<Integer> startScreens = new ArrayList<>();
    static long startMillis;

    /** Starts the MIDlet and waits for the main menu, noting the screens shown and pressing keys on the way. */
    static EggCatcherCanvas start() {
        long begin = System.currentTimeMillis();
        Headless.main(new String[] {"--device", "phone/device.xml", "--rms", "memory", "--appclassloader", "system",
                "EGGCatchMIDlet"});
        waitUntil(() -> {
            int centre = rgb(120, 160);
            if ((centre == LOGO || centre == SPLASH || centre == BACKGROUND) && !startScreens.contains(centre)) {
                startScreens.add(centre);
            }
            if (centre == LOGO || centre == SPLASH) {
                // A player may press keys while the start screens show.
                press("DOWN");
            }
            return EggCatcherCanvas.appMode < 6 && startScreens.contains(BACKGROUND);
        }, 10000);
        startMillis = System.currentTimeMillis() - begin;
        // A key pressed as the menu came up may have moved its cursor.
        row(0);
        return EggCatcherCanvas.instance;
    }

    static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses and releases keys of the phone: SOFT1, SOFT2, SELECT, UP, DOWN, LEFT, RIGHT, 0-9. */
    static void press(String... names) {
        for (String name : names) {
            hold(name, true);
            hold(name, false);
        }
    }

    static void hold(String name, boolean down) {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Enumeration<?> e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton button = (J2SEButton) e.nextElement();
            if (button.getName().equals(name)) {
                if (down) {
                    input.buttonPressed(button, '\0');
                } else {
                    input.buttonReleased(button, '\0');
                    // MicroEmulator hands a release on to the canvas 50 ms later.
                    sleep(60);
                }
                settle();
                return;
            }
        }
        throw new AssertionError("no key " + name);
    }

    /** Runs the task on the phone's event thread after the events sent so far, and waits for its repaint. */
    static void onEventThread(Runnable task) {
        serially(task);
        // The repaint that the task asks for is queued before this second call, so it is done after it.
        serially(() -> { });
    }

    private static void serially(Runnable task) {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            task.run();
            done.countDown();
        });
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void settle() {
        onEventThread(() -> { });
    }

    static BufferedImage screen() {
        settle();
        return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage())
                .getImage();
    }

    static int rgb(int x, int y) {
        return screen().getRGB(x, y) & 0xFFFFFF;
    }

    /** How many pixels near the colour the screen's rectangle from left, top to right, bottom holds. */
    static int count(int colour, int left, int top, int right, int bottom) {
        BufferedImage screen = screen();
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                n += near(screen.getRGB(x, y), colour) ? 1 : 0;
            }
        }
        return n;
    }

    /** Whether the two colours are alike, as a smoothed letter's pixels are alike to the text's colour. */
    private static boolean near(int rgb, int colour) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xFF) - (colour >> shift & 0xFF)) > 0x50) {
                return false;
            }
        }
        return true;
    }

    /** The glyphs drawn on each main-menu row, spaces left out: the menu's labels by their lengths. */
    static int[] menuGlyphs() {
        int[] glyphs = new int[6];
        for (int row = 0; row < 6; row++) {
            glyphs[row] = count(GLYPH, 0, 113 + 30 * row, 240, 114 + 30 * row) / 12;
        }
        return glyphs;
    }

    /** Moves the menu's cursor down to the row. */
    static void row(int row) {
        for (int i = 0; i < 6 && EggCatcherCanvas.appMode != row; i++) {
            press("DOWN");
        }
        if (EggCatcherCanvas.appMode != row) {
            throw new AssertionError("not on the menu: mode " + EggCatcherCanvas.appMode);
        }
    }

    /** Starts a new game from the menu, past a saved game's choice, and waits for play. */
    static GameSession play() {
        row(0);
        press("SELECT");
        if (EggCatcherCanvas.appMode == 8) {
            press("UP", "SELECT");
        }
        return waitForPlay();
    }

    /** Waits until the loading bar is through and the game is set up. */
    static GameSession waitForPlay() {
        waitUntil(() -> EggCatcherCanvas.appMode == 6, 5000);
        settle();
        return session();
    }

    /** Pauses the game and answers yes to the quit question. */
    static void quit() {
        press("SOFT2");
        row(4);
        press("SELECT", "SELECT");
    }

    static GameSession session() {
        try {
            Field field = EggCatcherCanvas.class.getDeclaredField("gameSession");
            field.setAccessible(true);
            return (GameSession) field.get(EggCatcherCanvas.instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the task prints. */
    static String printed(Runnable task) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            task.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }
}
