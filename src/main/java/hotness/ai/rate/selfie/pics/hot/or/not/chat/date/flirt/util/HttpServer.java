/*
 * Base for a small embedded HTTP server. start binds a server socket and launches a daemon
 * listener thread, which accepts connections and hands each one to the async runner as a session.
 * Each session builds a request and calls serve. serve parses the body into a files map, then
 * passes the URI, method, parameters, headers and files to the subclass's respond. The socket,
 * async runner and temp file factory are package-visible fields read at each accept and session,
 * so setter changes apply to connections accepted afterwards.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpServer {

    private final String hostname;
    private final int port;
    private Thread listenThread;
    AsyncRunner asyncRunner;
    TempFileManagerFactory tempFileManagerFactory;
    /**
     * Created by start; the listener keeps looping until this socket is closed.
     */
    ServerSocket serverSocket;

    public abstract Response respond(String uri, Method method, Map parms,
            Map headers, Map files);

    public HttpServer(int port) {
        this(null, port);
    }

    public HttpServer(String hostname, int port) {
        this.hostname = hostname;
        this.port = port;
        setTempFileManagerFactory(new DefaultTempFileManagerFactory());
        setAsyncRunner(new DefaultAsyncRunner());
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket();
        try {
            // A null hostname binds the port on all local addresses.
            serverSocket.bind(hostname != null ? new InetSocketAddress(hostname, port) : new InetSocketAddress(port));
        } catch (IOException e) {
            // Closing the unbound socket before rethrowing keeps a failed start from leaking it.
            closeQuietly(serverSocket);
            throw e;
        }
        listenThread = new Thread(new ListenerRunnable(this));
        // Daemon, so the listener thread does not keep the JVM alive.
        listenThread.setDaemon(true);
        listenThread.setName("NanoHttpd Main Listener");
        listenThread.start();
    }

    protected Response serve(HttpRequest session) {
        Map files = new HashMap<>();
        try {
            // Body parsing comes first so that files holds any uploaded parts before respond runs.
            // An IOException becomes a 500 text reply, and a ResponseException becomes a reply
            // with its own status.
            session.parseBody(files);
        } catch (IOException e) {
            return new Response(Status.INTERNAL_ERROR, "text/plain",
                    "SERVER INTERNAL ERROR: IOException: " + e.getMessage());
        } catch (ResponseException re) {
            return new Response(re.getStatus(), "text/plain", re.getMessage());
        }
        String uri = session.getUri();
        Method method = session.getMethod();
        Map headers = session.getHeaders();
        return respond(uri, method, session.getParms(), headers, files);
    }

    protected String decodeUrl(String url) {
        String decoded = null;
        try {
            // On UnsupportedEncodingException the exception is dropped and null is returned.
            decoded = URLDecoder.decode(url, "UTF8");
        } catch (UnsupportedEncodingException e) {
        }
        return decoded;
    }

    public void setAsyncRunner(AsyncRunner asyncRunner) {
        this.asyncRunner = asyncRunner;
    }

    public void setTempFileManagerFactory(TempFileManagerFactory tempFileManagerFactory) {
        this.tempFileManagerFactory = tempFileManagerFactory;
    }

    /**
     * A null socket is ignored and close failures are swallowed; closeQuietly does the same for
     * any Closeable.
     */
    static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
