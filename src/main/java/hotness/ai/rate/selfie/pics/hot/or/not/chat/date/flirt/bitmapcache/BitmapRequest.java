/*
 * Holds one image request: option fields that callers set, state that prepare derives (pixel size,
 * startTime, requestId, layout params), and a cached key string. prepare runs before the key is
 * read; toString then fixes the key from the url, the size and fitInside when a transform is
 * needed, and roundCorners and cropCircle, and BitmapCache uses that key for the memory cache and
 * for grouping pending requests. Subclasses bind the request to a target through the abstract
 * hooks: setPosition and isPosition for stale-target checks, setTag, setBitmap, setImageResource,
 * and finish for recycling. reset restores every default so that a pooled instance can be reused.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * BitmapRequest
 *
 * Request information
 */
public abstract class BitmapRequest
{
    /*
     * Bitmap Cache Quality Enforcer
     */
    public boolean memoryCacheEnabled = true;

    /*
     * Load Behavior
     */
    public boolean streamDirect = false; // Streams directly from network instead of caching it

    /*
     * Bitmap Transform Quality Enforcer
     */
    public boolean needsTransform = false;
    public boolean fitInside = false;
    /**
     * When true, prepare converts width and height from dp to pixels.
     */
    public boolean usesDp = true;
    /**
     * 0 on one side means fitSize derives that side from the bitmap's aspect; any size other than
     * the 50x50 default turns on needsTransform in prepare.
     */
    public int width = 50;
    public int height = 50;
    public boolean roundCorners = false;
    public boolean adjustLayout = false;
    /**
     * 0 shows nothing, and -1 skips the placeholder step in submit.
     */
    public int placeholderRes = 0;
    public boolean sampleDown = true;
    public float sampleRatio = 0.5f;

    /*
     * Load Task Quality Enforcer
     */
    public boolean retry = false;
    public boolean cropCircle = false;
    public boolean wrapContent = false;
    /**
     * Passed to ThreadPool.execute with the request's LoadTask.
     */
    public int priority = 20;

    /*
     * Derived Information
     */
    public String url;
    /**
     * Set on the first toString that has a url and cleared only by reset, so later changes to url
     * or size leave the key as it was.
     */
    private String cachedKey = null;
    /**
     * Compared against BitmapCache.cancelTime.
     */
    protected long startTime;
    protected int requestId;
    /**
     * The target's own params, written in place by applyBitmap and setResourceImage.
     */
    protected ViewGroup.LayoutParams layoutParams;

    protected BitmapRequest()
    {
    }

    public BitmapRequest(String url)
    {
        this.url = url;
    }

    protected void prepare()
    {
        startTime = System.currentTimeMillis();

        // Checked in dp before conversion. Example: 100x0 counts as custom, so needsTransform is
        // set and the size goes into the key.
        if (fitInside || (width != 50 || height != 50))
        {
            needsTransform = true;
        }

        // 0x0 has already set needsTransform above, since 0 differs from 50, and only then becomes
        // 50x50.
        if (width == 0 && height == 0)
        {
            width = 50;
            height = 50;
        }

        // Example: 50 dp at density 3.0 becomes 150 px; the key stores the pixel values.
        if (usesDp)
        {
            width = (int) BitmapCache.toPixels(width);
            height =(int)  BitmapCache.toPixels(height);
        }

        layoutParams = getLayoutParams();

        // Turning adjustLayout off here means later layout writes never touch null params.
        if (layoutParams == null)
        {
            adjustLayout = false;
        }

        if (!sampleDown)
        {
            sampleRatio = 0.9f;
            sampleDown = true;
        }

        // A circle crop takes precedence over rounded corners.
        if(cropCircle)
        {
            roundCorners = false;
        }

        // A new id each time, written to the target, marks the request that currently owns it.
        requestId = BitmapCache.nextId();
        setPosition(requestId);
    }

    protected boolean hasNoUrl()
    {
        return this.url == null;
    }

    /**
     * While url is null it returns the fixed DEADBEEF string without caching it. Example: url U
     * with needsTransform at 150x150 and every flag false gives U150x150falsefalsefalse.
     */
    public String toString()
    {
        if(cachedKey == null)
        {
            if (url == null)
            {
                return "DEADBEEF";
            }
            else
            {
                cachedKey = this.url + (needsTransform ? (String.valueOf(width) + "x" + String.valueOf(height)) + fitInside : "") + roundCorners + cropCircle;
            }
        }

        return cachedKey;
    }

    /**
     * Key for circle-cropped placeholders in the memory cache; it ignores url and size.
     */
    public String placeholderKey()
    {
        return "@" + placeholderRes + cropCircle;
    }

    public abstract void setPosition(int pos);

    public abstract ViewGroup.LayoutParams getLayoutParams();

    public abstract void setTag(int res, String tag);

    /**
     * return true if the request wasn't changed (referenced by bitmap cache instance)
     */
    public abstract boolean isPosition(int pos);

    /**
     * set Image Directly on Render thread
     */
    public abstract void setBitmap(Bitmap bitmap);

    public abstract void setImageResource(int res);

    /**
     * Finished callback (can be used to recycle this request)
     */
    public abstract void finish();

    /**
     * Also clears cachedKey, so a pooled request builds a new key after its next prepare.
     */
    public void reset()
    {
        memoryCacheEnabled = true;
        streamDirect = false;
        needsTransform = false;
        fitInside = false;
        usesDp = true;
        width = 50;
        height = 50;
        roundCorners = false;
        adjustLayout = false;
        placeholderRes = 0;
        sampleDown = true;
        sampleRatio = 0.5f;
        retry = false;
        cropCircle = false;
        wrapContent = false;
        priority = 20;
        url = null;
        layoutParams = null;
        requestId = -1;
        cachedKey = null;
    }
}
