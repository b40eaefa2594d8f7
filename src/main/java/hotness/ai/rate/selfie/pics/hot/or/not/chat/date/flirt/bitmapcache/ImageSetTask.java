package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets a bitmap on an image view; posted to the view so it runs on the UI thread.
 */
class ImageSetTask implements Runnable
{
    final ImageViewRequest request;
    private final ImageView view;
    private final Bitmap bitmap;

    ImageSetTask(ImageViewRequest request, ImageView view, Bitmap bitmap)
    {
        this.request = request;
        this.view = view;
        this.bitmap = bitmap;
    }

    /**
     * The view and bitmap are captured at post time, so a later pool reset of the request does not
     * change what is set.
     */
    @Override
    public void run()
    {
        view.setImageBitmap(bitmap);
    }
}
