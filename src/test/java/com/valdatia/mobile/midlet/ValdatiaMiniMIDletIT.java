/*
 * Integration tests that boot the packaged jar inside an in-process emulator and drive it through
 * its screens. Each test calls start(), which builds an emulator context, launches the MIDlet and
 * waits for its first Form. The context's platformRequest either records the URL in
 * browserRequests or throws SecurityException when browserRefused is set, so a test must set that
 * flag before calling start(). The midlet field captured by start() is then used by current(),
 * closed() and press(). Timing assertions rely on await, which polls the condition for up to about
 * ten seconds.
 */
package com.valdatia.mobile.midlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the packaged jar in MicroEmulator's default 176 pixel wide phone, in-process and with no
 * window, as MicroEmulator's Headless does; the phone's browser records each URL or refuses it.
 */
public class ValdatiaMiniMIDletIT {

    /**
     * Path of the jar under test, taken from the midlet.jar system property and passed as the last
     * argument of initParams.
     */
    private static final String JAR = System.getProperty("midlet.jar");

    /**
     * A Vector, so each add from the thread that calls platformRequest and each read from the test
     * thread goes through synchronized methods.
     */
    private final List<String> browserRequests = new Vector<>();
    /**
     * Read on every platformRequest call, so it only affects browser requests made after it is
     * set.
     */
    private boolean browserRefused;
    private MIDlet midlet;

    private Form start() throws Exception {
        Common emulator = new Common(new EmulatorContext() {
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();
            private final InputMethod input = new J2SEInputMethod();
            private final DisplayComponent component = new NoUiDisplayComponent();

            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }

            // Resolves names through the running MIDlet's class, so resources come from that
            // class's loader rather than the test classpath.
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            // Returning false follows the MIDP contract that the MIDlet need not exit before the
            // request is served.
            public boolean platformRequest(String url) {
                if (browserRefused) {
                    throw new SecurityException("access to the browser denied");
                }
                browserRequests.add(url);
                return false;
            }
        });
        // Options are given as on a command line: the --rms memory option, then the jar path.
        emulator.initParams(new Vector<>(Arrays.asList("--rms", "memory", JAR)),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        emulator.initMIDlet(true);
        // Must be captured after initMIDlet, because closed() compares later values of the
        // bridge's current MIDlet against this reference.
        midlet = MIDletBridge.getCurrentMIDlet();
        assertTrue(await(() -> current() instanceof Form));
        return (Form) current();
    }

    private Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    private boolean closed() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /**
     * Polls every 20 ms, at most 500 times (about 10 s). It checks once more at the end, so the
     * returned value is the condition's final state. A condition that is already true returns at
     * once.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * getCommands is not public, so reflection reads the screen's command Vector. The first
     * command with the label wins, and a missing label fails the test with an AssertionError.
     */
    private static Command command(Displayable screen, String label) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object command : (Vector<?>) getCommands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                return (Command) command;
            }
        }
        throw new AssertionError("no " + label + " command");
    }

    /**
     * Delivers the command through the MIDlet's display access on the calling thread, as a
     * soft-key press would.
     */
    private void press(Displayable screen, String label) throws Exception {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command(screen, label), screen);
    }

    @Test
    public void startShowsSplashScreen() throws Exception {
        Form splash = start();
        assertEquals("com.valdatia.mobile.ui.SplashScreen", splash.getClass().getName());
        // The image in slot 1 is expected to match the 176 pixel screen width.
        assertEquals(176, ((ImageItem) splash.get(1)).getImage().getWidth());
        assertEquals("Checking for updates...", ((StringItem) splash.get(3)).getText());
        assertEquals(Command.EXIT, command(splash, "Exit").getCommandType());
    }

    @Test
    public void resumeShowsTheScreenFromBeforeThePause() throws Exception {
        Form splash = start();
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        Thread.sleep(500); // Display.setCurrent takes effect on the event thread
        assertSame(splash, current());
    }

    @Test
    public void exitOnSplashScreenClosesTheMidlet() throws Exception {
        // With the browser refused, the update check cannot close the MIDlet itself, so a close
        // can only come from pressing Exit.
        browserRefused = true;
        press(start(), "Exit");
        assertTrue(await(this::closed));
    }

    @Test
    public void updateCheckHandsUrlToBrowserAfterStartupDelayAndCloses() throws Exception {
        long startedAt = System.currentTimeMillis();
        start();
        assertTrue(await(() -> !browserRequests.isEmpty()));
        // Measured from before start(), so the first browser request must come at least 3000 ms
        // after launch.
        assertTrue(System.currentTimeMillis() - startedAt >= 3000); // startup.delay
        // Comparing whole lists also checks that exactly one request was made.
        assertEquals(Arrays.asList("http://localhost:8080/wap/start?client=mini&appVersion="
                + System.getProperty("midlet.version") + "&appId=valdatia-mini"), browserRequests);
        assertTrue(await(this::closed));
    }

    @Test
    public void refusedBrowserShowsErrorAlertWhoseExitCloses() throws Exception {
        browserRefused = true;
        start();
        assertTrue(await(() -> current() instanceof Alert));
        Alert alert = (Alert) current();
        assertEquals("Error", alert.getTitle());
        assertTrue(alert.getString().endsWith("must allow access to open your phone's browser"));
        // After a pause the alert must still be current and the MIDlet still open, so the alert
        // does not dismiss itself and closing waits for Exit.
        Thread.sleep(500);
        assertSame(alert, current());
        assertFalse(closed());
        press(alert, "Exit");
        assertTrue(await(this::closed));
    }

    @Test
    public void resourceLoaderReadsPackagedFilesThroughTheMidletClassLoader() throws Exception {
        browserRefused = true;
        start();
        // Loading through the MIDlet's class loader gets the class packaged in the jar instead of
        // any copy on the test classpath.
        Class<?> loader = midlet.getClass().getClassLoader().loadClass("com.valdatia.mobile.resource.ResourceLoader");
        Method readResource = loader.getMethod("readResource", String.class);
        Method loadImage = loader.getMethod("loadImage", String.class);
        byte[] settings = (byte[]) readResource.invoke(null, "app.properties");
        assertTrue(new String(settings).contains("app.id: valdatia-mini"));
        // Names with and without a leading slash must yield identical bytes.
        assertArrayEquals(settings, (byte[]) readResource.invoke(null, "/app.properties"));
        assertNull(readResource.invoke(null, "missing.properties"));
        assertEquals(240, ((Image) loadImage.invoke(null, "loading_app.240.png")).getWidth());
        assertNull(loadImage.invoke(null, "missing.png"));
    }
}
