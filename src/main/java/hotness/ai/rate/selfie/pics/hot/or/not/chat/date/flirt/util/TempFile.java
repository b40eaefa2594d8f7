package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

/**
 * A temporary file holding part of a request, such as an uploaded body.
 */
public interface TempFile {

    void delete();

    String getPath();
}
