import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This displays a loading screen!
 */
public final class LoadingScreen extends Canvas implements Runnable, CommandListener, ResponseHandler {
    /**
     * A reference to the main midlet
     */
    public CricketMob midlet = null;
    
    /**
     * The exit command
     */
    public Command exitCommand = null;
    
    /**
     * How many characters of the text have been revealed so far
     */
    public int revealedCount = 0;
    
    /**
     * The text to show onscreen
     */
    public String text = null;
    
    /**
     * The bounce at the current time - between 0 and maxBounce
     */
    public int bounce=0;
    
    /**
     * The maximum bouncing height
     */
    public int maxBounce = 10;
    
    /**
     * The step for bouncing. If this is positive, the bounce will increase 
     * otherwise, it will decrease;
     */
    public int bounceStep = 1;
    
    /**
     * The background image to be shown
    */
    public Image background = null;
    
    /**
     * Creates a new instance, and thread is also started
     */
    public LoadingScreen(String loadingText, CricketMob parent) {
        
        //save a reference to the main midlet
        this.midlet = parent;
        
        //show the progress by default
        this.midlet.showProgress=true;
        
        //save the text
        this.text = loadingText;
        
        //create a command
        exitCommand = new Command("Exit", Command.EXIT, 0);
        
        // If /back.png cannot be loaded, background stays null, which paint checks for, and the
        // display switches to an ErrorScreen.
        try {
            background = Image.createImage("/back.png");
        }
        catch(IOException ioe) {
            this.midlet.getDisplay().setCurrent(new ErrorScreen(ioe.getMessage(), this.midlet));
        }
        
        //add the commands to this object
        addCommand(exitCommand);
        
        //the command listener
        setCommandListener(this);
        
        //the thread
        Thread t = new Thread(this);
        
        // The thread starts last, so text, the commands and the listener are set before run reads
        // them. It runs while midlet.showProgress is true, which is set above; clearing that flag
        // ends the thread.
        t.start();
    }
    
    /**
     *  Paint the screen
     */
    public final void paint(Graphics g) {
        
        
        //get the width and height of the screen
        int width = getWidth();
        // The text baseline sits at three quarters of the screen height, and the ball is drawn
        // above it.
        int height = getHeight();
        
        //get the text that has been revealed so far
        String revealedText = text.substring(0, revealedCount);
                
        //set the font
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        
        //set the color to white 
        g.setColor(0xffffff);
        
        //fill the background
        g.fillRect(0,0,width,height);
        
        //if the background exists,
        if (background != null) {
            
            //draw the background image first
            g.drawImage(background, width, height, Graphics.BOTTOM | Graphics.RIGHT);
        }
        
        //set the color to black 
        g.setColor(0x000000);
        
        //set the font to the font that was set
        g.setFont(font);
        
        //draw the text
        g.drawString(revealedText, 
                (width-font.stringWidth(text))/2,
                (3*height)/4,
                Graphics.BOTTOM |Graphics.LEFT);

        //set the cricket ball's color
        g.setColor(0xff1a00);
        
        //draw the arc
        g.fillArc((width-font.stringWidth(text))/2 + font.stringWidth(revealedText),
                (3*height)/4 - bounce - 25, 
                25, 
                25, 
                0, 
                360);
        
        //set the color of the highlight on the ball
        g.setColor(0xffffff);
        
        // This is the highlight, a 4x4 dot 6 px right and 6 px down from the ball's top-left
        // corner (19 = 25 - 6). The 25x25 ball sits at the right end of the revealed text, lifted
        // by bounce.
        g.fillArc((width-font.stringWidth(text))/2 + font.stringWidth(revealedText) + 6,
                (3*height)/4 - bounce - 19, 
                4, 
                4, 
                0, 
                360);
    }    
    
    /**
     * The main running loop
     */
    public final void run() {
        
        //till the showProgress variable
        //become false
        while(midlet.showProgress) {
            // While text is still being revealed, each pass shows one more character and sleeps
            // 150 ms in total. For a 7-character text that takes about 1.05 s. After that, each 50
            // ms pass moves the ball by bounceStep.
            try {
                
                //if the whole text has not yet been revealed
                if(revealedCount < text.length()) {
                    
                    //increment the revealed count
                    revealedCount++;
                    
                    //sleep for 100 ms
                    Thread.sleep(100);
                }

                else {
                    
                    //change the bounce to the appropriate value, depending on the bounce step
                    bounce += bounceStep;
                    // The direction flips only after bounce has left 0..maxBounce, so the turning
                    // points overshoot by one. With maxBounce 10, bounce runs from -1 to 11.
                    if(bounce > maxBounce || bounce < 0) {
                        
                        //change the direction
                        bounceStep = -1 * bounceStep;
                    }
                }
                
                //sleep for 50 ms
                Thread.sleep(50);
            }
            
            //show error screen
            catch(InterruptedException ie) {
                // An interruption shows the error screen, but the loop keeps running and
                // repainting while showProgress stays true.
                this.midlet.getDisplay().setCurrent(new ErrorScreen(ie.getMessage(), this.midlet));
            }
            
            //repaint the screen
            repaint();
        }
    }
    
    /**
     * Handle any commands given by the user
     */
    public final void commandAction(Command command, 
            Displayable displayable) {

        // The command is matched by reference against the instance created in the constructor.
        if (command == exitCommand) {
            midlet.destroyApp(true);
        }
    }
    
    /**
     * Handle the HTTP response
     */
    public final void handleHTTPResponse(String response, String tag) {
        //empty implementation - extend if required
    }
}
