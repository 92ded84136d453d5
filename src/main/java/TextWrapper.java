import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Splits text into lines narrower than a pixel width measured with font; results go to the public
 * lines vector.
 */
public final class TextWrapper {
    private String text; // text to break up in lines
    private Font font; // font used to break up lines

    public Vector lines; // output vector

    public TextWrapper() {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.text = "";
        this.lines = new Vector();
    }

    /**
     * hier splitsen we de text over in line vectors met maximum max_line_width size
     *
     * @param max_line_width maximum size of each line
     * @param chars_only     not used
     */
    public final void wrap(int max_line_width, boolean chars_only) {
        // Each call starts a fresh vector, so output from an earlier call is never kept.
        this.lines = new Vector(); // new output vector

        if (this.text.equals("")) {
            return;
        }
        if (max_line_width < this.font.charWidth('W')) {
            // lines stays empty here, as it does for empty text.
            return; // we can't fit a W in it, so leave.
        }

        String cleaned = this.text.replace('\n', ' ').replace('\t', ' ').trim();
        // Line breaks and tabs become spaces, so they separate words like spaces do.
        this.text = cleaned;

        char separator = ' '; // the character to use split up the string

        int width_adjust = 0; // width of the line being built
        int stop = -1; // offset of the last separator found
        int next; // offset of the next separator
        String vecstring = ""; // substring cache

        // Each piece runs from the previous space up to the next one, so every piece after the
        // first starts with its space and that space counts toward the width. For example, "ab cd
        // ef" gives pieces "ab" and " cd", and " ef" is left for the tail.
        while ((next = this.text.indexOf(separator, stop + 1)) > -1) {

            String s1;
            if (stop != -1) {
                s1 = this.text.substring(stop, next);
            } else {
                s1 = this.text.substring(0, next);
            }
            int s1_width = this.font.stringWidth(s1);
            // Strict less-than: a line exactly max_line_width wide is not allowed.
            if (width_adjust + s1_width < max_line_width) {
                // string fits in one line, update width of substring and append
                width_adjust += s1_width;
                vecstring += s1;
            } else {
                // string doesn't fit in one line, push to vector
                if (vecstring.length() > 0) {
                    lines.addElement(vecstring);
                }
                // The trim keeps a new line from starting with a space.
                vecstring = s1.trim();
                // A piece wider than a whole line is cut char by char. Each full chunk goes to
                // lines, and the remainder stays in vecstring for the next pieces.
                if (s1_width > max_line_width) {
                    String nosp;
                    int w, i;
                    w = 0;
                    nosp = s1.trim();
                    StringBuffer sb = new StringBuffer(50);
                    for (i = 0; i < nosp.length(); i++) {
                        char c = nosp.charAt(i);
                        int cw = this.font.charWidth(c);
                        w += cw;
                        if (w < max_line_width) {
                            sb.append(c);
                        } else {
                            // no room for this char anymore, it starts the next line
                            w = cw;
                            lines.addElement(sb.toString());
                            sb = new StringBuffer();
                            sb.append(c);
                        }
                    }

                    vecstring = sb.toString();
                    s1_width = this.font.stringWidth(vecstring);
                }
                // The width of the new line restarts from this piece, or from the remainder after
                // cutting.
                width_adjust = s1_width;
            }
            stop = next;
        } // endwhile

        // The text after the last space is added here; this is skipped when the text ends with a
        // space.
        if (stop < this.text.length() - 1) {
            // add last piece//

            String s1;
            if(stop==-1) {
                // With no space at all, the whole text is the tail.
                stop=0;
            }
            s1=this.text.substring(stop);
            int s1_width=this.font.stringWidth(s1);
            if(width_adjust+s1_width<max_line_width) {
                vecstring+=s1;
            } else {
                if(vecstring.length()>0)
                    lines.addElement(vecstring);
                vecstring=s1.trim();
                if(s1_width>max_line_width) {
                    String nosp;
                    int w,i;
                    w=0;
                    nosp=s1.trim();
                    StringBuffer sb=new StringBuffer(50);
                    for(i=0; i<nosp.length(); i++) {
                        char c=nosp.charAt(i);
                        int cw=this.font.charWidth(c);
                        w+=cw;
                        if(w<max_line_width) {
                            sb.append(c);
                        } else {
                            // no room for this char anymore, it starts the next line
                            w=cw;
                            lines.addElement(sb.toString());
                            sb=new StringBuffer();
                            sb.append(c);
                        }
                    }

                    vecstring=sb.toString();
                }
            }
        }
        //end last piece

        if (vecstring.length() > 0) {
            lines.addElement(vecstring);
        }

    }

    public final void setFont(Font font) {
        // A new font clears lines; wrap must be called again.
        this.lines = new Vector();
        this.font = font;
    }

    public final void setText(String text) {
        // New text clears lines; wrap must be called again.
        this.lines = new Vector();
        this.text = text;
    }

}
