/*
 * Main menu canvas: UP and DOWN move a highlight through five items with wrap-around, and Select
 * shows a loading screen and requests the chosen feed. Each request carries a short tag that comes
 * back with the reply to handleHTTPResponse, which builds the matching screen, so the tags in
 * commandAction and the branches in handleHTTPResponse must agree. Exit ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends Canvas implements CommandListener,
		ResponseHandler {
	private CricketMob app = null;
	private LoadingScreen loadingScreen = null;
	private Command selectCommand = null;
	private Command exitCommand = null;
	/**
	 * Index into menuItems, kept within 0 to 4 by the wrap-around in keyPressed.
	 */
	private int selectedIndex = 0;
	private String[] menuItems = new String[] { "Live Score", "Scorecard",
			"News", "Archive", "Match Schedule" };
	private Image backImage = null;

	public MainMenuScreen(CricketMob app) {
		this.app = app;

		try {
			backImage = Image.createImage("/back.png");
		} catch (Exception e) {
			app.getDisplay().setCurrent(new ErrorScreen(e.getMessage(), app));
		}

		selectCommand = new Command("Select", Command.SCREEN, 0);
		addCommand(selectCommand);

		exitCommand = new Command("Exit", Command.EXIT, 1);
		addCommand(exitCommand);

		setCommandListener(this);
	}

	public final void paint(Graphics g) {
		Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_SMALL);

		int width = getWidth();
		int height = getHeight();
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);

		if (backImage != null) {
			g.drawImage(backImage, width, height, Graphics.BOTTOM
					| Graphics.RIGHT);
		}

		g.setColor(0x000000);
		g.setFont(f);
		g.drawString("Indian Premier League 08", 2, 2, Graphics.TOP
				| Graphics.LEFT);

		for (int i = 0; i < menuItems.length; i++) {

			if (i == selectedIndex) {
				g.setColor(0x708090);
				// Item i sits at y = (i + 1) * (font height + 2), so with a 14-pixel font the
				// third item is at y = 48, below the title at y = 2.
				g
						.fillRect(0, (i + 1) * (f.getHeight() + 2), width, f
								.getHeight());
			}
			g.setColor(0x000000);
			g.drawString(menuItems[i], 2, (i + 1) * (f.getHeight() + 2),
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void keyPressed(int key) {
		int action = getGameAction(key);

		switch (action) {
		case Canvas.UP:
			// Up from the first item wraps to the last, and down from the last wraps to the first.
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = menuItems.length - 1;
			}
			break;

		case Canvas.DOWN:
			selectedIndex++;
			if (selectedIndex >= menuItems.length) {
				selectedIndex = 0;
			}
			break;
		}

		repaint();
	}

	public final void commandAction(Command c, Displayable d) {
		// Select is matched by type because it is the only SCREEN command added here.
		if (c.getCommandType() == Command.SCREEN) {
			HttpRequest req = null;

			loadingScreen = new LoadingScreen("Fetching data...",
					app);

			app.getDisplay().setCurrent(loadingScreen);

			// Cases follow the order of menuItems, so adding or moving an item means changing
			// both.
			switch (selectedIndex) {
			case 0:
				req = new HttpRequest(CricketMob.url
						+ "ipleague/sports?a=s&b=0&m=0", this, "s");
				break;
			case 1:
				req = new HttpRequest(CricketMob.url
						+ "ipleague/sports?a=sc", this, "sc");
				break;
			case 2:
				req = new HttpRequest(CricketMob.url
						+ "ipleague/sports?a=n", this, "n");
				break;
			case 3:
				req = new HttpRequest(CricketMob.url
						+ "ipleague/sports?a=ar", this, "ar");
				break;
			case 4:
				req = new HttpRequest(CricketMob.url
						+ "ipleague/sports?a=ms", this, "ms");
				break;

			default:
				return;
			}

			req.start();

			return;
		}

		if (c == exitCommand) {
			app.destroyApp(true);
			return;
		}
	}

	public final void handleHTTPResponse(String response, String type) {
		// On error, showProgress is cleared too, so that the loading screen stops.
		if (response.startsWith("Error")) {
			app.showProgress = false;
			app.getDisplay().setCurrent(new ErrorScreen(response, app));
			return;
		}

		if (type.equals("s")) {
			LiveScoreCanvas canvas = new LiveScoreCanvas(app, response);
			// A reply that is not a record leaves no lines, and the canvas has shown ErrorScreen.
			if (canvas.lines != null) {
				app.getDisplay().setCurrent(canvas);
			}
		} else if (type.equals("n")) {
			// Only the part of the reply from its first '[' onward is passed to NewsScreen.
			app.getDisplay().setCurrent(new NewsScreen(response.substring(response.indexOf('[')), app));
		} else if (type.equals("sc")) {
			app.getDisplay().setCurrent(new ScorecardScreen(app, response));
		} else if (type.equals("ar")) {
			app.getDisplay().setCurrent(new ArchiveScreen(app, response));
		} else if (type.equals("ms")) {
			app.getDisplay().setCurrent(new ScheduleScreen(app, response));
		}

		// Cleared after a screen has been chosen, as on the error path.
		app.showProgress = false;
	}
}
