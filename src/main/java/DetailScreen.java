import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows details as a list of wrapped lines
 */
public final class DetailScreen extends Canvas implements CommandListener {
    
    /**
     * The main midlet
     */
    private CricketMob midlet;
    
    /**
     * Back command
     */
    private Command backCommand = null;
    
    /**
     * The font to be used
     */
    public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    
    /**
     * The text
     */
    private String text;
    
    /**
     * The lines
     */
    private Vector lines =null;
    
    /**
     * The top index
     */
    private int scrollTop;
    
    /**
     * How many rows are visible
     */
    private int visibleRows;
    
    /**
     * The current line to be shown
     */
        private String currentLine;
    
    /**
     * The archive's data, to show the archive again
     */
    private String archiveData;
    /**
     * Create the Detail screen
     */
    public DetailScreen(CricketMob midlet, String text, String archiveData) {
        // archiveData is kept only so that Back can build an ArchiveScreen for it.
        this.midlet = midlet;
        this.archiveData = archiveData;
        this.text = text;
        
        //compute the number of visible rows below the header
        this.visibleRows = getHeight()/ font.getHeight()-1;
        
        //load the background
        try {
            // The loaded image is not kept, and paint draws no image. The call only decides
            // whether the ErrorScreen is shown.
            Image.createImage("/back.png");
        }
        catch(Exception e) {
            midlet.getDisplay().setCurrent(new ErrorScreen(e.getMessage(), midlet));
        }
        
        //the back command
        backCommand =new Command("Back", Command.BACK, 0);
        
        //add the command
        this.addCommand(backCommand);
        
        //the command listener
        this.setCommandListener(this);
    }

    /**
     * Paint the screen
     */
    public final void paint(Graphics g) {
        
        //mark the midlet as not paused
        midlet.paused = false;
        
        //compute the lines again
        this.layoutLines(this.text);
        
        //calculate width
        int width = getWidth();
        
        //clear the screen, so that no row of the previous screen shows below the lines
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, getHeight());
        
        //set the font
        g.setFont(font);
        
        //plot all the lines going down
        for(int i = 0; i < lines.size() ; i++) {            
            
            //alternate colors for the line
            g.setColor((i%2==0)?0xcfcfcf:0xc0c0c0);
            
            //fill the background for the line
            g.fillRect(0, (i + 1 - scrollTop)* font.getHeight(), width, font.getHeight());
            
            //set the color to black
            g.setColor(0x000000);
            
            //draw the line
            g.drawString(lines.elementAt(i).toString(), 2, (i + 1 - scrollTop)* font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        
        //layout the "Details" text on top
        g.setColor(0x000000);
        // The header is drawn after the lines, so it covers any line scrolled to row 0 or above.
        // Line i is drawn at row i + 1 - scrollTop, which leaves row 0 for the header.
        int headerHeight = font.getHeight();
        g.fillRect(0, 0, width, headerHeight);
        g.setColor(0xffffff);
        g.drawString("Details...", 2, 0, Graphics.TOP | Graphics.LEFT);
    }

    
    /**
     * Respond to any key pressed
     */
    public final void keyPressed(int keyCode) {
        
        // getGameAction maps device-specific key codes to UP and DOWN. Only those two actions
        // change scrollTop.
        switch (getGameAction(keyCode)) {
            
            //UP
            case UP:
                
                //if one can still go up
                if(this.scrollTop > 0) {
                    
                    //go up
                    this.scrollTop--;
                }
                break;
                
            //DOWN
            case DOWN:
                
                //if one can still go down
                if(this.scrollTop + this.visibleRows < this.lines.size()) {
                    
                    //go down
                    this.scrollTop++;
                }
                // The largest scrollTop is lines.size() - visibleRows. For example, 20 lines with
                // 8 visible rows stop at 12.
                break;
                
            // Other keys leave scrollTop unchanged but still trigger the repaint below.
            default:
                break;
        }
        
        //request a repaint
        repaint();
    }

    /**
     * Handle any commands given by the user
     */
    public final void commandAction(Command command, Displayable displayable) {
        
        //the back command was given
        if(command == this.backCommand) {
            
            //go back to the archive screen
            midlet.getDisplay().setCurrent(new ArchiveScreen(midlet, archiveData));
        }
    }    
    
    /**
     * Lay out the lines vector
     */
    private void layoutLines(String text) {
        
        //create the lines vector
        lines = new Vector();
        
        // text is a series of entries, each ending in '|'. Each pass cuts off the entry before the
        // first '|', trims it, wraps it to width - 25 and appends its rows. The counter i only
        // bounds the number of passes by the length of the whole text, as every pass consumes at
        // least its '|'. For example, "A|B C|" yields "A" and then "B C".
        //a last entry without its '|' gets one, so that it is cut like the others
        if(!text.endsWith("|")) {
            text = text + "|";
        }
        for(int i=0, passes = text.length(); i < passes; i++) {
            
            //if there is still atleast one match left
            if(text.length() > text.indexOf("|")) {
                
                //create a TextWrapper instance
                TextWrapper textWrapper = new TextWrapper();
                
                //obtain the current text
                this.currentLine = text.substring(0, text.indexOf("|"));
                
                //set the text 
                textWrapper.setText(currentLine.trim());
                
                //the text wrapping
                textWrapper.wrap(getWidth()-25, true);
                
                //add the lines from textWrapper
                for(int j=0; j < textWrapper.lines.size(); j++) {
                    // Rows are appended in entry order, and paint draws them with toString.
                    lines.addElement(textWrapper.lines.elementAt(j));
                }
                
                //if the text still remains
                if(text.length() > text.indexOf("|")+1) {
                    // Only the parameter shrinks to the part after the consumed '|'. The field
                    // text is unchanged, so every paint lays out the full text again.
                    text = text.substring(text.indexOf("|") + 1);
                }
                
                //no more text
                else {
                    // This ends the loop when the consumed '|' was the last character.
                    break;
                }
            }
         }
    }
}
