/*
 * Owns one temporary file and an output stream to it, opened at construction; delete closes the
 * stream and removes the file.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DefaultTempFile implements TempFile {

    private File file;
    private OutputStream outputStream;

    /**
     * The file is created in tmpdir and its stream opened at once, so it exists on disk until
     * delete().
     */
    public DefaultTempFile(String tmpdir) throws IOException {
        // The prefix is fixed and the rest of the name is unique; a missing tmpdir makes this
        // throw IOException.
        file = File.createTempFile("NanoHTTPD-", "", new File(tmpdir));
        outputStream = new FileOutputStream(file);
    }

    @Override
    public void delete() {
        // The stream is closed before the file is deleted.
        HttpServer.closeQuietly(outputStream);
        file.delete();
    }

    @Override
    public String getPath() {
        // HttpRequest opens its own FileOutputStream on this path to write a body.
        return file.getAbsolutePath();
    }
}
