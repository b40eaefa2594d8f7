/*
 * Pools ImageViewRequest objects through ObjectPool, with 40 and the class passed to its
 * constructor. create builds a new request, and resetObject restores its defaults through reset.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import android.widget.ImageView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ObjectPool;

public class ImageViewRequestPool extends ObjectPool
{
    /*
     * Singleton
     */
    private static ImageViewRequestPool instance;

    @Override
    protected Object resetObject(Object o)
    {
        return resetRequest((ImageViewRequest) o);
    }

    @Override
    protected Object create()
    {
        return createRequest();
    }

    public static ImageViewRequestPool getInstance()
    {
        if (instance == null)
        {
            instance = new ImageViewRequestPool();
        }

        return instance;
    }

    /**
     * Only the view and url are filled in; callers set the other options before submit, whose
     * prepare reads them.
     */
    public ImageViewRequest obtain(ImageView iv, String url)
    {
        ImageViewRequest request = (ImageViewRequest) acquire();

        request.imageView = iv;
        request.url = url;

        return request;
    }

    /*
     * Additional Request Reset & Create Logic
     */
    protected ImageViewRequest createRequest()
    {
        return new ImageViewRequest();
    }

    protected ImageViewRequest resetRequest(ImageViewRequest request)
    {
        request.reset();
        return request;
    }

    public ImageViewRequestPool()
    {
        super(40, ImageViewRequest.class);
    }
}
