/*
 * Accept loop run on the server's listener thread. Each accepted socket that has an input stream
 * is wrapped in a SessionRunnable and given to the server's async runner.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

class ListenerRunnable implements Runnable {

    final HttpServer server;

    ListenerRunnable(HttpServer httpServer) {
        server = httpServer;
    }

    public void run() {
        do {
            try {
                // Blocks until a client connects. Closing the server socket makes this throw; the
                // IOException is ignored and the closed check ends the loop.
                final Socket finalAccept = server.serverSocket.accept();
                InputStream inputStream = finalAccept.getInputStream();
                if (inputStream == null) {
                    HttpServer.closeSocket(finalAccept);
                } else {
                    server.asyncRunner.execute(new SessionRunnable(this, inputStream, finalAccept));
                }
            } catch (IOException e) {
            }
        } while (!server.serverSocket.isClosed());
    }
}
