/*
 * Pairs each status code with its reason phrase; getDescription joins them for the status line
 * that Response writes after "HTTP/1.1 ". Only these four statuses exist.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

/**
 * Response status codes with their reason phrases.
 */
public enum Status {
    OK(200, "OK"),
    BAD_REQUEST(400, "Bad Request"),
    FORBIDDEN(403, "Forbidden"),
    INTERNAL_ERROR(500, "Internal Server Error");

    private final int code;
    private final String reason;

    Status(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    /**
     * The code and reason as they follow the version on the status line, e.g. "200 OK".
     */
    public String getDescription() {
        return code + " " + reason;
    }
}
