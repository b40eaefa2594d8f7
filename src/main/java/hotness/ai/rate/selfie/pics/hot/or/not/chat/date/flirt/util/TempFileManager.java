package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.IOException;

/**
 * Creates the temp files of one connection and deletes them all on clear().
 */
public interface TempFileManager {

    TempFile createTempFile() throws IOException;

    void clear();
}
