/*
 * Carries a Status with the message, so request parsing can abort with one throw and its caller
 * can turn both into a response.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

/**
 * Thrown while reading a request; the server answers with its status and message.
 */
public class ResponseException extends Exception {

    private final Status status;

    public ResponseException(Status status, String message) {
        super(message);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
