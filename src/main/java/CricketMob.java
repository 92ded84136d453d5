/*
 * Starts the MIDlet: shows a loading screen, sends a version check to the server and, depending on
 * the reply, opens the main menu or warns about an update. The static url is the base that every
 * screen appends its request path to.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CricketMob extends MIDlet implements ResponseHandler {
	private Display display = null;
	public static String url = "http://203.0.113.35/";
	public boolean showProgress = false;
	public boolean paused = false;

	public void startApp() {
		display = Display.getDisplay(this);
		display.setCurrent(new LoadingScreen("Loading...", this));
		// The JAD's CricketMob-Server, where set, points every request at another server.
		String server = this.getAppProperty("CricketMob-Server");
		if (server != null) {
			url = server;
		}
		HttpRequest req = new HttpRequest(url + "ipleague/sports?a=cv&v="
				+ this.getAppProperty("MIDlet-Version"), this, null);
		req.start();
	}

	public void pauseApp() {
		paused = true;
		notifyPaused();
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void handleHTTPResponse(String result, String type) {
		showProgress = false;
		if (result.startsWith("Error")) {
			getDisplay().setCurrent(new ErrorScreen(result, this));
		} else if (result.startsWith("0")) {
			display.setCurrent(new MainMenuScreen(this));
		} else {
			if (result.startsWith("-")) {
				Alert al = new Alert("Update",
						"Please update the application to continue.", null,
						AlertType.ERROR);
				al.setTimeout(Alert.FOREVER);
				display.setCurrent(al, display.getCurrent());
			} else {
				Alert al = new Alert("Update",
						"A newer version of this application is available.",
						null, AlertType.WARNING);
				al.setTimeout(Alert.FOREVER);
				display.setCurrent(al, new MainMenuScreen(this));
			}

		}
	}

	public Display getDisplay() {
		return display;
	}
}
