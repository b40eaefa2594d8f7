/*
 * Counts memory-cache entries in estimated bitmap bytes, so the maxSize that BitmapCache passes is
 * a byte budget, and LruCache evicts the least recently used bitmaps once their summed width times
 * height times bytesPerPixel exceeds it.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Override of LruCache to support Bitmap Sizing
 */
public class BitmapLruCache extends LruCache {
    @Override
    protected int sizeOf(Object key, Object value) {
        return bitmapSize((String)key, (Bitmap)value);
    }
    /**
     * sizeOf == estimated bitmap size
     *
     * @param maxSize size in bytes
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);

    }

    protected int bitmapSize(String key, Bitmap value) {
        // Example: a 200x200 ARGB_8888 bitmap counts 160,000 bytes.
        return value.getWidth() * value.getHeight() * bytesPerPixel(value.getConfig());
    }

    static int bytesPerPixel(Bitmap.Config config) {
        int bytesPerPixel = 2; // Covers RGB_565 and ARGB_4444

        if (config == Bitmap.Config.ARGB_8888) {
            bytesPerPixel = 4;
        } else if ((config == Bitmap.Config.RGB_565) || (config == Bitmap.Config.ARGB_4444)) {
            bytesPerPixel = 2;
        } else {
            bytesPerPixel = 1;
        }
        return bytesPerPixel;
    }
}
