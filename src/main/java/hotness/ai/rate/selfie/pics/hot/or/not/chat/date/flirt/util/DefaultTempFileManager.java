/*
 * Creates temp files in the system temp directory and remembers them until clear.
 * HttpRequest.execute calls clear after every request, so the files live for one request only.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the temp files for one connection. clear() deletes each one, ignoring failures, then
 * drops them all.
 */
public class DefaultTempFileManager implements TempFileManager {

    private final List<TempFile> files = new ArrayList<TempFile>();
    /**
     * Read once, when the manager is constructed.
     */
    private final String tempDir = System.getProperty("java.io.tmpdir");

    @Override
    public TempFile createTempFile() throws IOException {
        DefaultTempFile tempFile = new DefaultTempFile(tempDir);
        files.add(tempFile);
        return tempFile;
    }

    @Override
    public void clear() {
        for (TempFile file : files) {
            try {
                file.delete();
            } catch (Exception e) {
            }
        }
        // Emptied so the manager can be reused for the connection's next request.
        files.clear();
    }
}
