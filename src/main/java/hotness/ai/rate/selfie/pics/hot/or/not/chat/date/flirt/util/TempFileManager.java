package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the temp files for one connection. clear() deletes each one, ignoring failures, then
 * drops them all.
 */
public class TempFileManager implements TempFileFactory {

    private final List files = new ArrayList<TempFileHandle>();
    /**
     * Read once, when the manager is constructed.
     */
    private final String tempDir = System.getProperty("java.io.tmpdir");

    @Override
    public TempFileHandle createTempFile() throws IOException {
        TempFile tempFile = new TempFile(tempDir);
        files.add(tempFile);
        return tempFile;
    }

    @Override
    public void clear() {
        for (TempFileHandle file : (List<TempFileHandle>) files) {
            try {
                file.delete();
            } catch (Exception e) {
            }
        }
        files.clear();
    }
}
