/*
 * Shows an image through one Matrix that every gesture edits in place. fitImage resets it to a
 * centred fit; pinches scale it about the focus, and drags and fling frames translate it. Each
 * edit goes through applyMatrix, which pulls the image back over the view. zoom tracks the scale
 * relative to the fit so that pinching can be clamped.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture view: the image is fitted into the view, can be pinched up to MAX_ZOOM
 * times that size, panned by dragging and flung (through a FlingScroller) while it is larger than
 * the view. A side smaller than the view stays centred.
 */
public class TouchImageView extends ImageView {
	static final float MAX_ZOOM = 3f;

	private final Matrix matrix = new Matrix();
	private final RectF content = new RectF();
	/** Zoom relative to the fitted size, 1..MAX_ZOOM. */
	private float zoom = 1f;
	/**
	 * Pointer position at the previous event, the origin of each drag delta.
	 */
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	/**
	 * The running fling; replacing or clearing it makes the old runnable stop at its next frame.
	 */
	private Fling fling;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// At zoom 2.5, a factor of 1.5 targets 3.75, which is clamped to 3, so the matrix
				// is scaled by 3 / 2.5 = 1.2.
				float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				float factor = target / zoom;
				zoom = target;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startFling((int) velocityX, (int) velocityY);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor sets an XML image before this class's fields exist; the first
		// size change fits it.
		if (scaleDetector != null) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Shows the whole image as large as fits, centred, at zoom 1.
	 */
	private void fitImage() {
		stopFling();
		Drawable d = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Nothing to fit before layout, or for a drawable without an intrinsic size.
		if (d == null || width == 0 || height == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// A 2000x1000 image in a 1080x1920 view gets scale min(0.54, 1.92) = 0.54, so it shows at
		// 1080x540, moved down by (1920 - 540) / 2 = 690.
		float scale = Math.min((float) width / d.getIntrinsicWidth(), (float) height / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - d.getIntrinsicWidth() * scale) / 2, (height - d.getIntrinsicHeight() * scale) / 2);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	/**
	 * Keeps the image over the view: a side smaller than the view is centred, a larger one may
	 * not leave a gap at either edge.
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			content.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(content);
			matrix.postTranslate(correction(content.left, content.right, getWidth()),
					correction(content.top, content.bottom, getHeight()));
		}
		setImageMatrix(matrix);
	}

	private static float correction(float start, float end, int size) {
		if (end - start <= size) {
			// In a 1080-wide view, an image spanning 200..800 is shifted by (1080 - 600) / 2 - 200
			// = 40 to 240..840. One spanning 100..1300 is shifted by -100, so its left edge meets
			// the view's.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				stopFling();
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_DOWN:
				// the pan goes on from the pointers' new position
				lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
				lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
				break;
			case MotionEvent.ACTION_MOVE:
				// During a pinch only the last position is updated, so the pan resumes without a
				// jump.
				if (!scaleDetector.isInProgress()) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					applyMatrix();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
		}
		return true;
	}

	private void startFling(int velocityX, int velocityY) {
		stopFling();
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		fling = new Fling(velocityX, velocityY);
		postOnAnimation(fling);
	}

	private void stopFling() {
		if (fling != null) {
			// Stops the scroller; a frame already posted sees fling != this and exits.
			fling.scroller.forceFinished(true);
			fling = null;
		}
	}

	/**
	 * Scrolls the image by a FlingScroller run in image-scroll coordinates (the negated
	 * translation), one step per animation frame.
	 */
	private class Fling implements Runnable {
		final FlingScroller scroller;
		int currentX, currentY;

		Fling(int velocityX, int velocityY) {
			scroller = new FlingScroller(TouchImageView.this, getContext());
			Drawable d = getDrawable();
			content.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(content);
			// Scroll position is the negated image offset: an image whose left edge is at -300 is
			// scrolled to 300.
			currentX = (int) -content.left;
			currentY = (int) -content.top;
			// A 2000-wide image in a 1080-wide view may scroll 0..920. A side no larger than the
			// view gets min = max = its current position, so it does not move.
			int maxX = content.width() > getWidth() ? (int) (content.width() - getWidth()) : currentX;
			int minX = content.width() > getWidth() ? 0 : currentX;
			int maxY = content.height() > getHeight() ? (int) (content.height() - getHeight()) : currentY;
			int minY = content.height() > getHeight() ? 0 : currentY;
			// Velocities are negated because a rightward fling moves the image right, which lowers
			// the scroll position.
			scroller.fling(currentX, currentY, -velocityX, -velocityY, minX, maxX, minY, maxY);
		}

		@Override
		public void run() {
			if (fling != this || scroller.isFinished()) {
				return;
			}
			if (scroller.computeScrollOffset()) {
				int x = scroller.getCurrentX();
				int y = scroller.getCurrentY();
				matrix.postTranslate(currentX - x, currentY - y);
				currentX = x;
				currentY = y;
				applyMatrix();
				postOnAnimation(this);
			}
		}
	}
}
