/*
 * Draws a pull-to-refresh header from a server-supplied image once it has loaded, and hands
 * drawing to another header until then. The constructor submits an ImageRequest to BitmapCache at
 * once. The request's setBitmap stores the bitmap in image, and each drawHeader reads that field
 * to choose between the image and the fallback.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapCache;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapRequest;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

/**
 * The server's pull header: the refresh image from imageUrl, loaded through BitmapCache, fitted
 * into the header over the server's background colour. Until the image has arrived the fallback
 * header is drawn instead.
 */
class GifIndicator implements RefreshHeader {
	private final RefreshHeader fallback;
	/**
	 * Written by ImageRequest.setBitmap and read once per draw; volatile so that a write from
	 * another thread is seen by the next draw.
	 */
	volatile Bitmap image;
	private final Rect imageBounds = new Rect();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	GifIndicator(RefreshHeader fallback, String imageUrl) {
		this.fallback = fallback;
		BitmapCache.getInstance().submit(new ImageRequest(this, imageUrl));
	}

	@Override
	public void drawHeader(Canvas canvas, Rect bounds, float offset, RefreshState state) {
		// Read into a local once, so the null check and the drawing use the same bitmap.
		Bitmap bitmap = image;
		if (bitmap == null) {
			fallback.drawHeader(canvas, bounds, offset, state);
			return;
		}
		// Saved and clipped so the background fill covers only the header, then restored
		// afterwards.
		canvas.save();
		canvas.clipRect(bounds);
		canvas.drawColor(AppSettings.getInstance().getRefreshImageBackground());
		// Fitted inside the header and centred, never enlarged.
		float scale = Math.min(1f, Math.min((float) bounds.width() / bitmap.getWidth(),
				(float) bounds.height() / bitmap.getHeight()));
		// For a 400x200 header and an 800x200 bitmap, scale is min(1, 0.5, 1) = 0.5, giving
		// 400x100, placed from top = centerY - 50.
		int width = (int) (bitmap.getWidth() * scale);
		int height = (int) (bitmap.getHeight() * scale);
		imageBounds.left = bounds.centerX() - width / 2;
		imageBounds.top = bounds.centerY() - height / 2;
		imageBounds.right = imageBounds.left + width;
		imageBounds.bottom = imageBounds.top + height;
		canvas.drawBitmap(bitmap, null, imageBounds, paint);
		canvas.restore();
	}

	@Override
	public boolean isReady() {
		// With no image yet the fallback decides, matching what drawHeader draws.
		return image != null || fallback.isReady();
	}

	/**
	 * A BitmapCache request with no view: the loaded bitmap is kept by the indicator.
	 */
	static class ImageRequest extends BitmapRequest {
		final GifIndicator indicator;
		private int position = -1;

		ImageRequest(GifIndicator indicator, String url) {
			super(url);
			this.indicator = indicator;
		}

		@Override
		public void setPosition(int pos) {
			position = pos;
		}

		@Override
		public ViewGroup.LayoutParams getLayoutParams() {
			return null;
		}

		@Override
		public void setTag(int res, String tag) {
		}

		@Override
		public boolean isPosition(int pos) {
			return pos == position;
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			indicator.image = bitmap;
		}

		@Override
		public void setImageResource(int res) {
		}

		@Override
		public void finish() {
		}
	}
}
