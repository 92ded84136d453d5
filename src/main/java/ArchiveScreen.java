/*
 * Shows a scrollable, selectable list of archive entries and fetches the details of the chosen
 * one. The constructor splits the '|'-separated reply into entries, wraps each one to the screen
 * width and records where each entry starts among the wrapped lines. paint, keyPressed and
 * commandAction all index through that pair of vectors. Select sends a request tagged "dtls" with
 * the entry's numeric id, and the reply arrives in handleHTTPResponse, which opens DetailScreen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArchiveScreen extends Canvas implements CommandListener,
		ResponseHandler {
	private CricketMob app;
	private Vector lines = null;
	/**
	 * One Integer per entry giving the index in lines of its first line, so offsets [0, 2, 5] over
	 * 7 lines mean entries of 2, 3 and 2 lines; values are read back through toString and
	 * parseInt.
	 */
	private Vector lineOffsets = null;
	public Font font = null;
	private int selected;
	private Image backImage = null;
	private Command selectCommand = null;
	private Command backCommand = null;
	private int visibleRows;
	public HttpRequest loader = null;
	public String data;
	private int row;
	/**
	 * Index of the entry whose first line is drawn in the first text row; it never passes
	 * selected.
	 */
	public int top;
	/**
	 * Line count of the selected entry, recomputed on each paint.
	 */
	public int span;

	/**
	 * Stays 0 until the first key press, so Select before any key uses the first line.
	 */
	private int cursor = 0;

	public ArchiveScreen(CricketMob app, String data) {
		top = span = 0;

		// The field keeps the caller's value; the fallback below replaces only the local copy, so
		// DetailScreen later receives the caller's value.
		this.data = data;
		this.app = app;
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

		// The fallback ends in '|' because buildLines only takes text that is followed by a
		// separator.
		if (data == null || data.trim().length() == 0) {
			data = "Archives are unavailable. Please try again later!|";
		}

		buildLines(data);

		app.paused = false;

		// One row is left for the title bar: a 160-pixel screen with a 16-pixel font gives 9, and
		// paint draws rows 0 to 9, which is 10 text rows below the bar.
		visibleRows = (getHeight() / font.getHeight()) - 1;

		try {
			backImage = Image.createImage("/back.png");
		} catch (Exception e) {
			app.getDisplay().setCurrent(new ErrorScreen(e.getMessage(), app));
		}

		selectCommand = new Command("Select", Command.OK, 0);
		addCommand(selectCommand);

		backCommand = new Command("Back", Command.BACK, 0);
		addCommand(backCommand);

		setCommandListener(this);
	}

	public final void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);

		if (backImage != null) {
			g.drawImage(backImage, width, height, Graphics.BOTTOM
					| Graphics.RIGHT);
		}

		g.setFont(font);
		for (row = 0; row <= visibleRows; row++) {
			if ((row % 2) == 0) {
				g.setColor(0xfbe5ff);
			} else {
				g.setColor(0xf6cdfd);
			}
			g.fillRect(0, ((row + 1) * font.getHeight()), width,
					font.getHeight());
		}

		// The next entry's offset, or the total line count for the last entry, minus the selected
		// entry's own offset.
		span = ((selected == (lineOffsets.size() - 1)) ? lines.size()
				: Integer.parseInt(lineOffsets.elementAt(selected + 1)
						.toString()))
				- Integer.parseInt(lineOffsets.elementAt(selected).toString());

		g.setColor(0xed8aff);
		// The highlight starts at the selected entry's line distance from top's first line plus
		// one row for the bar; with offsets [0, 2, 5], top 0 and selected 1 it starts at row 3 and
		// is 3 rows tall.
		g.fillRect(0, ((Integer.parseInt(lineOffsets.elementAt(selected)
				.toString()) - Integer.parseInt(lineOffsets.elementAt(top)
				.toString())) + 1)
				* font.getHeight(), width, span * font.getHeight());
		g.setColor(0xd604fc);
		g.drawRect(0, ((Integer.parseInt(lineOffsets.elementAt(selected)
				.toString()) - Integer.parseInt(lineOffsets.elementAt(top)
				.toString())) + 1)
				* font.getHeight(), width, span * font.getHeight());

		g.setColor(0x000000);
		for (row = 0; (row <= visibleRows)
				&& (row + Integer
						.parseInt(lineOffsets.elementAt(top).toString()) < lines
						.size()); row++) {
			System.out.println("Lookig for ["
					+ row
					+ Integer.parseInt(lineOffsets.elementAt(top).toString())
					+ "]");
			String str = lines
					.elementAt(
							((row + Integer.parseInt(lineOffsets.elementAt(top)
									.toString()))))
					.toString();
			System.out.println("Printing line [" + str + "]");

			// lines starting with "<id>)" begin a new archive entry
			if ((str.indexOf(")") == 1) || str.indexOf(")") == 2) {
				String id = str.substring(0, str.indexOf(")") + 1);
				g.setColor(0x3300cc);
				g.drawString(id, 2, (row + 1) * font.getHeight(), Graphics.TOP
						| Graphics.LEFT);

				// If the last 10 characters lie after the id and start with '2', the line splits at its
				// first '2' after the id: text before it is black and the rest is blue.
				if (str.length() - 10 > str.indexOf(")")
						&& str.substring(str.length() - 10).startsWith("2")) {
					String txt = str.substring(str.indexOf(")") + 1, str
							.indexOf("2", str.indexOf(")") + 1));
					g.setColor(0x000000);
					g.drawString(txt, 2 + font.stringWidth(id), (row + 1)
							* font.getHeight(), Graphics.TOP | Graphics.LEFT);

					String rest = str.substring(str.indexOf("2", str.indexOf(")") + 1));

					g.setColor(0x3300cc);
					g.drawString(rest,
							2 + font.stringWidth(id) + font.stringWidth(txt),
							(row + 1) * font.getHeight(), Graphics.TOP
									| Graphics.LEFT);
				} else {
					// Without the split, the remaining text is drawn in black after the id, behind
					// two spaces.
					str = "  " + str.substring(str.indexOf(")") + 1);

					g.setColor(0x000000);
					g.drawString(str, font.stringWidth(id),
							(row + 1) * font.getHeight(), Graphics.TOP
									| Graphics.LEFT);
				}
			} else {
				// Other lines use the same test on their last 10 characters but split at the first
				// '2' anywhere in the line; a line of exactly 11 characters draws only the part
				// from that '2', in blue at the margin.
				if (str.length() > 10
						&& str.substring(str.length() - 10).startsWith("2")) {
					String txt = (str.length() > 11) ? str.substring(0, str
							.indexOf("2")) : null;

					if (str.length() > 11) {
						g.setColor(0x000000);
						g.drawString(txt, 2, (row + 1) * font.getHeight(),
								Graphics.TOP | Graphics.LEFT);
					}

					String rest = (str.length() > 11) ? str.substring(str.indexOf("2"))
							: (str.indexOf("2") != -1) ? str.substring(str
									.indexOf("2")) : str.trim();

					g.setColor(0x3300cc);
					g.drawString(rest,
							2 + ((str.length() > 11) ? font.stringWidth(txt)
									+ 2 : 0), (row + 1) * font.getHeight(),
							Graphics.TOP | Graphics.LEFT);
				} else {
					g.setColor(0x000000);
					g.drawString(str, 2, (row + 1) * font.getHeight(),
							Graphics.TOP | Graphics.LEFT);
				}
			}
			System.out.println("Finished printing");
		}

		// The title bar is painted last, over the top band.
		g.setColor(0xd604fc);
		g.fillRect(0, 0, width, font.getHeight());
		g.setColor(0xffffff);
		g.drawString("Archives...", 2, 0, Graphics.TOP | Graphics.LEFT);
	}

	public final void keyPressed(int key) {
		int action = getGameAction(key);
		switch (action) {
		case Canvas.UP:
			if (selected > 0)
				selected--;
			// Moving above top scrolls up one entry, so the selected entry becomes the first
			// shown.
			if (selected < top)
				top--;
			break;
		case Canvas.DOWN:
			if (selected < (lineOffsets.size() - 1))
				selected++;
			// Index in lines just past the selected entry's last line.
			int end = ((selected == (lineOffsets.size() - 1)) ? lines.size()
					: Integer.parseInt(lineOffsets.elementAt(selected + 1)
							.toString()));
			// Scroll down until the selected entry's last line fits within visibleRows lines of
			// top's first line, or the selected entry is on top.
			while (top < selected && end > (visibleRows + Integer.parseInt(lineOffsets.elementAt(
					top).toString()))) {
				top++;
			}
			break;
		}
		// cursor follows the selection as an index into lines: the selected entry's first line.
		cursor = Integer.parseInt(lineOffsets.elementAt(selected).toString());

		repaint();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			app.getDisplay().setCurrent(new MainMenuScreen(app));
			return;
		}

		// An id is the number before a ')' at position 1 or 2, so "12)..." gives 12.
		String str = lines.elementAt(cursor).toString();
		int itemId = 0;
		if ((str.indexOf(")") == 1) || str.indexOf(")") == 2) {
			itemId = Integer.parseInt(str.substring(0, str.indexOf(")")));
		}

		if (selected >= 0) {
			if ((str.indexOf(")") != 1) && (str.indexOf(")") != 2)) {
				// walk back to the first line of the selected entry
				while ((cursor > 0)
						&& ((str = lines.elementAt(--cursor).toString()).indexOf(")") != 1)
						&& (str.indexOf(")") != 2))
					;
				// No line has an id, as with the unavailable message: there is nothing to load.
				if ((str.indexOf(")") != 1) && (str.indexOf(")") != 2))
					return;
				itemId = Integer.parseInt(str.substring(0, str
						.indexOf(")")));
			}
			loader = new HttpRequest(CricketMob.url
					+ "ipleague/sports?a=dtls&v=" + itemId, this, "dtls");
			loader.start();
		}
	}

	/**
	 * For "1)A|2)B|" the loop takes "1)A", then "2)B", and stops because no '|' follows index 8;
	 * text after the last '|' is never used.
	 */
	private void buildLines(String data) {
		lines = new Vector();
		lineOffsets = new Vector();

		// entries are separated by '|'; each is wrapped to the screen width
		int lastIndex = 0, lineCount = 0;
		while (true) {
			int i = data.indexOf("|", lastIndex);
			TextWrapper tw = new TextWrapper();
			tw.setFont(font);
			tw.setText(data.substring(lastIndex, i));
			tw.wrap(getWidth() - 10, true);
			// Recorded before the entry's lines are added, so it points at the entry's first line.
			lineOffsets.addElement(new Integer(lineCount));
			for (int j = 0; j < tw.lines.size(); j++) {
				lines.addElement(tw.lines.elementAt(j));
				lineCount++;
			}
			lastIndex = i + 1;
			if (lastIndex <= data.length() && (data.indexOf("|", lastIndex) == -1)) {
				break;
			}
		}
	}

	public final void handleHTTPResponse(String response, String type) {
		if (response.startsWith("Error")) {
			app.getDisplay().setCurrent(new ErrorScreen(response, app));
			return;
		}

		if (type.equals("dtls")) {
			app.getDisplay().setCurrent(new DetailScreen(app, response, data));
		}

		app.showProgress = false;
	}
}
