/*
 * Runs one load on the ThreadPool. It returns early for cancelled requests. Otherwise it gets the
 * bitmap from the app cache dir for non-http urls, straight from the network stream, or from the
 * disk cache with download as the fallback. It then scales, rounds or circle-crops the bitmap,
 * stores it in memory and calls deliver. deliver retries a null result through
 * BitmapCache.dispatchNext; otherwise it applies the result to each waiting request whose view is
 * still bound to it, finishes them, and removes the key.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * LoadTask
 *
 * Executes the load task
 */
class LoadTask implements Runnable
{
    final BitmapCache cache;

    // initial
    BitmapRequest request;
    // runtime
    Bitmap bitmap;
    /**
     * deliver retries while this is below 2, counting 0, 1 and 2, so three tries run before it
     * gives up.
     */
    int attempt;

    public LoadTask(BitmapCache cache, BitmapRequest request, int attempt)
    {
        this.cache = cache;
        this.request = request;
        this.attempt = attempt;
    }

    public void run()
    {
        try
        {
            // Returns before deliver, so neither this request nor those queued under its key are
            // applied or finished here.
            if (request.startTime < cache.cancelTime)
            {
                return;
            }

            if (Logger.debugEnabled)
            {
                Logger.logDebug("BITMAP_CACHE", "Getting: " + request.toString());
            }

            // process
            if (!request.url.startsWith("http"))
            {
                // A url that does not start with http is read as a cache-dir file name; this
                // branch never downloads, and a null result still goes to deliver.
                bitmap = cache.getCacheDirBitmap(request);
                if (Logger.debugEnabled)
                {
                    Logger.logDebug("BITMAP_CACHE", "Flash: " + request.toString());
                }
            }
            else
            {
                if (request.streamDirect)
                {
                    // Decodes straight from the network, skipping the disk cache and
                    // downloadBitmap.
                    URL url = new URL(request.url);
                    InputStream is = (InputStream) url.getContent();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
                else
                {
                    // A cached file that fails to decode leaves bitmap null, so it is downloaded
                    // again.
                    if (DiskCache.isCached(request.url))
                    {
                        if (Logger.debugEnabled)
                        {
                            Logger.logDebug("BITMAP_CACHE", "Hard cache: " + request.toString());
                        }

                        bitmap = cache.getDiskBitmap(request);
                    }

                    if (bitmap == null)
                    {
                        if (request.url.startsWith("http"))
                        {
                            bitmap = cache.downloadBitmap(request);
                        }
                        else
                        {
                            Context applicationContext = AppContext.getContext().getApplicationContext();

                            bitmap = BitmapFactory.decodeFile(new File(applicationContext.getCacheDir(), request.url).getAbsolutePath());
                        }

                        if (Logger.debugEnabled)
                        {
                            Logger.logDebug("BITMAP_CACHE", "Download: " + request.toString());
                        }

                        // Removes the whole pending entry and returns before deliver, so this path
                        // does not retry; the next submit of the key starts a fresh load.
                        if (bitmap == null)
                        {
                            cache.pendingRequests.remove(request.toString());
                            if (Logger.debugEnabled)
                            {
                                Logger.logDebug("BITMAP_CACHE", "Request failed: " + request.toString());
                            }
                            return;
                        }
                    }
                }
            }

            // Scaling
            if(request.needsTransform)
            {
                if (bitmap != null)
                {
                    // Can return null when memory is short, which skips the steps below and leads
                    // to a retry in deliver.
                    bitmap = cache.scaleBitmap(bitmap, request);
                }
            }

            if (request.roundCorners)
            {
                if (bitmap != null)
                {
                    bitmap = cache.roundCorners(bitmap);
                }
            }

            // Circle crop, as setResourceImage does for placeholders
            if(request.cropCircle)
            {
                if (bitmap != null)
                {
                    // Crops to request.height, which prepare has already converted to pixels.
                    bitmap = AppUtils.cropCircleToSize(bitmap, request.height);
                }
            }

            // Memory cache
            if (request.memoryCacheEnabled)
            {
                if (bitmap != null)
                {
                    // Stored under the request key, so a later submit with the same key hits in
                    // submit's memory step.
                    cache.putMemory(bitmap, request);
                }
            }

            if (Logger.debugEnabled)
            {
                Logger.logDebug("BITMAP_CACHE", "Processed: " + request.toString());
            }


        }
        catch (Exception e)
        {
            // Any exception, such as an IOException from downloadBitmap, leaves bitmap unset and
            // still reaches deliver, which then retries.
            e.printStackTrace();
        }


        deliver(bitmap);
    }

    public void deliver(Bitmap result)
    {
        if (result == null)
        {
            if (Logger.debugEnabled)
            {
                Logger.logDebug("BITMAP_CACHE", "Result is null: " + request.toString());
            }

            // A first null gives attempt 1 and a second gives attempt 2; a third null falls
            // through and delivers null.
            if (attempt < 2)
            {
                cache.dispatchNext(request, ++attempt);
                return;
            }

            if (Logger.debugEnabled)
            {
                Logger.logDebug("BITMAP_CACHE", "Aborting Image loading");
            }
        }

        String requestUrl = request.toString();

        Vector requests = (Vector) cache.pendingRequests.get(requestUrl);

        if(requests != null)
        {
            for(Object o : requests)
            {
                BitmapRequest r = (BitmapRequest) o;

                // A view whose latest prepare came from another request fails this check, so a
                // reused row does not show an old image; every request is finished either way.
                if (r.isPosition(r.requestId))
                {
                    if (r.hasNoUrl())
                    {
                        // continue also skips finish for this request.
                        continue;
                    }

                    // applyBitmap ignores null, so after the last failed attempt the placeholder
                    // stays.
                    cache.applyBitmap(result, r);

                    if (Logger.debugEnabled)
                    {
                        Logger.logDebug("BITMAP_CACHE", "Set Image: " + request.toString());
                    }
                }

                r.finish();
            }

            // Removing the key lets the next submit start fresh or hit the memory cache.
            cache.pendingRequests.remove(requestUrl);
        }
        else
        {
            // The key is gone, for example because addPending dropped it past 10 entries; only
            // this request is removed and finished.
            if (Logger.debugEnabled)
            {
                Logger.logDebug("BITMAP_CACHE", "pendingRequests error: " + request.toString());
            }
            cache.removePending(request);
            request.finish();
        }
    }
}
