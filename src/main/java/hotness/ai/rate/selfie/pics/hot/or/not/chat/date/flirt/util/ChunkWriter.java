/*
 * An output stream connected to a DownloadPipe at construction; every array write is pushed
 * through to the reader before it returns.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.IOException;
import java.io.PipedOutputStream;

/**
 * The write end of a DownloadPipe. Each chunk written is handed to the reader at once, and
 * close() ends the stream the reader sees.
 */
public class ChunkWriter extends PipedOutputStream {

    public ChunkWriter(DownloadPipe pipe) throws IOException {
        // Connects to the given pipe; a pipe that is already connected makes this throw
        // IOException.
        super(pipe);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        // Wakes a reader waiting for data instead of leaving it to its one-second poll.
        flush();
    }
}
