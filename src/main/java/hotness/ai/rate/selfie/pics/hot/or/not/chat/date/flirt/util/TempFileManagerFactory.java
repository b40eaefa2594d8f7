package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

/**
 * Gives each connection its own TempFileManager.
 */
public interface TempFileManagerFactory {

    TempFileManager create();
}
