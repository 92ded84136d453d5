import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Show the scorecard, split into lines and wrapped to the screen width
 */
public final class ScorecardScreen extends Canvas implements CommandListener {
    
    /**
     * The main midlet
     */
    private CricketMob midlet;
    
    /**
     * The back command
     */
    public Command backCommand = new Command("Back", Command.OK, 2);
    
    /**
     * The wrapped lines of the scorecard
     */
    public Vector lines;
    
    /**
     * The font to be used
     */
    public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    
    /**
     * The top index
     */
    private int scrollTop;
    
    /**
     * The background
    */
    private Image background = null;
    
    /**
     * The Visible rows
     */
    private int visibleRows;
    
    /**
     * Create the Scorecard Screen
     */
    public ScorecardScreen(CricketMob midlet, String scoreCard) {
        		
        //Save the reference to the main midlet
       this.midlet = midlet;
		
		//split the scorecard into lines
		splitLines(scoreCard);
		
        //load the background
        try {
            // If loading fails, background stays null, paint skips the image, and an ErrorScreen
            // is shown.
            background = Image.createImage("/back.png");
        }
        catch(Exception e) {
            this.midlet.getDisplay().setCurrent(new ErrorScreen(e.getMessage(), this.midlet));
        }
		
		//compute the number of visible rows
		this.visibleRows = this.getHeight()/ this.font.getHeight();
		
        //add the back command to the screen
        this.addCommand(backCommand);
        
        //add the command listener
        this.setCommandListener(this);
    }
    
    /**
     * Paint the screen
     */
    public final void paint(Graphics g) {
        
            //mark the midlet as not paused
        midlet.paused = false;
        
		//calculate width and height
		int width = getWidth();
		int height = getHeight();
		
		//fill the background
		g.setColor(0xffffff);
		g.fillRect(0,0,width,height);  
        
        //if the background exists, draw it
        if(background != null) {
            // The image is anchored by its bottom-right corner to the screen's bottom-right
            // corner, so a smaller image sits in that corner on white.
            g.drawImage(background, width, height, Graphics.BOTTOM | Graphics.RIGHT);
        }
        
        //set the color to black
        g.setColor(0x000000);
		
		//set the font 
		g.setFont(this.font);
        
        //plot all the lines going down
        for(int i = scrollTop; i < scrollTop + visibleRows && i < lines.size() ; i++) {
            
            //plot a string now
            g.drawString(lines.elementAt(i).toString(), 2, (i - scrollTop)* this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**
     * Respond to any key pressed
     */
    public final void keyPressed(int keyCode) {
        
        switch (getGameAction(keyCode)) {
            
            //UP
            case UP:
                
                //if one can still go up
                if(this.scrollTop > 0) {
                    
                    //go up
                    this.scrollTop--;
                }
                // Unlike the other list screens, paint here has no header. It draws only rows
                // scrollTop to scrollTop + visibleRows - 1, starting at y = 0.
                break;
                
            //DOWN
            case DOWN:
                
                //if one can still go down
                if(this.scrollTop + this.visibleRows < this.lines.size()) {
                    
                    //go down
                    this.scrollTop++;
                }
                // The largest scrollTop is lines.size() - visibleRows.
                break;
                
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
            
            //show the Menu
            midlet.getDisplay().setCurrent(new MainMenuScreen(midlet));
        }
    }
    
    /**
     * Split the string into proper lines
     */
    private void splitLines(String text) {
        
        // oldPos is the start of the current segment, and pos is the '\n' that ends it.
        int oldPos = 0;	
        int pos = 0;

		//create the vector that holds all the lines
		this.lines = new Vector();		

        //cut all the \n chars
        while (true) {
            
        	
            // The last segment, with no '\n' after it, is wrapped and ends the loop. Text without
            // any '\n' becomes a single segment, and an empty string yields one empty row.
            if ((pos = text.indexOf('\n', oldPos)) == -1) {
                
				//wrap this line
				wrapLine(text.substring(oldPos));
				
                break;
            }
   
	        //wrap this line
			wrapLine(text.substring(oldPos, pos));

            
	        // This skips the '\n' itself.
	        oldPos = pos+1;
            
            
            // A trailing '\n' ends the loop without adding an empty row, while "\n\n" inside the
            // text still yields one. For example, "a\nb\n" gives "a","b" and "a\n\nb" gives
            // "a","","b".
            if (oldPos >= text.length())
                break;
        }
    }
    
    /**
     * Wrap the text if required and store in larger Vector
     */
    private void wrapLine(String text) {
        
		int width = this.getWidth();
        //compare the width required with width
        if (font.stringWidth(text) < width) {
            // A segment narrower than the screen is stored as is. One exactly as wide as the
            // screen is wrapped.
            this.lines.addElement(text);
            return;
        }
        
        char [] chars = text.toCharArray();
        StringBuffer cat = new StringBuffer();
        
        /* line wrap */
        for (int i=0; i < chars.length; i++) {
                        
            cat.append(chars[i]);
            
            // The wrap is greedy and per character, so words can be split. When adding a character
            // makes the row reach the width, that character is removed, the row is stored, and the
            // next row starts with it.
            if (font.stringWidth(cat.toString()) >= width) {
                cat.deleteCharAt(cat.length()-1);
                
                this.lines.addElement(cat.toString());
                
                //start the next line with the character that did not fit
                cat =  new StringBuffer().append(chars[i]);
            }
        }
        
        // The last, partly filled row is always stored.
        this.lines.addElement(cat.toString());
        return; 
    }
}
