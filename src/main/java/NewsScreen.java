/*
 * Shows news items, each an underlined bold title over its description, scrolled one item at a
 * time. The constructor parses the reply into records and stores each title's lines as a Hashtable
 * key mapped to the description's lines. paint walks that table, skipping scrollOffset items.
 * splitLines breaks text at newlines and wrapLine breaks each piece to the screen width less
 * margin.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NewsScreen extends Canvas implements CommandListener {
	private CricketMob app;

	/**
	 * Vector keys compare by content, so a record whose title lines equal an earlier one's
	 * replaces it, and Hashtable enumeration does not follow record order.
	 */
	private Hashtable items = null;

	private Font headerFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	private Image backImage = null;

	private Command backCommand = new Command("Back", Command.BACK, 0);

	/**
	 * Number of items skipped at the top; DOWN stops so that at least the last item stays shown.
	 */
	private int scrollOffset = 0;

	private int margin = 10;

	public NewsScreen(String data, CricketMob app) {
		this.app = app;
		loadItems(data);

		try {
			backImage = Image.createImage("/back.png");
		} catch (Exception e) {
			app.getDisplay().setCurrent(new ErrorScreen(e.getMessage(), app));
		}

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

		g.setColor(0x000000);

		Enumeration e = items.keys();
		int idx = 0;
		int row = 0;

		Vector head = null;
		Vector desc = null;

		while (e.hasMoreElements()) {
			head = (Vector) e.nextElement();

			if (idx < scrollOffset) {
				idx++;
				continue;
			}

			desc = ((Vector) items.get(head));

			g.setFont(headerFont);
			for (int i = 0; i < head.size(); i++) {
				g.drawString(head.elementAt(i).toString(), 2, row,
						Graphics.TOP | Graphics.LEFT);

				row += headerFont.getHeight();
			}

			g.setFont(font);
			for (int i = 0; i < desc.size(); i++) {
				g.drawString(desc.elementAt(i).toString(), 2, row,
						Graphics.TOP | Graphics.LEFT);

				// Description lines also advance by the header font's height.
				row += headerFont.getHeight();
			}
		}
	}

	public final void keyPressed(int key) {
		int action = getGameAction(key);
		switch (action) {
		case Canvas.UP:
			if (scrollOffset > 0) {
				scrollOffset--;
			}
			break;

		case Canvas.DOWN:
			if (scrollOffset < (items.size() - 1)) {
				scrollOffset++;
			}
			break;
		}

		repaint();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			app.getDisplay().setCurrent(new MainMenuScreen(app));
		}
	}

	private void loadItems(String data) {
		try {
			RecordList list = new RecordList(data);
			items = new Hashtable();
			// each record holds a title ("t") and a description ("d")
			for (int i = 0; i < list.length(); i++) {
				Record r = list.getRecord(i);
				Vector head = splitLines(r.getString("t"));
				Vector desc = splitLines(r.getString("d"));

				items.put(head, desc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure shows ErrorScreen with the exception's message.
			app.getDisplay().setCurrent(new ErrorScreen(e.getMessage(), app));
		}
	}

	/**
	 * A trailing newline adds no empty line, so "a\nb\n" gives "a" and "b", while an empty string
	 * gives a single empty line.
	 */
	private Vector splitLines(String str) {
		int last = 0;
		int index = -1;
		Vector v = new Vector();
		while (true) {
			index = str.indexOf('\n', last);
			if (index == -1) {
				wrapLine(v, str.substring(last));
				break;
			} else {
				wrapLine(v, str.substring(last, index));
			}
			last = index + 1;
			if (last < str.length()) {
				continue;
			} else {
				break;
			}

		}

		return v;
	}

	/**
	 * Width is measured with headerFont for titles and descriptions alike. A line that is too wide
	 * is built character by character, and when the buffer reaches maxWidth it is cut at its last
	 * space: "the quick bro" emits "the quick" and keeps "bro". Without a space, all but the last
	 * character is emitted.
	 */
	private void wrapLine(Vector lines, String item) {
		int maxWidth = getWidth() - margin;
		int width = headerFont.stringWidth(item);
		if (width < maxWidth) {
			lines.addElement(item);
		} else {
			char[] charArray = item.toCharArray();
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < charArray.length; i++) {
				buf.append(charArray[i]);
				width = headerFont.stringWidth(buf.toString());
				if (width >= maxWidth) {
					String temp = buf.toString();
					int n = temp.lastIndexOf(' ');
					if (n == -1)
						n = temp.length() - 1;
					lines.addElement(temp.substring(0, n));
					buf = new StringBuffer(temp.substring(n).trim());
				}
			}
			lines.addElement(buf.toString());
		}
	}
}
