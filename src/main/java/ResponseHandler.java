/**
 * Callback that receives a finished HTTP request's content and its request identifier.
 */
public interface ResponseHandler {

    public void handleHTTPResponse(String content, String requestId);
}
