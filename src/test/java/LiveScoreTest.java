/*
 * Tests the Live Score canvas against the server that Emulator starts. Each test launches
 * CricketMob, waits for the main menu and drives it through soft-key commands, then reads back the
 * alerts and the painted text. The server reads its data folder on every request, and every test
 * in the JVM shares that folder. Tests that rewrite alerts.txt or score.txt therefore rely on
 * restoreData copying the originals back afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Live Score from the main menu, its alerts, Update, Minimize and Back.
 */
public class LiveScoreTest {
	private CricketMob app;

	@Before
	public void openLiveScore() throws Exception {
		// Only the first call launches the server; later calls return at once.
		Emulator.startServer();
		app = Emulator.start(null, Emulator.server);
		Emulator.waitFor(MainMenuScreen.class);
	}

	@After
	public void restoreData() throws Exception {
		Emulator.restore("alerts.txt");
		Emulator.restore("score.txt");
	}

	/** Dismisses the alert on display, checking its title, and returns to the canvas. */
	private Alert dismiss(String title) throws Exception {
		// waitFor polls for up to Emulator.TIMEOUT, so an alert that never appears fails the test
		// with a message saying what the display shows.
		Alert alert = Emulator.waitFor(Alert.class);
		assertEquals(title, alert.getTitle());
		Emulator.command("OK");
		Emulator.waitFor(LiveScoreCanvas.class);
		return alert;
	}

	@Test
	public void liveScoreShowsTheScoreLinesAndTheFourAlert() throws Exception {
		// Select with no key presses opens the first menu item.
		Emulator.command("Select");
		Alert four = dismiss("Four Alert");
		assertEquals("Four! Driven through the covers", four.getString());
		assertNotNull(four.getImage());

		assertEquals(Arrays.asList("Chennai Super Kings 158/6 (20 ov)", "Mumbai Indians 131/4 (16.3 ov)",
				"Need 28 runs from 21 balls"), Emulator.painted());
	}

	@Test
	public void updateAsksForTheAlertAfterTheLastOneAndBackDropsLateReplies() throws Exception {
		Emulator.command("Select");
		dismiss("Four Alert");
		// For a=s the server returns the first line of alerts.txt whose id exceeds b. The test
		// expects each Update to bring the next alert: Four, Six, Wicket, then the one titled
		// Unknown Alert [5].
		Emulator.command("Update");
		assertEquals("Six! Pulled over long-on", dismiss("Six Alert").getString());
		Emulator.command("Minimize");
		// Update still brings the next alert while the app is minimized.
		assertTrue(app.paused);
		Emulator.command("Update");
		dismiss("Wicket Alert");
		Emulator.command("Update");
		assertNull(dismiss("Unknown Alert [5]").getImage());

		LiveScoreCanvas canvas = Emulator.waitFor(LiveScoreCanvas.class);
		Emulator.command("Back");
		Emulator.waitFor(MainMenuScreen.class);
		// A reply handed straight to the canvas after Back must not take the display from the
		// menu; the sleep gives any such switch time to happen before the check.
		canvas.handleHTTPResponse("{\"s\":\"late\",\"a\":{\"t\":1,\"d\":\"late\",\"b\":9}}", "s");
		Thread.sleep(300);
		assertTrue(Emulator.display().getCurrent() instanceof MainMenuScreen);
	}

	@Test
	public void replyWithNoScoreOpensTheCanvasAndAnAlertWhileMinimizedIsShown() throws Exception {
		// With both files empty, the score is empty and, with no alert line, the server sends {}
		// for the alert.
		Emulator.write("score.txt", "");
		Emulator.write("alerts.txt", "");
		Emulator.command("Select");
		Emulator.waitFor(LiveScoreCanvas.class);
		assertEquals(Arrays.asList(), Emulator.painted());

		Emulator.command("Minimize");
		Emulator.restore("alerts.txt");
		Emulator.command("Update");
		assertEquals("Four! Driven through the covers", dismiss("Four Alert").getString());
	}

	@Test
	public void replyThatIsNotARecordEndsOnTheErrorScreen() throws Exception {
		// The type four is written unquoted into the JSON reply, so the app cannot read the reply
		// as a record and is expected to show ErrorScreen.
		Emulator.write("alerts.txt", "1|four|Four!\n");
		Emulator.command("Select");
		Emulator.waitFor(ErrorScreen.class);
		// The sleep and the second check confirm that the error screen stays up.
		Thread.sleep(300);
		assertTrue(Emulator.display().getCurrent() instanceof ErrorScreen);
	}
}
