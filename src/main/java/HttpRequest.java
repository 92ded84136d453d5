import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HttpRequest class sends the request and stores the response
 */
public final class HttpRequest extends Thread {
    
    /**
     * The URL
     */
    private String url = null;
    
    /**
     * The response handler
     */
    public ResponseHandler handler;
    
	/**
	 * The tag passed back to the handler with the response
	 */
	 public String tag = null;
    
	/**
     * Set up the HttpRequest instance
     */
    public HttpRequest(String url, ResponseHandler handler, String tag) {
        //set the url request
        this.url = url;
        
        //set the response handler
        this.handler = handler;

		//set the tag
		this.tag = tag;
    }
    
    /**
     * Run the thread that takes the request from the url obtains
     * the response and calls the handler
     */
    public final void run() {
        
        //obtain a StringBuffer instance
        StringBuffer response = new StringBuffer();
        
        // Every outcome, success or exception, ends in exactly one handleHTTPResponse call with
        // this.tag. The call is made on this thread, not the UI thread. Failures, and bodies
        // starting with "<html>", arrive as text beginning "Error: ". The thread must be started
        // with start() for any of this to happen.
        try {
            
            //open a connection
            HttpConnection conn = (HttpConnection) Connector.open(url);
            
            //open an input stream to read the response
            InputStream in = conn.openDataInputStream();
            // read returns 0..255 per byte, or -1 at end of stream.
            int c = 0;
            
            //read till the input is there
            while((c = in.read()) != -1) {
                // Each byte becomes one char with the same code (0..255). A character that the
                // server encodes in several bytes therefore arrives as several chars.
                response.append((char) c);
            }
            
            //close the input stream
            in.close();
            
            //close the connection
            conn.close();

            //check the response
            if(response.toString().startsWith("<html>")) {
                
                //delete the earlier response
                response.delete(0, response.length());
                
                //append error message
                response.append("Error: Not a valid response found! Please try later");
            }
            
            //call the handler now
            this.handler.handleHTTPResponse(response.toString(), this.tag);
        }
        
        //in case of any exception, set the response to the exception message
        catch(Exception e) { 
            
            //call the handler with detailed error description
            this.handler.handleHTTPResponse("Error: " + e.getMessage(), this.tag);
        }
    }
}
