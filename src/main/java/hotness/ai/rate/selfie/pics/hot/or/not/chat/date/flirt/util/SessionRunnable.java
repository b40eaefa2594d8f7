/*
 * Serves one accepted connection on the async runner. It builds an HttpRequest with its own
 * TempFileManager and runs request after request on it until the socket is closed, then closes
 * both streams and the socket.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

class SessionRunnable implements Runnable {

    final ListenerRunnable parent;
    private final InputStream inputStream;
    private final Socket socket;

    SessionRunnable(ListenerRunnable parent, InputStream inputStream, Socket socket) {
        this.parent = parent;
        this.inputStream = inputStream;
        this.socket = socket;
    }

    public void run() {
        OutputStream outputStream = null;
        try {
            outputStream = socket.getOutputStream();
            TempFileManager tempFileManager = parent.server.tempFileManagerFactory.create();
            HttpRequest session = new HttpRequest(parent.server, tempFileManager, inputStream,
                    outputStream);
            // Each execute handles one request, so a kept-alive connection serves several requests
            // here. The loop ends when the socket is closed or execute throws.
            while (!socket.isClosed()) {
                session.execute();
            }
        } catch (Exception e) {
            // A SocketException carrying the shutdown message is expected when the server stops
            // and is not printed; any other failure is printed.
            if (!(e instanceof SocketException) || !"NanoHttpd Shutdown".equals(e.getMessage())) {
                e.printStackTrace();
            }
        } finally {
            // Runs on success and failure alike; each close ignores errors, so all three closes
            // are attempted.
            HttpServer.closeQuietly(outputStream);
            HttpServer.closeQuietly(inputStream);
            HttpServer.closeSocket(socket);
        }
    }
}
