import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 6 to 10: Scorecard, News, Archive and its Details, Match Schedule, each opened from the
 * main menu.
 */
public class ScreensTest {
	@Before
	public void openMenu() throws Exception {
		Emulator.startServer();
		Emulator.start(null, Emulator.server);
		Emulator.waitFor(MainMenuScreen.class);
	}

	@After
	public void restoreData() throws Exception {
		Emulator.restore("archive.txt");
		Emulator.restore("schedule.txt");
		Emulator.restore("details.txt");
	}

	/** Opens the menu item that many DOWNs below the first. */
	private static <T> T open(int downs, Class<T> screen) throws Exception {
		for (int i = 0; i < downs; i++) {
			Emulator.press(Canvas.DOWN);
		}
		Emulator.command("Select");
		return Emulator.waitFor(screen);
	}

	@Test
	public void scorecardShowsItsLines() throws Exception {
		open(1, ScorecardScreen.class);
		assertEquals(Arrays.asList("Chennai Super Kings 158/6", "Hayden 54 (38)", "Dhoni 41 (27)",
				"Mumbai Indians 131/4", "Tendulkar 48 (35)", "Jayasuriya 33 (20)"), Emulator.painted());
	}

	@Test
	public void newsShowsEachTitleAndDescriptionAndScrollsAnItemAtATime() throws Exception {
		open(2, NewsScreen.class);
		List<String> all = Emulator.painted();
		String text = String.join(" ", all);
		assertTrue(all.containsAll(Arrays.asList("Kolkata win the opener", "Rain in Mohali")));
		assertTrue(text, text.contains("158 not out sets up a") && text.contains("held up at the PCA"));

		Emulator.press(Canvas.DOWN);
		List<String> scrolled = Emulator.painted();
		assertEquals(all.subList(all.size() - scrolled.size(), all.size()), scrolled);
		assertTrue(scrolled.size() < all.size());
	}

	@Test
	public void archiveListsItsEntriesAndSelectOpensTheDetailsOfTheSelectedOne() throws Exception {
		open(3, ArchiveScreen.class);
		List<String> rows = Emulator.painted();
		assertEquals(Arrays.asList("1)#3300cc", " KKR v RCB ", "2008-04-18#3300cc", "2)#3300cc", " CSK v KXIP ",
				"2008-04-19#3300cc"), rows.subList(0, 6));

		Emulator.press(Canvas.DOWN);
		Emulator.command("Select");
		Emulator.waitFor(DetailScreen.class);
		String details = String.join(" ", Emulator.painted());
		assertTrue(details, details.contains("Kings XI Punjab 207/4") && details.contains("Hussey"));
		assertTrue(details, !details.contains("Kolkata"));

		Emulator.command("Back");
		Emulator.waitFor(ArchiveScreen.class);
		assertEquals(rows, Emulator.painted());
	}

	@Test
	public void unknownDetailIdEndsOnTheErrorScreen() throws Exception {
		Emulator.write("details.txt", "2|Chennai Super Kings 240/5\n");
		open(3, ArchiveScreen.class);
		Emulator.command("Select");
		Emulator.waitFor(ErrorScreen.class);
	}

	@Test
	public void scheduleListsItsEntries() throws Exception {
		open(4, ScheduleScreen.class);
		List<String> rows = Emulator.painted();
		assertEquals(Arrays.asList("2)#3300cc", " RR v KKR ", "2008-05-17#3300cc"), rows.subList(3, 6));
		assertTrue(rows.contains("Match Schedule...#ffffff"));
	}

	@Test
	public void emptyArchiveAndScheduleShowTheUnavailableText() throws Exception {
		Emulator.write("archive.txt", "");
		Emulator.write("schedule.txt", "");
		open(3, ArchiveScreen.class);
		assertTrue(String.join(" ", Emulator.painted()).contains("Archives are unavailable."));

		Emulator.command("Back");
		Emulator.waitFor(MainMenuScreen.class);
		open(4, ScheduleScreen.class);
		assertTrue(String.join(" ", Emulator.painted()).contains("Schedule is unavailable."));
	}
}
