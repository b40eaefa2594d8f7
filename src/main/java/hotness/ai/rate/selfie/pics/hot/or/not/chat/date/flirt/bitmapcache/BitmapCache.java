/*
 * Loads bitmaps for requests through a byte-sized memory LRU cache, a disk cache keyed by the url
 * hash, and background LoadTasks, grouping requests that share a key. submit prepares the request
 * and handles the local unknown-avatar key. A memory hit is returned at once; otherwise submit
 * shows a placeholder and then either starts a LoadTask for the first request of a key or only
 * queues the request. LoadTask calls back into getDiskBitmap, downloadBitmap, scaleBitmap,
 * roundCorners and putMemory, and deliver passes the result to the requests queued in
 * pendingRequests through applyBitmap. pendingRequests maps each request key string to a Vector of
 * waiting requests, and cancelTime makes older requests skip their work.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Logger;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bitmap Cache which organizes requests, threads and provides fast access to images
 */
public class BitmapCache
{
    /**
     * Decode config for every file decode, at 4 bytes per pixel; scaleBitmap's free-memory check
     * assumes the same 4 bytes.
     */
    private static final Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

    /*
     * Pending Requests
     */
    private BitmapLruCache memoryCache;
    // request string, vector of requests
    ConcurrentHashMap pendingRequests;

    /*
     * Singleton
     */
    private static BitmapCache instance;

    /*
     * ID Generator (necessary to prevent images from switching)
     */
    private static int idCounter = 0;

    protected boolean paused = false;
    /**
     * Requests whose startTime, set in prepare, is below this value return early in LoadTask.run,
     * and downloadBitmap returns null for them after the file is written.
     */
    protected long cancelTime = 0;

    /**
     * Private so that getInstance is the only way in; the memory budget is in bytes as counted by
     * BitmapLruCache.sizeOf.
     */
    private BitmapCache()
    {
        memoryCache = new BitmapLruCache(5242880); // 5 Mb memory cache
        pendingRequests = new ConcurrentHashMap();
    }

    /**
     * Entry for an ImageView: takes a pooled request and turns retry and sampleDown off before
     * submitting. With sampleDown false, prepare later sets sampleRatio to 0.9 and sets sampleDown
     * back to true.
     */
    public void load(ImageView iv, String url)
    {
        ImageViewRequest request = ImageViewRequestPool.getInstance().obtain(iv, url);

        // defaults which differ from SimpleRequest
        request.retry = false;
        request.sampleDown = false;

        submit(request);
    }

    /**
     * prepare must run before the key is first read, because toString caches the key on its first
     * call and prepare changes the width, height and needsTransform that go into it. A null or
     * empty url skips prepare and finishes the request at once.
     */
    public void submit(BitmapRequest request)
    {

        if(!((request.url == null) || request.url.isEmpty()))
        {
            /*
             * Initial processing including modification of layout
             */
            request.prepare();

            // This key is never loaded: only the placeholder is drawn and the request finishes.
            // With placeholderRes 0 nothing is drawn, since setResourceImage ignores 0.
            if(request.url.equals("LOCAL:unknownAvatar")) // special case
            {
                if(request.placeholderRes != 0)
                {
                    setResourceImage(request.placeholderRes, request);
                }
                else
                {
                    setResourceImage(0, request);
                }

                request.finish();
                if (Logger.debugEnabled)
                {
                    Logger.logDebug("BITMAP_CACHE", "Set LOCAL:unknownAvatar");
                }
            }
            else
            {


                /*
                 * Soft Cache
                 */
                Bitmap ret = getMemoryBitmap(request);
                // A memory hit is applied on the caller's thread and the request is finished, so
                // no pending entry or task is created.
                if (ret != null)
                {
                    applyBitmap(ret, request);
                    if (Logger.debugEnabled)
                    {
                        Logger.logDebug("BITMAP_CACHE", "Set from Soft Cache: " + request.toString());
                    }
                    request.finish(); // ready to be reused -> recycle
                    return; // No need to set anything.
                }

                /*
                 * Placeholder
                 */
                if(request.placeholderRes != -1)
                {
                    // Runs for every placeholderRes except -1; the default 0 reaches
                    // setResourceImage, which does nothing for 0.
                    setResourceImage(request.placeholderRes, request);
                    if (Logger.debugEnabled)
                    {
                        Logger.logDebug("BITMAP_CACHE", "Set Placeholder: " + request.toString());
                    }
                }

                /*
                 * Request
                 */
                if (isFirstRequest(request))
                {
                    // The request is registered before the task starts, so a later submit with the
                    // same key finds it and only queues. The task starts at attempt 0 with the
                    // request's priority.
                    addPending(request);
                    ThreadPool.getInstance().execute(new LoadTask(this, request, 0), request.priority);
                    if (Logger.debugEnabled)
                    {
                        Logger.logDebug("BITMAP_CACHE", "Started new Request: " + request.toString());
                    }
                }
                else
                {
                    // The same key is already loading, so this request waits in the Vector and is
                    // served by that task's deliver.
                    addPending(request);
                    if (Logger.debugEnabled)
                    {
                        Logger.logDebug("BITMAP_CACHE", "Added Request to Pending: " + request.toString());
                    }
                }
            }
        }
        else
        {
            request.finish();
            if (Logger.debugEnabled)
            {
                Logger.logDebug("BITMAP_CACHE", "Request: BAD_REQUEST");
            }
        }
    }


    /**
     * Keyed by toString, so requests for one url that differ in size, fitInside, roundCorners or
     * cropCircle each get their own load.
     */
    private boolean isFirstRequest(BitmapRequest request)
    {
        return !pendingRequests.containsKey(request.toString());
    }

    /**
     * Appends the request to the key's Vector and creates the Vector on first use. At the 11th
     * waiting request the whole entry leaves the map; deliver then finds no entry for the key, and
     * the next submit of that key counts as first and starts a new task.
     */
    private void addPending(BitmapRequest request)
    {
        Vector requests = (Vector) pendingRequests.get(request.toString());

        if (requests == null)
        {
            requests = new Vector();
            pendingRequests.put(request.toString(), requests);
        }

        requests.add(request);

        if (requests.size() > 10)
        {
            pendingRequests.remove(request.toString());

            if (Logger.debugEnabled)
            {
                Logger.logDebug("BITMAP_CACHE", "Cleared Pending: " + request.toString());
            }
        }
    }

    /**
     * Vector.remove relies on equals, which BitmapRequest does not override, so the request is
     * removed by identity. Emptying the Vector also removes its key from the map.
     */
    final void removePending(BitmapRequest request)
    {
        Vector requests = (Vector) pendingRequests.get(request.toString());

        if(requests != null)
        {
            requests.remove(request);

            if(requests.size() == 0)
            {
                pendingRequests.remove(request.toString());
            }

            if (Logger.debugEnabled)
            {
                Logger.logDebug("BITMAP_CACHE", "Dropped request: " + request.toString());
            }
        }
    }

    /**
     * Retry path that deliver uses on a null result. If requests remain under the key, the first
     * one in the Vector runs in a new LoadTask carrying the attempt count and the failed request's
     * priority, without going through submit again. If none remain, the key is removed and nothing
     * is retried.
     */
    void dispatchNext(BitmapRequest request, int attempt)
    {
        // same as above, except we don't submit the new request but simply execute it replacing the original
        Vector requests = (Vector) pendingRequests.get(request.toString());

        if(requests != null)
        {
            requests.remove(requests);

            if(requests.size() == 0)
            {
                pendingRequests.remove(request.toString());
            }
            else
            {
                BitmapRequest nextRequest = (BitmapRequest) ((Vector) pendingRequests.get(request.toString())).get(0);
                ThreadPool.getInstance().execute(new LoadTask(this, nextRequest, attempt), request.priority);
            }

            if (Logger.debugEnabled)
            {
                Logger.logDebug("BITMAP_CACHE", "Dropped request: " + request.toString());
            }
        }
    }

    private void tagUrl(BitmapRequest request)
    {
        // The tag slot records the key last applied. tagPlaceholder writes "@" plus the resource
        // id into the same slot.
        request.setTag(R.id.bitmapCacheSetUrl, request.toString());
    }

    /*
     * Bitmap Processing
     */
    static float toPixels(float dp)
    {
        // Scales dp by the display density; for example, 50 dp on a screen with density 2.0 gives
        // 100 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.getContext().getApplicationContext().getResources().getDisplayMetrics());
    }

    private int sampleSizeFor(File file, BitmapRequest request)
    {
		return 1;
    }

    /**
     * Raises the divisor until the divided image, (width/size) times (height/size) pixels at 4
     * bytes each, fits under reqSize times the free heap. Example: 4000x3000 with 48,000,000 bytes
     * free and reqSize 0.5 needs 48,000,000 bytes at size 1, over the 24,000,000 limit; at size 2
     * it needs 12,000,000, so the result is 2.
     */
    public static int calculateInSampleSize(int width, int height, float reqSize)
    {
      int size = 1;
      int pixels = width * height;

        while (pixels * 4 > Runtime.getRuntime().freeMemory() * reqSize)
      {
          size++;
          pixels = height / size * (width / size);
      }

        return size;
    }

    private void tagPlaceholder(int res, BitmapRequest request)
    {
        request.setTag(R.id.bitmapCacheSetUrl, "@" + res);
    }

    /**
     * A null bitmap changes nothing. With adjustLayout, a missing side is filled from the bitmap's
     * aspect through fitSize before the layout params are written. adjustLayout is only true when
     * prepare found layout params. The tag is written before setBitmap posts the image.
     */
    void applyBitmap(Bitmap bitmap, BitmapRequest request)
    {
        if (bitmap != null)
        {
            if (request.adjustLayout)
            {
                if (request.width == 0 || request.height == 0)
                {
                    Point bitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
                    Point scaledSize = fitSize(bitmapSize, request);

                    request.width = scaledSize.x;
                    request.height = scaledSize.y;
                }

                request.layoutParams.width = request.width;
                request.layoutParams.height = request.height;

            }

            tagUrl(request);

            request.setBitmap(bitmap);
        }
    }

    /**
     * resId 0 does nothing. With wrapContent a zero side becomes WRAP_CONTENT; otherwise it copies
     * the other side, giving a square. Resource circles are cached under placeholderKey, so each one is
     * decoded and cropped only once.
     */
    private void setResourceImage(int resId, BitmapRequest request)
    {

        if(resId != 0)
        {

            if (request.adjustLayout)
            {
                // Example: width 100 and height 0 gives 100 by WRAP_CONTENT here, and 100 by 100
                // in the square branch below.
                if (request.wrapContent)
                {
                    request.layoutParams.height = request.height != 0 ? request.height : ViewGroup.LayoutParams.WRAP_CONTENT;
                    request.layoutParams.width = request.width != 0 ? request.width : ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else
                {
                    request.layoutParams.height = request.height != 0 ? request.height : request.width;
                    request.layoutParams.width = request.width != 0 ? request.width : request.height;
                }
            }

            if (request.cropCircle)
            {
                // The key holds only the resource id and the crop flag, so every request using
                // this resource shares one cropped bitmap, whatever its size.
                Bitmap bitmap = (Bitmap) memoryCache.get(request.placeholderKey());

                if (bitmap == null)
                {
                    bitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), resId);

                    bitmap = AppUtils.cropCircleToHeight(bitmap);

                    memoryCache.put(request.placeholderKey(), bitmap);
                }

                request.setBitmap(bitmap);
            }
            else
            {
                request.setImageResource(resId);
            }

            tagPlaceholder(resId, request);
        }
    }

    /*
     * Singleton
     */
    public static BitmapCache getInstance()
    {
        if (instance == null)
        {
            instance = new BitmapCache();
        }

        return instance;
    }

    /*
     * Cache Access
     */
    private Bitmap getMemoryBitmap(BitmapRequest request)
    {
        // A hit must match the whole key, url and transform flags alike; with memoryCacheEnabled
        // false the lookup always misses.
        if(request.memoryCacheEnabled)
        {
            return (Bitmap) memoryCache.get(request.toString());
        }
        else
        {
            return null;
        }
    }

    private Bitmap decodeFile(File file, BitmapRequest request)
    {
        // Any Throwable thrown while decoding, including OutOfMemoryError, is caught and yields
        // null, which callers treat as a miss.
        BitmapFactory.Options o = new BitmapFactory.Options();

        o.inPreferredConfig = defaultConfig;

        if (request.sampleDown)
        {
            o.inSampleSize = sampleSizeFor(file, request);
        }

        Bitmap decoded = null;

        try
        {
            decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), o);

        }
        catch (Throwable t)
        {
            if (Logger.debugEnabled) t.printStackTrace();
        }

        return decoded;
    }

    /**
     * Reads the file named after the MD5 of the current request.url, which after a followed
     * redirect is the target url.
     */
    final Bitmap getDiskBitmap(BitmapRequest request)
    {
        return decodeFile(DiskCache.fileFor(request.url), request);
    }

    /**
     * A non-http url is used as a plain file name inside the application cache dir; it is not
     * hashed.
     */
    final Bitmap getCacheDirBitmap(BitmapRequest request)
    {
        Context applicationContext = AppContext.getContext().getApplicationContext();

        return decodeFile(new File(applicationContext.getCacheDir(), request.url), request);
    }

    /*
     * Transform & Scaling
     */
    Bitmap roundCorners(Bitmap input)
    {
        return AppUtils.roundCorners(input);
    }

    private Point fitSize(Point bitmapSize, BitmapRequest request)
    {
        // Fills a zero side from the bitmap's aspect ratio and writes it back into the request.
        // Example: a 400x200 bitmap with width 0 and height 100 sets width to 200. The target is
        // then the request size, unless fitInside is set and the bitmap is no larger than the
        // request on both sides, in which case the bitmap's own size is kept.
        if (request.width == 0)
        {
            request.width = (int) (bitmapSize.x / (float) bitmapSize.y * request.height);
        }
        else if (request.height == 0)
        {
            request.height = (int) (bitmapSize.y / (float) bitmapSize.x * request.width);
        }

        if (!request.fitInside || (request.fitInside && bitmapSize.x > request.width) || bitmapSize.y > request.height)
        {
            bitmapSize = new Point(request.width, request.height);
        }

        return bitmapSize;
    }

    Bitmap scaleBitmap(Bitmap bitmap, BitmapRequest request)
    {
        int origWidth = bitmap.getWidth();
        int origHeight = bitmap.getHeight();

        Point bitmapSize = new Point(origWidth, origHeight);
        bitmapSize = fitSize(bitmapSize, request);

        // we dont need to create it if there is no change
        if (origWidth != bitmapSize.x || origHeight != bitmapSize.y)
        {
            // The scaled copy needs x times y times 4 bytes; 200x100 needs 80,000. If free heap is
            // short, a GC is requested once. If it is still short, the method returns null, and
            // LoadTask treats that as a failed load.
            if(Runtime.getRuntime().freeMemory() < (bitmapSize.x * bitmapSize.y * 4))
            {
                System.gc();
            }

            if(Runtime.getRuntime().freeMemory() > (bitmapSize.x * bitmapSize.y * 4))
            {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize.x, bitmapSize.y, false);
            }
            else
            {
                bitmap = null;
            }
        }

        return bitmap;
    }

    /*
     * Network Access & Caching
     */
    final void putMemory(Bitmap bitmap, BitmapRequest request)
    {
        // A request without a url is never stored, since toString gives every url-less request the
        // same fixed key.
        if (!request.hasNoUrl())
        {
            memoryCache.put(request.toString(), bitmap);
        }
    }

    /**
     * Returns the disk copy if it decodes. Otherwise it fetches the url, follows 301 and 302 by
     * rewriting request.url and calling itself again, streams the body into the cache file of the
     * current url, and decodes that file. The key cached by toString keeps the original url, so
     * the memory cache and pendingRequests are not affected by the rewrite.
     */
    final Bitmap downloadBitmap(BitmapRequest request) throws IOException
    {
        File cacheFile = DiskCache.fileFor(request.url);

        Bitmap b = null;

        if (DiskCache.isCached(request.url))
        {
            b = getDiskBitmap(request);

            if (b != null)
            {
                if (Logger.debugEnabled)
                {
                    Logger.logDebug("BITMAP_CACHE", "Found redirect on cache: " + request.toString());
                }

                return b;
            }
        }

        URL url = new URL(request.url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        int status = conn.getResponseCode();

        // Each hop calls this method again with the Location header as the new url, which also
        // names the file the body is written to.
        if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM)
        {
            request.url = conn.getHeaderField("Location");

            if (Logger.debugEnabled)
            {
                Logger.logDebug("BITMAP_CACHE", "Followed redirect: " + request.toString());
            }

            conn.disconnect();
            return downloadBitmap(request);
        }


        // An IOException from here on propagates to LoadTask.run, which catches it and delivers
        // null.
        OutputStream os = new FileOutputStream(cacheFile);
        InputStream is = conn.getInputStream();
        byte[] buffer = new byte[1024];

        int sz = is.read(buffer);
        int total = sz;

        while (sz > 0)
        {
            os.write(buffer, 0, sz);
            sz = is.read(buffer);
            total += sz;
        }

        is.close();
        os.close();
        conn.disconnect();

        // A cancel that arrives during the download discards the result, but the written file
        // stays for later requests.
        if (request.startTime < cancelTime)
        {
            return null;
        }

        return getDiskBitmap(request);
    }

    /**
     * Synchronized so that concurrent prepares get distinct ids. prepare stamps each new id on the
     * target, and deliver applies a result only while the target still carries its request's id,
     * so a reused view is not given an older image.
     */
    static synchronized int nextId()
    {
        return idCounter++;
    }
}
