/*
 * Shows a live cricket score as scrollable text rows over a background image, and polls a server
 * for updates. The constructor parses a first response through handleResponse and starts a thread
 * that sends an HttpRequest every 30 seconds. Replies come back through handleHTTPResponse, which
 * parses them again and repaints. A response's "s" field is split at newlines and wrapped to the
 * canvas width. Its "a" field builds an Alert, which paint shows on its next call, or which is
 * shown at once while the midlet is paused.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LiveScoreCanvas extends Canvas implements Runnable, ResponseHandler, CommandListener {
    // the master-class

    private CricketMob midlet;
    /**
     * Set once a poll has been sent and cleared by any reply; Update sends a request only while
     * this is false.
     */
    private boolean loading = false;
    private boolean stopped; // the screen was left

    /**
     * Sent as the b query parameter of every request; each alert replaces it with the alert
     * record's b value.
     */
    private String requestParam = "0";

    public Command minimizeCommand;
    public Command backCommand;
    public Command updateCommand;

    public Thread refreshThread;

    public Alert alert;

    public Vector lines;
    public Font lineFont;
    /**
     * Index in lines of the first drawn row; keyPressed never lets it go below zero.
     */
    private int scrollOffset;
    private Image backgroundImage;
    private int visibleLines;
    private Displayable lastDisplayable;

    public LiveScoreCanvas(CricketMob m, String msg) {
        this.minimizeCommand = new Command("Minimize", Command.BACK, 0);
        this.backCommand = new Command("Back", Command.OK, 2);
        this.updateCommand = new Command("Update", Command.SCREEN, 1);

        this.refreshThread = null;
        this.alert = null;

        lineFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

        backgroundImage = null;
        // An alert shown while paused, before any paint has shown one, returns to this canvas.
        lastDisplayable = this;

        this.midlet = m;
        stopped = false;
        // Fills lines before the first paint; if parsing fails, an ErrorScreen is shown but
        // construction still finishes.
        handleResponse(msg);

        try {
            backgroundImage = Image.createImage("/back.png");
        } catch (Exception ex) {
            midlet.getDisplay().setCurrent(new ErrorScreen(ex.getMessage(), midlet));
        }

        // Whole rows only, e.g. a height of 200 and a font height of 13 give 15 rows, and the
        // partial row at the bottom is not drawn.
        visibleLines = getHeight() / lineFont.getHeight();

        addCommand(this.minimizeCommand);
        addCommand(this.updateCommand);
        addCommand(this.backCommand);

        setCommandListener(this);

        refreshThread = new Thread(this);
        refreshThread.start();
    }

    public final void paint(Graphics g) {
        // A paint means the canvas is on screen; showAlert reads this flag to choose between
        // showing an alert at once and leaving it for paint.
        midlet.paused = false;

        int width = getWidth();
        int height = getHeight();

        g.setColor(0xffffff); // white
        g.fillRect(0, 0, width, height);

        if (backgroundImage != null) {
            g.drawImage(backgroundImage, width, height, Graphics.BOTTOM | Graphics.RIGHT);
        }

        g.setColor(0x000000);
        g.setFont(lineFont);

        for (int i = scrollOffset; i < (visibleLines + scrollOffset); i++) {
            if (i < lines.size()) {
                String sc = lines.elementAt(i).toString();
                g.drawString(sc, 2, (i - scrollOffset) * lineFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }


        // A pending alert is shown once and then cleared; the alert returns to the current screen
        // only if that screen is actually shown.
        if (alert != null) {
            if (midlet.getDisplay().getCurrent().isShown()) {
                lastDisplayable = midlet.getDisplay().getCurrent();
            }
            midlet.getDisplay().setCurrent(alert, lastDisplayable);
            alert = null;
        }
    }

    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                if (scrollOffset > 0) {
                    scrollOffset--;
                }

                break;
            case Canvas.DOWN:
                // Down stops once the last line is visible, e.g. 20 lines with 15 visible rows
                // stop the offset at 5.
                if (scrollOffset + visibleLines < lines.size()) {
                    scrollOffset++;
                }

                break;
        }

        repaint();
    }

    public final void run() {
        while (!stopped) {
            try {
                // The first poll comes 30 seconds after construction.
                Thread.sleep(30 * 1000);
            } catch (InterruptedException ie) {
                midlet.getDisplay().setCurrent(new ErrorScreen(ie.getMessage(), midlet));
            }

            // Checked again after the sleep, so pressing Back during the wait sends no further
            // request.
            if (stopped) {
                return;
            }

            HttpRequest r = new HttpRequest(CricketMob.url + "ipleague/sports?a=s&b=" + requestParam + "&m=0", this, "s");
            r.start();
            loading = true;
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == minimizeCommand) {
            // Minimize empties the display and pauses the midlet, while the polling thread keeps
            // running.
            midlet.getDisplay().setCurrent(null);
            midlet.pauseApp();
        } else if (c == updateCommand) {
            if (!loading) {
                HttpRequest r = new HttpRequest(CricketMob.url + "ipleague/sports?a=s&b=" + requestParam + "&m=0", this, "s");
                r.start();
            }
        } else if (c == backCommand) {
            // Ends the run loop after its current sleep, and makes handleHTTPResponse drop any
            // reply that arrives later.
            stopped = true;
            midlet.getDisplay().setCurrent(new MainMenuScreen(midlet));
        }
    }

    public final void handleHTTPResponse(String content, String requestId) {
        loading = false;
        if (stopped) {
            return;
        }

        // Replies starting with "Error" are shown as failure text instead of being parsed.
        if (content.startsWith("Error")) {
            midlet.getDisplay().setCurrent(new ErrorScreen(content, midlet));
        } else {
            handleResponse(content);
            repaint();
        }
    }

    private void showAlert(String alertText) throws RecordException {
        Record rec = new Record(alertText);

        alert = new Alert("Test Alert");
        Image img = null;
        String imagefile = null;
        // A t value that is not a number throws here, and handleResponse turns that into an
        // ErrorScreen; 1, 2 and 3 pick a title and an image, and any other value gets a title
        // holding the raw value and no image.
        int t = Integer.parseInt(rec.getString("t"));
        switch (t) {

            case 1: // four
                alert.setTitle("Four Alert");
                imagefile = "/four.png";
                break;
            case 2: // six
                alert.setTitle("Six Alert");
                imagefile = "/six.png";
                break;
            case 3: // wicket
                alert.setTitle("Wicket Alert");
                imagefile = "/wkt.png";
                break;
            default:
                alert.setTitle("Unknown Alert [" + rec.getValue("t") + "]");
                break;
        }
        try {
            // unknown alert types have no image
            if (imagefile != null) {
                img = Image.createImage(imagefile);
            }
        } catch (IOException e) {
            // this may be problem, but at least we got an message..
        }
        alert.setString(rec.getString("d"));
        // Later polls carry this value as their b parameter.
        requestParam = rec.getString("b");

        // The alert stays up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);

        alert.setImage(img);
        alert.setType(AlertType.INFO);

        // While paused, paint does not run, so the alert is shown now instead of waiting for
        // paint.
        if (midlet.paused) {
            midlet.getDisplay().setCurrent(alert, lastDisplayable);
            alert = null;
        }
    }

    private void handleResponse(String s) {
        try {
            Record rec = new Record(s);
            // A record without a score still gives the canvas its (empty) lines.
            if (lines == null) {
                lines = new Vector();
            }

            String value = rec.getString("s");
            // Values of two characters or fewer are ignored, so such a reply keeps the previous
            // rows.
            if (value != null && value.length() > 2) {
                // Carriage returns become spaces, so "\r\n" line endings split only at the
                // newline.
                value = value.replace('\r', ' ');
                splitLines(value);
            }

            value = rec.getString("a");
            if (value != null && value.length() > 2) {
                showAlert(value);
            }

        } catch (Exception e) {
            midlet.getDisplay().setCurrent(new ErrorScreen(e.getMessage(), midlet));
        }
    }

    /**
     * Rebuilds lines from newline-separated segments, e.g. "A\nB" wraps "A" and then "B"; a
     * trailing newline adds no empty row, but an empty segment in the middle does.
     */
    private void splitLines(String text) {
        int position = 0;
        int last = position;

        lines = new Vector();

        while (true) {
            position = text.indexOf('\n', last);
            if (position == -1) {
                // end of text, no more newline
                wrapLine(text.substring(last));
                break;
            }

            wrapLine(text.substring(last, position));

            last = position + 1;
            if (last >= text.length()) {
                break;
            }
        }
    }

    private void wrapLine(String freeLine) {
        int width = getWidth() - 4; // 2 pixel padding on both sides

        // A line narrower than the width, which leaves 2 pixels of padding on each side, is added
        // whole.
        if (lineFont.stringWidth(freeLine) < width) {
            lines.addElement(freeLine);
            return;
        }

        char[] text = freeLine.toCharArray();
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < text.length; i++) {
            buffer.append(text[i]);
            // When the buffer reaches the width, its last character is removed and starts the next
            // row, so every row stays narrower than the width.
            if (lineFont.stringWidth(buffer.toString()) >= width) {
                buffer.deleteCharAt(buffer.length() - 1);
                lines.addElement(buffer.toString());
                buffer = new StringBuffer();
                buffer.append(text[i]);
            }
        }

        // Adds the remaining characters as the final row.
        lines.addElement(buffer.toString());
    }
}
