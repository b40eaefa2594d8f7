/*
 * Minimal BitmapRequest that PrefetchQueue submits to BitmapCache so an image URL is requested
 * ahead of display. Every view hook here is empty or returns null or false, so the request carries
 * only its URL and any bitmap handed to it is dropped.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapRequest;

class PrefetchTask extends BitmapRequest
{ 
	final PrefetchQueue queue;

	PrefetchTask(PrefetchQueue queue, String url)
	{
		super(url);
		this.queue = queue;
	}

	@Override
	public void finish()
	{
		
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams()
	{
		return null;
	}

	@Override
	public boolean isPosition(int position)
	{
		return false;
	}

	@Override
	public void setBitmap(Bitmap bitmap)
	{
		
	}

	@Override
	public void setImageResource(int resId)
	{
		
	}

	@Override
	public void setPosition(int position)
	{
		
	}

	@Override
	public void setTag(int position, String id)
	{
		
	}
}
