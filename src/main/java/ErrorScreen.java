/*
 * Form that shows an error message with an Exit command; Exit ends the MIDlet through destroyApp
 * and any other command is ignored.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ErrorScreen extends Form implements CommandListener {
	public CricketMob app;

	public Command exitCommand = new Command("Exit", Command.EXIT, 0);

	public ErrorScreen(String msg, CricketMob app) {
		super("Error");

		this.app = app;

		append(msg);

		addCommand(exitCommand);

		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			try {
				// An exception from destroyApp is only printed.
				app.destroyApp(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}
	}
}
