/*
 * Binds a BitmapRequest to an ImageView. Results go to the view through an ImageSetTask passed to
 * post, or to post2 when the view is a Poster. Tags and the position id live in the view's keyed
 * tags, and finish hands the instance back to ImageViewRequestPool. deliver checks the position
 * tag that prepare writes through setPosition before applying a late result.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.Poster;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Logger;

public class ImageViewRequest extends BitmapRequest
{
    public ImageView imageView;

    protected ImageViewRequest()
    {
    }

    @Override
    public void reset()
    {
        // Dropping the view reference keeps a pooled request from holding an old view.
        super.reset();

        imageView = null;
    }

    @Override
    public void setBitmap(Bitmap bitmap)
    {
        ImageSetTask task = new ImageSetTask(this, imageView, bitmap);
        if (imageView instanceof Poster)
            ((Poster) imageView).post2(task);
        else
            imageView.post(task);
    }

    @Override
    public void setTag(int res, String tag)
    {
        // Loads tag the view from worker threads while the list tags it on the UI thread, and
        // View's tag array is not thread-safe: both writers hold the view.
        synchronized (imageView) { imageView.setTag(res, tag); }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams()
    {
        // Returns null when there is no view, which makes prepare turn adjustLayout off.
        return imageView == null ? null : imageView.getLayoutParams();
    }

    @Override
    public void setImageResource(int res)
    {
        imageView.setImageResource(res);
    }

    @Override
    public void setPosition(int pos)
    {
        if(imageView == null)
        {
            if(Logger.debugEnabled)
            {
                Logger.logError("BITMAP_CACHE", "setPosition called on recycled CacheOptionsIV");
            }

            return;
        }

        // Takes the same lock on the view as setTag, so both tag writes are serialized.
        synchronized (imageView) { imageView.setTag(R.id.ImageViewPosition, pos); }
    }

    @Override
    public boolean isPosition(int pos)
    {
        if(imageView == null)
        {
            return false;
        }

        // Compares with the id stamped by the latest prepare on this view, so an older request for
        // a reused view gets false.
        synchronized (imageView) { return pos == (Integer) imageView.getTag(R.id.ImageViewPosition); }
    }

    @Override
    public void finish()
    {
        // requests without url are not handed back to the pool
        if (!hasNoUrl())
        {
            ImageViewRequestPool.getInstance().recycle(this);
        }
    }
}
