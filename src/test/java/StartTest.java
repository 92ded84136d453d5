/*
 * Tests startup: the version check against versions.txt, the menu it leads to, the blocking and
 * warning alerts, the loading screen while no reply comes, and the error screen when nothing
 * listens. Emulator.start rewrites the JAD's MIDlet-Version and CricketMob-Server lines, which is
 * how each test picks its outcome.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The version check at start, the loading screen, the main menu and the error screen.
 */
public class StartTest {
	@BeforeClass
	public static void server() throws Exception {
		Emulator.startServer();
	}

	@Test
	public void currentVersionOpensTheMenuAndUpWrapsToItsLastItem() throws Exception {
		// A null version keeps the JAD's own version, which this test expects to be current.
		Emulator.start(null, Emulator.server);
		Emulator.waitFor(MainMenuScreen.class);
		assertTrue(Emulator.painted().contains("Match Schedule"));

		// UP on the first menu item wraps round to the last, Match Schedule.
		Emulator.press(Canvas.UP);
		Emulator.command("Select");
		Emulator.waitFor(ScheduleScreen.class);
	}

	@Test
	public void versionBelowTheMinimumBlocksWithTheUpdateAlert() throws Exception {
		// The test expects 0.8.0 to be below the minimum in versions.txt, for which the server
		// replies -1.
		Emulator.start("0.8.0", Emulator.server);
		Alert alert = Emulator.waitFor(Alert.class);
		assertEquals("Please update the application to continue.", alert.getString());
		assertEquals(Alert.FOREVER, alert.getTimeout());

		Emulator.command("OK");
		Emulator.waitFor(LoadingScreen.class);
		// After OK the app must stay on the loading screen; the sleep gives any later switch time
		// to show.
		Thread.sleep(500);
		assertTrue(Emulator.display().getCurrent() instanceof LoadingScreen);
	}

	@Test
	public void versionBelowTheLatestWarnsThenOpensTheMenu() throws Exception {
		// 0.9.5 is expected to lie between the minimum and the latest, for which the server
		// replies 1.
		Emulator.start("0.9.5", Emulator.server);
		Alert alert = Emulator.waitFor(Alert.class);
		assertEquals("A newer version of this application is available.", alert.getString());

		Emulator.command("OK");
		Emulator.waitFor(MainMenuScreen.class);
	}

	@Test
	public void loadingScreenRevealsItsTextUntilTheReplyAndExitClosesTheMidlet() throws Exception {
		// The socket is bound but never accepts, so the request gets no reply and the loading
		// screen stays up.
		try (ServerSocket silent = new ServerSocket(0)) {
			CricketMob app = Emulator.start(null, "http://localhost:" + silent.getLocalPort() + "/");
			Emulator.waitFor(LoadingScreen.class);
			// After 1.5 seconds the whole text Loading... must be painted.
			Thread.sleep(1500);
			assertEquals(Arrays.asList("Loading..."), Emulator.painted());

			Emulator.command("Exit");
			assertFalse(MIDletBridge.getCurrentMIDlet() == app);
		}
	}

	@Test
	public void unreachableServerShowsTheErrorScreenWhoseExitClosesTheMidlet() throws Exception {
		int port;
		// The port is taken and released at once, so nothing listens on it and the connection
		// fails.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		CricketMob app = Emulator.start(null, "http://localhost:" + port + "/");
		Form error = Emulator.waitFor(ErrorScreen.class);
		assertTrue(((StringItem) error.get(0)).getText().startsWith("Error: "));

		Emulator.command("Exit");
		assertFalse(MIDletBridge.getCurrentMIDlet() == app);
	}
}
