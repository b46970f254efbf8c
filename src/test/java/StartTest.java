import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    private static EggCatcherCanvas canvas;

    @BeforeClass
    public static void start() {
        canvas = Phone.start();
    }

    @Test
    public void startShowsLogoThenSplashThenMenu() {
        assertEquals(Arrays.asList(Phone.LOGO, Phone.SPLASH, Phone.BACKGROUND), Phone.startScreens);
        assertTrue(Phone.startMillis < 6500);
        Phone.press("DOWN");
        // The keys pressed on the start screens leave no timer that takes the menu back to row 0.
        Phone.sleep(2600);
        assertEquals(1, EggCatcherCanvas.appMode);
    }

    @Test
    public void soundRowSwitchesLabelAndMusic() {
        Phone.row(1);
        assertEquals(8, Phone.menuGlyphs()[1]);
        String printed = Phone.printed(() -> Phone.press("SELECT"));
        assertTrue(canvas.soundOn);
        assertEquals(7, Phone.menuGlyphs()[1]);
        // Where the phone has no audio device, the attempt is printed.
        assertTrue(EGGCatchMIDlet.music != null ? EGGCatchMIDlet.music.getState() == Player.STARTED
                : printed.contains("Exception"));
        Phone.press("SELECT");
        assertFalse(canvas.soundOn);
        assertEquals(8, Phone.menuGlyphs()[1]);
        assertNull(EGGCatchMIDlet.music);
    }
}
