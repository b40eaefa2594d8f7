/*
 * Decodes a resource off the UI thread and passes the bitmap back to its ChatHead.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ThreadPool;

/**
 * Decodes a drawable resource for a ChatHead on a worker thread, then hands the bitmap to
 * setBitmap through the head's post2, so it lands on the UI thread once the head is attached.
 */
class ImageLoadTask implements Runnable {
	final ChatHead head;
	final int resId;

	ImageLoadTask(ChatHead head, int resId) {
		this.head = head;
		this.resId = resId;
	}

	void execute() {
		ThreadPool.getInstance().execute(this);
	}

	@Override
	public void run() {
		// Runs on a ThreadPool thread; a resource that cannot be decoded yields null, which is
		// still passed to setBitmap.
		final Bitmap bitmap = BitmapFactory.decodeResource(head.getResources(), resId);
		head.post2(new Runnable() {
			@Override
			public void run() {
				head.setBitmap(bitmap);
			}
		});
	}
}
