/*
 * Checks that choosing EXIT on row 5 ends the MIDlet within three seconds.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitRowDestroysMidlet() {
        Phone.start();
        Phone.row(5);
        Phone.press("SELECT");
        Phone.waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof EGGCatchMIDlet), 3000);
    }
}
