package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.PipedInputStream;

/**
 * The read end of a proxied download: a response streams it while a ChunkWriter fills it.
 */
public class DownloadPipe extends PipedInputStream {
}
