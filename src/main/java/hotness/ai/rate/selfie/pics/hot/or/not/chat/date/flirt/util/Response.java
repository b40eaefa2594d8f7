/*
 * Builds an HTTP status line and header block, then copies the body stream to the output. Framing
 * follows what is known: chunked when requested and the client speaks HTTP/1.1, Content-Length
 * when the body came from a string, and otherwise none. send derives keep-alive from that framing,
 * because a client can find the end of an unframed body only when the connection closes. The body
 * stream is closed in a finally, even when writing fails.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP response: status, content type, extra headers and a body stream. A text body has a
 * known length; a stream body is sent chunked when asked, otherwise up to the end of the stream
 * with the connection closed after it.
 */
public class Response {

    private final Status status;
    private final String mimeType;
    private final InputStream data;
    /**
     * -1 when the body's length is not known in advance.
     */
    private final long length;
    /**
     * Insertion order is kept on the wire; adding a name again replaces its value, and names
     * compare case-sensitively.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean chunkedTransfer;

    public Response(Status status, String mimeType, InputStream data) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
        this.length = -1;
    }

    public Response(Status status, String mimeType, String text) {
        // A null text becomes an empty body with Content-Length 0; the length counts UTF-8 bytes,
        // so "é" gives 2.
        byte[] bytes = (text != null ? text : "").getBytes(StandardCharsets.UTF_8);
        this.status = status;
        this.mimeType = mimeType;
        this.data = new ByteArrayInputStream(bytes);
        this.length = bytes.length;
    }

    public void setChunkedTransfer(boolean chunkedTransfer) {
        this.chunkedTransfer = chunkedTransfer;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Writes the response and closes the body stream. Chunked encoding is used only for an
     * HTTP/1.1 client. Returns whether the connection can carry another request.
     */
    boolean send(OutputStream out, boolean http11, boolean head, boolean keepAlive) throws IOException {
        // Example: chunkedTransfer set for an HTTP/1.0 client sends unchunked; a stream body then
        // has length -1, so open is false and the connection closes after the body.
        boolean chunked = chunkedTransfer && http11;
        boolean open = keepAlive && (chunked || length >= 0);
        try {
            StringBuilder sb = new StringBuilder();
            // The status line always says HTTP/1.1, whatever version the client sent.
            sb.append("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
            if (mimeType != null && !mimeType.isEmpty()) {
                sb.append("Content-Type: ").append(mimeType).append("\r\n");
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String name = header.getKey();
                // The framing headers are this writer's own.
                if (name.equalsIgnoreCase("Content-Length") || name.equalsIgnoreCase("Transfer-Encoding")
                        || name.equalsIgnoreCase("Connection")) {
                    continue;
                }
                sb.append(name).append(": ").append(header.getValue()).append("\r\n");
            }
            if (chunked) {
                sb.append("Transfer-Encoding: chunked\r\n");
            } else if (length >= 0) {
                sb.append("Content-Length: ").append(length).append("\r\n");
            }
            sb.append("Connection: ").append(open ? "keep-alive" : "close").append("\r\n\r\n");
            // Header bytes are ISO-8859-1, one byte per char; characters outside that charset are
            // replaced by the encoder.
            out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));

            // A HEAD request gets the same headers, Content-Length included, but no body.
            if (!head) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = data.read(buffer)) > 0) {
                    if (chunked) {
                        // Each chunk is its size in hex, CRLF, the data and CRLF; a full 16 KiB
                        // buffer starts with "4000\r\n".
                        out.write((Integer.toHexString(read) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        out.write(buffer, 0, read);
                        out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    } else {
                        out.write(buffer, 0, read);
                    }
                    // Flushing after each buffer pushes streamed data to the client as it is read.
                    out.flush();
                }
                if (chunked) {
                    // The zero-size chunk with an empty trailer ends the chunked body.
                    out.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            out.flush();
        } finally {
            HttpServer.closeQuietly(data);
        }
        return open;
    }
}
