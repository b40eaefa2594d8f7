/*
 * Gives each call a fresh DefaultTempFileManager, so no two callers share a file list.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

class DefaultTempFileManagerFactory implements TempFileManagerFactory {

    @Override
    public TempFileManager create() {
        return new DefaultTempFileManager();
    }
}
