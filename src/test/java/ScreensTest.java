/*
 * Tests the content screens that the main menu opens. Each test moves down a number of items,
 * presses Select and compares the strings the screen paints. Colour suffixes such as #3300cc come
 * from Emulator.painted, which adds the colour to any string drawn in a colour other than black.
 * The server reads its data folder on every request, so tests that rewrite archive.txt,
 * schedule.txt or details.txt rely on restoreData copying the originals back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Scorecard, News, Archive and its Details, Match Schedule, each opened from the main menu.
 */
public class ScreensTest {
	@Before
	public void openMenu() throws Exception {
		Emulator.startServer();
		// DOWN presses are counted from the first menu item, so each test needs the fresh MIDlet
		// started here.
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
			// press sleeps 200 ms after each key, so the selection has moved before the next
			// press.
			Emulator.press(Canvas.DOWN);
		}
		Emulator.command("Select");
		return Emulator.waitFor(screen);
	}

	@Test
	public void scorecardShowsItsLines() throws Exception {
		// Menu positions used in this class: 1 Scorecard, 2 News, 3 Archive, 4 Match Schedule.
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

		// After one DOWN the painted strings must be a shorter tail of the first list, as when a
		// whole item scrolls off the top.
		Emulator.press(Canvas.DOWN);
		List<String> scrolled = Emulator.painted();
		assertEquals(all.subList(all.size() - scrolled.size(), all.size()), scrolled);
		assertTrue(scrolled.size() < all.size());
	}

	@Test
	public void archiveListsItsEntriesAndSelectOpensTheDetailsOfTheSelectedOne() throws Exception {
		open(3, ArchiveScreen.class);
		List<String> rows = Emulator.painted();
		// Each entry paints as three strings: its number and date in colour 3300cc, and the text
		// between them padded with spaces.
		assertEquals(Arrays.asList("1)#3300cc", " KKR v RCB ", "2008-04-18#3300cc", "2)#3300cc", " CSK v KXIP ",
				"2008-04-19#3300cc"), rows.subList(0, 6));

		// One DOWN selects the second entry, so its details must contain CSK v KXIP content and
		// not the first match's Kolkata.
		Emulator.press(Canvas.DOWN);
		Emulator.command("Select");
		Emulator.waitFor(DetailScreen.class);
		String details = String.join(" ", Emulator.painted());
		assertTrue(details, details.contains("Kings XI Punjab 207/4") && details.contains("Hussey"));
		assertTrue(details, !details.contains("Kolkata"));

		Emulator.command("Back");
		Emulator.waitFor(ArchiveScreen.class);
		// After Back the archive must paint exactly the rows it painted before.
		assertEquals(rows, Emulator.painted());
	}

	@Test
	public void selectAfterMovingPastEitherEndOpensTheEntryAtThatEnd() throws Exception {
		open(3, ArchiveScreen.class);
		// UP on the first entry must keep the selection there, so the first match's details,
		// naming Kolkata, appear.
		Emulator.press(Canvas.UP);
		Emulator.command("Select");
		Emulator.waitFor(DetailScreen.class);
		assertTrue(String.join(" ", Emulator.painted()).contains("Kolkata"));

		Emulator.command("Back");
		Emulator.waitFor(ArchiveScreen.class);
		// Four DOWNs go past the last entry, and Select must still open that entry, naming Delhi
		// Daredevils.
		for (int i = 0; i < 4; i++) {
			Emulator.press(Canvas.DOWN);
		}
		Emulator.command("Select");
		Emulator.waitFor(DetailScreen.class);
		assertTrue(String.join(" ", Emulator.painted()).contains("Delhi Daredevils"));
	}

	@Test
	public void archiveDrawsEntriesAndWrappedLinesShorterThanADate() throws Exception {
		// One entry has no date and another is too long for one row. The test expects the first
		// drawn as "4)" plus "   Final", and the second to wrap so that "MI" is its own string.
		Emulator.write("archive.txt", "1) KKR v RCB 2008-04-18\n4) Final\n5) Chennai Super Kings, Chepauk v MI\n");
		open(3, ArchiveScreen.class);
		List<String> rows = Emulator.painted();
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("4)#3300cc", "   Final", "MI")));
	}

	@Test
	public void detailsShowEveryShortRowTabsAsSpacesAndScrollToTheLastRow() throws Exception {
		// Thirteen rows for archive id 1, which the server sends separated by '|'. The tab in
		// McCullum's row must paint as a space.
		StringBuilder rows = new StringBuilder("1|Kolkata Knight Riders 222/3 (20 ov)\n1|McCullum\t158* (73)\n"
				+ "1|Royal Challengers 82 all out (15.1 ov)\n");
		for (String wicket : "1-0 2-5 3-15 4-27 5-42 6-49 7-51 8-58 9-74 10-82".split(" ")) {
			rows.append("1|").append(wicket).append('\n');
		}
		Emulator.write("details.txt", rows.toString());
		open(3, ArchiveScreen.class);
		Emulator.command("Select");
		Emulator.waitFor(DetailScreen.class);
		assertTrue(Emulator.painted().contains("McCullum 158* (73)"));

		// Three DOWNs must be enough to bring the last row, 10-82, onto the screen.
		for (int i = 0; i < 3; i++) {
			Emulator.press(Canvas.DOWN);
		}
		assertTrue(Emulator.painted().contains("10-82"));
	}

	@Test
	public void unknownDetailIdEndsOnTheErrorScreen() throws Exception {
		// With rows only for id 2, the first entry's request matches nothing and the server
		// answers with an Error: line.
		Emulator.write("details.txt", "2|Chennai Super Kings 240/5\n");
		open(3, ArchiveScreen.class);
		Emulator.command("Select");
		Emulator.waitFor(ErrorScreen.class);
	}

	@Test
	public void scheduleListsItsEntries() throws Exception {
		open(4, ScheduleScreen.class);
		List<String> rows = Emulator.painted();
		// Strings 3 to 5 are the second entry, and the title Match Schedule... is painted in
		// white.
		assertEquals(Arrays.asList("2)#3300cc", " RR v KKR ", "2008-05-17#3300cc"), rows.subList(3, 6));
		assertTrue(rows.contains("Match Schedule...#ffffff"));
	}

	@Test
	public void scheduleShowsShortEntriesAndALastEntryWithoutItsSeparator() throws Exception {
		// A reply handed straight to the menu under the id "ms" opens the schedule with no request
		// sent. Its pieces are shorter than a date, and the last one has no trailing '|', unlike
		// replies the server builds with entries.
		Emulator.waitFor(MainMenuScreen.class).handleHTTPResponse("4) Final|Q1|Q2|Q3|Q4", "ms");
		Emulator.waitFor(ScheduleScreen.class);
		assertEquals(Arrays.asList("4)#3300cc", " Final", "Q1", "Q2", "Q3", "Q4", "Match Schedule...#ffffff"),
				Emulator.painted());
	}

	@Test
	public void emptyArchiveAndScheduleShowTheUnavailableText() throws Exception {
		Emulator.write("archive.txt", "");
		Emulator.write("schedule.txt", "");
		open(3, ArchiveScreen.class);
		assertTrue(String.join(" ", Emulator.painted()).contains("Archives are unavailable."));
		// With no entries, Select must leave the archive on screen rather than open details.
		Emulator.command("Select");
		assertTrue(Emulator.display().getCurrent() instanceof ArchiveScreen);

		Emulator.command("Back");
		Emulator.waitFor(MainMenuScreen.class);
		open(4, ScheduleScreen.class);
		assertTrue(String.join(" ", Emulator.painted()).contains("Schedule is unavailable."));
	}
}
