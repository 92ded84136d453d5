import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/**
 * Runs CricketMob as the host starts it: MicroEmulator headless, in this JVM, with the suite's JAD,
 * against the sports server stand-in (stubs/SportsServer.java) serving a copy of stubs/data.
 */
final class Emulator {
	static final long TIMEOUT = 10000;

	/** The stand-in's data folder: tests may change its files, which it reads at every request. */
	static Path data;
	static String server;
	private static Process process;

	static synchronized void startServer() throws Exception {
		if (process != null) {
			return;
		}
		data = Files.createTempDirectory("sports");
		try (Stream<Path> files = Files.list(Paths.get("stubs/data"))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Files.copy(f, data.resolve(f.getFileName()));
			}
		}
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		process = new ProcessBuilder(java, "stubs/SportsServer.java", "" + port, data.toString())
				.redirectErrorStream(true).redirectOutput(new File("target/sports-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		server = "http://localhost:" + port + "/";
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(server + "ipleague/sports?a=sc").openConnection();
				c.getResponseCode();
				return;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	static void write(String file, String text) throws IOException {
		Files.write(data.resolve(file), text.getBytes("UTF-8"));
	}

	static void restore(String file) throws IOException {
		Files.copy(Paths.get("stubs/data", file), data.resolve(file), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Starts the MIDlet with the repo's JAD, its version and server replaced where given. */
	static CricketMob start(String version, String serverUrl) throws Exception {
		StringBuilder jad = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get("CricketMob.jad"))) {
			if (version != null && line.startsWith("MIDlet-Version:")) {
				line = "MIDlet-Version: " + version;
			} else if (line.startsWith("CricketMob-Server:")) {
				line = "CricketMob-Server: " + serverUrl;
			}
			jad.append(line).append('\n');
		}
		File file = File.createTempFile("CricketMob", ".jad");
		file.deleteOnExit();
		Files.write(file.toPath(), jad.toString().getBytes("UTF-8"));

		Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", file.getPath(), "CricketMob" });
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!(MIDletBridge.getCurrentMIDlet() instanceof CricketMob) || MIDletBridge.getCurrentMIDlet() == before) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("CricketMob did not start");
			}
			Thread.sleep(20);
		}
		return (CricketMob) MIDletBridge.getCurrentMIDlet();
	}

	/** Waits until the display shows an instance of type, and returns it. */
	static <T> T waitFor(Class<T> type) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			Displayable d = display().getCurrent();
			if (type.isInstance(d)) {
				return type.cast(d);
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("expected " + type.getName() + " but the display shows " + d);
			}
			Thread.sleep(20);
		}
	}

	static Display display() {
		return access().getDisplay();
	}

	private static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses and releases the key of a game action (Canvas.UP, Canvas.DOWN) on the current canvas. */
	static void press(int gameAction) throws InterruptedException {
		int key = ((Canvas) display().getCurrent()).getKeyCode(gameAction);
		access().keyPressed(key);
		access().keyReleased(key);
		Thread.sleep(200);
	}

	/** Runs the current screen's command of that label, as its soft key does. */
	static void command(String label) throws Exception {
		Displayable d = display().getCurrent();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(d)) {
			if (((Command) c).getLabel().equals(label)) {
				access().commandAction((Command) c, d);
				return;
			}
		}
		throw new AssertionError(d + " has no command " + label);
	}

	/**
	 * What the current canvas shows: the strings it paints wholly above its bottom edge, each as
	 * "text" or, in a colour, "text#rrggbb".
	 */
	static List<String> painted() throws Exception {
		final List<String> drawn = new ArrayList<>();
		final Displayable d = display().getCurrent();
		BufferedImage image = new BufferedImage(d.getWidth(), d.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = new J2SEDisplayGraphics(image.createGraphics(), null) {
			public void drawString(String str, int x, int y, int anchor) {
				int bottom = y + (((anchor & Graphics.TOP) != 0) ? getFont().getHeight() : 0);
				if (bottom <= d.getHeight()) {
					drawn.add(getColor() == 0 ? str : str + String.format("#%06x", getColor()));
				}
				super.drawString(str, x, y, anchor);
			}
		};
		d.getClass().getMethod("paint", Graphics.class).invoke(d, g);
		return drawn;
	}
}
