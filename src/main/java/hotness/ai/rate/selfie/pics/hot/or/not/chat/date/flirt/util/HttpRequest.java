/*
 * Parses HTTP requests from one connection's stream and writes the server's answers back. execute
 * handles one request: it reads the request line, and parseRequest fills the method, uri,
 * parameters and headers. server.serve then builds a Response and may call parseBody to read the
 * body, and the response is sent. The same object serves the connection's following requests, so
 * parseRequest resets every field first.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One connection's requests. execute() reads a request line and headers, lets the server answer
 * and writes the response; at the end of the stream, or when the connection is not kept alive,
 * it throws SocketException("NanoHttpd Shutdown") so the session ends.
 */
public class HttpRequest {

    private final HttpServer server;
    private final TempFileManager tempFileManager;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    private Method method;
    private String uri;
    private String protocol;
    private Map<String, String> parms;
    private Map<String, String> headers;
    /**
     * Whether the body has been read off the connection, so the next request starts after it.
     */
    private boolean bodyRead;

    public HttpRequest(HttpServer server, TempFileManager tempFileManager, InputStream inputStream,
            OutputStream outputStream) {
        this.server = server;
        this.tempFileManager = tempFileManager;
        // Buffered because readLine pulls one byte at a time.
        this.inputStream = new BufferedInputStream(inputStream);
        this.outputStream = outputStream;
    }

    public void execute() throws IOException {
        try {
            String requestLine = readLine();
            // Blank lines before a request line are ignored.
            while (requestLine != null && requestLine.isEmpty()) {
                requestLine = readLine();
            }
            if (requestLine == null) {
                throw new SocketException("NanoHttpd Shutdown");
            }
            Response response;
            try {
                parseRequest(requestLine);
                // serve may call parseBody; otherwise the body stays unread on the stream.
                response = server.serve(this);
            } catch (ResponseException re) {
                // A parse error from parseRequest or serve becomes a plain-text response with its
                // status.
                response = new Response(re.getStatus(), "text/plain", re.getMessage());
            }
            boolean http11 = "HTTP/1.1".equals(protocol);
            String connection = headers != null ? headers.get("connection") : null;
            // The body must have been read, or its bytes would be taken as the next request line.
            // HTTP/1.1 then keeps the connection unless Connection is close, and HTTP/1.0 keeps it
            // only when Connection is keep-alive. So a 1.1 request with no Connection header stays
            // open.
            boolean keepAlive = bodyRead && (http11
                    ? !"close".equalsIgnoreCase(connection) : "keep-alive".equalsIgnoreCase(connection));
            // A false return from send ends the session, as at the end of the stream.
            if (!response.send(outputStream, http11, method == Method.HEAD, keepAlive)) {
                throw new SocketException("NanoHttpd Shutdown");
            }
        } finally {
            // Temp files from parseBody are deleted after each request, whether or not it failed.
            tempFileManager.clear();
        }
    }

    /**
     * Reads the request line's method, target and version, then the header lines up to the blank
     * one. The query string of the target is decoded into the parameters.
     */
    private void parseRequest(String requestLine) throws IOException, ResponseException {
        method = null;
        uri = null;
        protocol = null;
        parms = new HashMap<>();
        headers = new HashMap<>();
        bodyRead = false;

        // "GET /" with no version is taken as HTTP/1.0; a single word is rejected.
        String[] parts = requestLine.trim().split("\\s+");
        if (parts.length < 2) {
            throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Syntax error.");
        }
        protocol = parts.length > 2 ? parts[2] : "HTTP/1.0";

        String line;
        // Headers are consumed before the method is checked, so they stay filled for a request
        // rejected below.
        while ((line = readLine()) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                // Names are lower-cased and values trimmed. A repeated header keeps its last
                // value, and a line with no colon, or with the colon at the start, is skipped.
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }

        try {
            // valueOf needs the exact constant name; an unknown one becomes a 400 response.
            method = Method.valueOf(parts[0]);
        } catch (IllegalArgumentException e) {
            throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Unknown method " + parts[0]);
        }

        String target = parts[1];
        int query = target.indexOf('?');
        if (query >= 0) {
            // "/p?x=1&y" gives parameters x and y and leaves "/p" to be decoded as the uri.
            decodeParms(target.substring(query + 1), parms);
            target = target.substring(0, query);
        }
        uri = server.decodeUrl(target);
        if (uri == null) {
            throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Bad URI.");
        }
    }

    /**
     * Reads the body given by Content-Length. A url-encoded form adds to the parameters; any other
     * body goes to a temp file whose path is put in files under "content".
     */
    public void parseBody(Map files) throws IOException, ResponseException {
        long size = 0;
        String contentLength = headers.get("content-length");
        if (contentLength != null) {
            try {
                size = Long.parseLong(contentLength.trim());
            } catch (NumberFormatException e) {
                throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Bad Content-Length.");
            }
        }
        // A missing, zero or negative length reads nothing, yet bodyRead is still set.
        if (size > 0) {
            String contentType = headers.get("content-type");
            // Only a POST with this type is parsed as a form; other methods store the body in a
            // file.
            if (method == Method.POST && contentType != null
                    && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copyBody(body, size);
                decodeParms(new String(body.toByteArray(), StandardCharsets.UTF_8), parms);
            } else {
                TempFile tempFile = tempFileManager.createTempFile();
                // Written through a new stream on the path, separate from the one the temp file
                // holds open.
                OutputStream out = new FileOutputStream(tempFile.getPath());
                try {
                    copyBody(out, size);
                } finally {
                    HttpServer.closeQuietly(out);
                }
                files.put("content", tempFile.getPath());
            }
        }
        bodyRead = true;
    }

    public String getUri() {
        return uri;
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Header names are lower case.
     */
    public Map getHeaders() {
        return headers;
    }

    public Map getParms() {
        return parms;
    }

    private void copyBody(OutputStream out, long size) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        while (size > 0) {
            // Reads at most 8 KiB per call: a size of 20000 takes 8192, 8192 and then 3616 bytes.
            int read = inputStream.read(buffer, 0, (int) Math.min(buffer.length, size));
            if (read < 0) {
                // A stream ending before size bytes have arrived ends the session.
                throw new SocketException("NanoHttpd Shutdown");
            }
            out.write(buffer, 0, read);
            size -= read;
        }
    }

    /**
     * Splits name=value pairs at '&' and url-decodes both sides; a name without '=' gets "".
     */
    private void decodeParms(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            // Empty pairs, as from "a=1&&b=2" or a trailing '&', are skipped.
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = server.decodeUrl(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? server.decodeUrl(pair.substring(eq + 1)) : "";
            // A name the decoder rejects with null is dropped; a repeated name keeps its last
            // value.
            if (name != null) {
                into.put(name.trim(), value);
            }
        }
    }

    /**
     * Reads one line in ISO-8859-1 without its CRLF (or bare LF). Returns null at the end of the
     * stream before any byte.
     */
    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = inputStream.read()) != -1) {
            if (c == '\n') {
                break;
            }
            line.write(c);
        }
        // Tells the end of the stream (null) apart from a blank line (""), which ends the header
        // block.
        if (c == -1 && line.size() == 0) {
            return null;
        }
        byte[] bytes = line.toByteArray();
        int length = bytes.length;
        if (length > 0 && bytes[length - 1] == '\r') {
            length--;
        }
        // ISO-8859-1 maps each byte to one char, so "GET / HTTP/1.1\r\n" returns "GET / HTTP/1.1".
        return new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
    }
}
