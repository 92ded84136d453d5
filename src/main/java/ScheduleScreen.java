import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Display a list of matches and their schedule.
 */
public final class ScheduleScreen extends Canvas implements CommandListener {
    
    /**
     * The main midlet's reference
     */
    private CricketMob midlet;
    
    /**
     * Common back command
     */
    public Command backCommand = new Command("Back", Command.OK, 2);
    
    /**
     * The lines
     */
    private Vector lines = null;
    
    /**
     * The font to be used
     */
    public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    
    /**
     * The top index
     */
    private int scrollTop;
    
    /**
     * The visible rows
     */
    private int visibleRows;
    
    /**
     * Create an instance of this class
     */
    public ScheduleScreen(CricketMob midlet, String text) {
    
        //save a reference to the main midlet
        this.midlet = midlet;
        
        //if no schedule is available
        if(text == null || text.trim().length() == 0) {
            // The trailing '|' makes the message one complete entry for parseLines, which cuts
            // entries at '|'.
            text = "Schedule is unavailable. Please try again later!|";
        }
        
        //parse the lines
        parseLines(text);
            
        //load the background
        try {
            // The image is not kept, and paint draws none. A load failure only shows the
            // ErrorScreen.
            Image.createImage("/back.png");
        }
        catch(Exception e) {
            this.midlet.getDisplay().setCurrent(new ErrorScreen(e.getMessage(), this.midlet));
        }
        
		//compute the number of visible rows below the header
		this.visibleRows = this.getHeight()/ this.font.getHeight()-1;
        
        //add the commands
        addCommand(backCommand);
        
        //set the command listener
        setCommandListener(this);
    }
    
    /**
     * Paint the screen
     */
    public final void paint(Graphics g) {
        
        
        //mark the midlet as not paused
        midlet.paused = false;
        
        //calculate width
        int width = getWidth();
        
        //clear the screen, so that nothing of the previous screen shows below the rows
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, getHeight());
        
        //set the font
        g.setFont(font);
        
        //plot all the lines going down
        for(int i = 0; i < lines.size() ; i++) {
            
            //alternate colors for the line
            g.setColor((i%2==0)?0xfbe5ff:0xf6cdfd);
            
            //fill the background for the line
            g.fillRect(0, (i + 1 - scrollTop)* font.getHeight(), width, font.getHeight());
            
            String line = lines.elementAt(i).toString();
            
            //if it represents live information
            if(line.indexOf(")") == 1 || line.indexOf(")") == 2) {
             
                // A first ')' at index 1 or 2 marks a live entry, such as "1) ..." or "12) ...". The
                // prefix up to and including it is drawn in blue.
                String id = line.substring(0, line.indexOf(")") + 1);
                
                g.setColor(0x3300cc);       
                g.drawString(id, 2, (i + 1 - scrollTop)* font.getHeight(), Graphics.TOP | Graphics.LEFT);
                // When the last ten characters lie after the ')' and start with '2', the text
                // between ')' and the next '2' is drawn black, 4 px after the prefix. The part from
                // that '2' onward follows in blue.
                if(line.length() - 10 > line.indexOf(")") && line.substring(line.length()-10).startsWith("2")) {
                    String middle = line.substring(line.indexOf(")") + 1, line.indexOf("2", line.indexOf(")")  + 1));
                    g.setColor(0x000000);
                    g.drawString(middle, 4 + font.stringWidth(id), (i + 1 - scrollTop) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
                   
                    String tail = line.substring(line.indexOf("2", line.indexOf(")") + 1));
                    g.setColor(0x3300cc);                 
                    g.drawString(tail, 2 + font.stringWidth(id) + font.stringWidth(middle), (i + 1 - scrollTop) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                else {
                    // Without that ending, the rest follows the prefix in black, with no gap.
                    String rest = line.substring(line.indexOf(")") + 1);
                    g.setColor(0x000000);                    
                    g.drawString(rest, font.stringWidth(id), (i + 1 - scrollTop) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            
            }
            
            //otherwise, simply plot the string
            else {
                // substring(length - 10) needs at least 10 characters. Shorter lines are drawn in
                // plain black.
                if(line.length() > 9) {
                	//if the last ten characters start with "2"
					if(line.substring(line.length() - 10).startsWith("2")) {

                        //if some text comes before the part starting with "2"
                        if(line.length() > 11) {
                            // For lines over 11 characters, the text before the first '2' is drawn
                            // black and the part from it onward is drawn blue, 4 px further right.
                            // For 10 or 11 characters, only the part from the first '2' onward is
                            // drawn.
                            String matchDesc = line.substring(0, line.indexOf("2"));
                            g.setColor(0x000000);
                            g.drawString(matchDesc, 2, (i + 1 - scrollTop) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
                            String tail = line.substring(line.indexOf("2"));
                            g.setColor(0x3300cc);
                            g.drawString(tail, 4 + font.stringWidth(matchDesc), (i + 1 - scrollTop)* font.getHeight(), Graphics.TOP | Graphics.LEFT);
                        }
                        else {
                            String tail = line.substring(line.indexOf("2"));
                            g.setColor(0x3300cc);
                            g.drawString(tail, 2, (i + 1 - scrollTop)* font.getHeight(), Graphics.TOP | Graphics.LEFT);
                        }					
					}
					else {
						// The ending does not start with '2', so the whole line is blue if it
						// starts with '2' and black otherwise.
						g.setColor((line.startsWith("2"))?0x3300cc:0x000000);
                        g.drawString(line, 2, (i + 1 - scrollTop)* font.getHeight(), Graphics.TOP | Graphics.LEFT);
					}
				}
				else {
					g.setColor(0x000000);
                    g.drawString(line, 2, (i + 1 - scrollTop)* font.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
			}
		}			
		
		//layout the title on top
		g.setColor(0xd604fc);
		// The header is drawn after the rows, so it covers any row scrolled to y <= 0. Row i is
		// drawn at i + 1 - scrollTop.
		int headerHeight = font.getHeight();
		g.fillRect(0, 0, width, headerHeight);
		g.setColor(0xffffff);
		g.drawString("Match Schedule...", 2, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Respond to any key pressed
     */
    public final void keyPressed(int keyCode) {
        
        // visibleRows here leaves out the header row. For example, with 20 lines and 9 visible
        // rows, scrollTop stops at 11.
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
        if(command == backCommand) {
            
            //show the Menu
            midlet.getDisplay().setCurrent(new MainMenuScreen(midlet));
        }
    }    
    
    /**
     * Parses the lines
     */
    private void parseLines(String text) {
        
        //create the lines vector
        lines = new Vector();
        
        // Each pass consumes one entry ending in '|': it takes the text before the first '|',
        // trims it, wraps it to width - 25 and appends the rows. The counter i only bounds the
        // passes by the length of the whole text, as every pass consumes at least its '|'.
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
                String currentLine = text.substring(0, text.indexOf("|"));
                
                //set the text 
                textWrapper.setText(currentLine.trim());
                
                //the text wrapping
                textWrapper.wrap(getWidth()-25, true);
                
                //add the lines from textWrapper
                for(int j=0; j < textWrapper.lines.size(); j++) {
                    lines.addElement(textWrapper.lines.elementAt(j));
                }
                
                //if the text still remains
                if(text.length() > text.indexOf("|")+1) {
                    // The parameter shrinks to the part after the consumed '|'.
                    text = text.substring(text.indexOf("|") + 1);
                }
                
                //no more text
                else {
                    // This ends the loop when the consumed '|' was the last character, as in the
                    // fallback text.
                    break;
                }
            }
        }
    }
}
