/*
 * Maps a url to a file in the cache dir named by the MD5 hash of the url, so any url becomes a
 * flat, fixed-length file name; isCached only checks that the file exists, not that it decodes.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

import java.io.File;

/**
 * DiskCache
 *
 *
 * This class is responsible for working with cache files.
 *
 */
public class DiskCache
{
    public static File fileFor(String url)
    {
        String hash = AppUtils.md5(url);

        return new File(AppContext.getContext().getCacheDir(), hash);
    }

    public static boolean isCached(String url)
    {
        return fileFor(url).exists();
    }
}
