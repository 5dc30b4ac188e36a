/*
 * Runs the MitaVan MIDlet inside a headless MicroEmulator and drives it from JUnit as the host and
 * the user would. Before each test, start launches the emulator, waits for the MIDlet and its
 * first screen, then hooks a repaint listener that keeps a private copy of every painted frame
 * with its time. The clock tests wait on that copy under the test object's monitor, which painted
 * wakes with notifyAll, and check pixels at the face's edge, centre and hand tips. The other tests
 * pick soft-key commands by label and follow the screen changes through About, Exit and a pause
 * and resume.
 */
package mitavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts MitaVan in MicroEmulator, headless, before each test, and acts as the host and the user do.
 */
public class MitaVanTest {

    private static final int BLACK = 0x000000;
    private static final int RED = 0xFF0000;

    private MIDlet midlet;
    private BufferedImage frame; // the whole display, as last painted
    private long frameTime;

    @Before
    public void start() throws Exception {
        midlet = null;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "mitavan.MitaVan"});
        // Polls at most 50 times, 100 ms apart, so about five seconds, until both the MIDlet and
        // its current screen exist.
        for (int i = 0; i < 50 && (midlet == null || current() == null); i++) {
            Thread.sleep(100); // the host starts the MIDlet on a thread of its own
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        // the display component that the device paints each frame to
        Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
        context.setAccessible(true);
        ((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent()
                .addDisplayRepaintListener(this::painted);
    }

    private synchronized void painted(MutableImage image) {
        BufferedImage shown = (BufferedImage) ((J2SEMutableImage) image).getImage();
        // Copies the raster, so later paints into the device's image cannot change a frame a test
        // is still reading.
        frame = new BufferedImage(shown.getColorModel(), shown.copyData(null), shown.isAlphaPremultiplied(), null);
        frameTime = System.currentTimeMillis();
        // Wakes assertClockShowsTime, which waits on this object for a frame newer than its
        // threshold.
        notifyAll();
    }

    private Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    private MIDletAccess host() {
        return MIDletBridge.getMIDletAccess(midlet);
    }

    private void awaitCurrent(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 50 && !screen.isInstance(current()); i++) {
            Thread.sleep(100); // the display shows a new screen on its event thread
        }
        assertTrue(screen.isInstance(current()));
    }

    /** Picks the current screen's command by its label, as the user does with a soft key. */
    private void command(String label) throws Exception {
        Displayable screen = current();
        // getCommands is not public, so reflection is needed to read the commands added to the
        // screen.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                // Delivers the command straight to the screen's listener through the host's
                // display access, so no key event is simulated.
                host().getDisplayAccess().commandAction((Command) c, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    @Test
    public void startShowsClock() throws Exception {
        assertTrue(midlet instanceof MitaVan);
        awaitCurrent(DisplayScr.class);
    }

    @Test
    public void clockShowsTimeAndIsRedrawnEachSecond() throws Exception {
        long first = assertClockShowsTime(0);
        // Asks for a frame painted at least two seconds after the first one checked, which proves
        // that painting keeps going.
        assertClockShowsTime(first + 2000);
    }

    /** Waits for a frame painted after the given time and checks the face and hands in it. */
    private synchronized long assertClockShowsTime(long after) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Waits in 200 ms slices for at most five seconds; frameTime only changes under this lock,
        // in painted.
        while (frameTime <= after && System.currentTimeMillis() < end) {
            wait(200);
        }
        assertTrue("no frame painted", frameTime > after);
        Displayable clock = current();
        Rectangle canvas = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayPaintable();
        // The radius is half the smaller side: a 240 by 320 canvas gives r = 120, centred at 120,
        // 160 past the canvas origin.
        int w = clock.getWidth(), h = clock.getHeight(), cx = canvas.x + w / 2, cy = canvas.y + h / 2, r = Math.min(w, h) / 2;
        // Masking with 0xFFFFFF drops alpha before the pixel two in from the canvas corner is
        // compared to white.
        assertEquals("background", 0xFFFFFF, frame.getRGB(canvas.x + 2, canvas.y + 2) & 0xFFFFFF);
        assertTrue("outline", near(cx - r, cy, BLACK) && near(cx + r, cy, BLACK));
        assertTrue("centre", near(cx - 3, cy - 3, BLACK) && near(cx + 3, cy - 3, BLACK)
                && near(cx - 3, cy + 3, BLACK) && near(cx + 3, cy + 3, BLACK));
        // the frame was painted just before it was handed over, within that second or the one before
        assertTrue("hands", showsTime(cx, cy, r, frameTime) || showsTime(cx, cy, r, frameTime - 1000));
        return frameTime;
    }

    private boolean showsTime(int cx, int cy, int r, long time) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("PST"));
        c.setTimeInMillis(time);
        int minute = c.get(Calendar.MINUTE);
        // Maps the hour hand onto the same 0..59 scale as the minutes, moving one step per 12
        // minutes: HOUR 10 and minute 30 give (12 % 12) * 5 + 2 = 2.
        int hour = (c.get(Calendar.HOUR) + 2) % 12 * 5 + minute / 12;
        // The hands are probed at 40, 55 and 75 percent of r, which is 48, 66 and 90 pixels when r
        // is 120.
        return hand(cx, cy, r * 4 / 10, hour, BLACK) && hand(cx, cy, r * 55 / 100, minute, BLACK)
                && hand(cx, cy, r * 3 / 4, c.get(Calendar.SECOND), RED);
    }

    /** Whether the point at the given distance from the centre, toward position 0..59, has the colour. */
    private boolean hand(int cx, int cy, int distance, int position, int color) {
        // Each position is 6 degrees clockwise from twelve: position 15 is 90 degrees, so sin is 1
        // and cos is 0, and the probe lies distance pixels right of the centre.
        double angle = Math.toRadians(position * 6);
        return near(cx + (int) Math.round(distance * Math.sin(angle)),
                cy - (int) Math.round(distance * Math.cos(angle)), color);
    }

    /** Whether a pixel within two of (x, y) has the colour: wide hands leave gaps at slanted angles. */
    private boolean near(int x, int y, int color) {
        // Scans a 5 by 5 window and skips points outside the frame, so probes near an edge do not
        // throw.
        for (int i = x - 2; i <= x + 2; i++) {
            for (int j = y - 2; j <= y + 2; j++) {
                if (i >= 0 && j >= 0 && i < frame.getWidth() && j < frame.getHeight()
                        && (frame.getRGB(i, j) & 0xFFFFFF) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aboutShowsFormAndOkReturnsToClock() throws Exception {
        command("About");
        awaitCurrent(About.class);
        Form about = (Form) current();
        assertEquals("About MitaVan", about.getTitle());
        assertEquals("Java Analog Clock (Black-White)\n", ((StringItem) about.get(0)).getText());
        command("OK");
        awaitCurrent(DisplayScr.class);
    }

    @Test
    public void exitOnClockAndOnAboutEndsMidlet() throws Exception {
        command("Exit");
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MitaVan);
        // Launches the MIDlet again, since the first Exit ended the one set up before this test.
        start();
        command("About");
        awaitCurrent(About.class);
        command("Exit");
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MitaVan);
    }

    @Test
    public void resumeAfterPauseOnAboutShowsClock() throws Exception {
        command("About");
        awaitCurrent(About.class);
        // Pauses and then starts the MIDlet as the host does, while About is showing, and expects
        // the clock screen on resume.
        host().pauseApp();
        host().startApp();
        awaitCurrent(DisplayScr.class);
    }
}
