/*
 * Draws the header from the offset and state it is given on each call. It keeps no state between
 * calls except the reused arc rectangle.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

/**
 * The plain pull header: a ring in the theme colour that fills as the pull nears the trigger
 * (offset 1.0) around an arrow pointing down, flipped up once a release would refresh. While
 * refreshing it draws a turning arc; it is always ready, so RefreshAnimator keeps redrawing it.
 */
class DefaultIndicator implements RefreshHeader {
	private final Paint paint;
	private final RectF arcBounds = new RectF();
	private final float density;

	DefaultIndicator(Context context, boolean editMode) {
		density = context.getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke width and the 12dp radius cap scale with density, so the ring keeps its
		// physical size on any screen.
		paint.setStrokeWidth(3 * density);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// With gray in edit mode, drawing in the layout editor never reads AppSettings.
		paint.setColor(editMode ? Color.GRAY : AppSettings.getInstance().getColor());
	}

	@Override
	public void drawHeader(Canvas canvas, Rect bounds, float offset, RefreshState state) {
		// The ring keeps a margin of a sixth of the header height on each side, up to 12dp radius.
		float radius = Math.min(12 * density, bounds.height() / 3f);
		// A header too short to hold a ring, such as zero height while collapsed, draws nothing.
		if (radius <= 0) {
			return;
		}
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

		if (state == RefreshState.refreshing) {
			// One turn a second.
			float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
			canvas.drawArc(arcBounds, start, 270, false, paint);
			return;
		}

		// Example: offset 0.5 draws a half ring clockwise from the top. Any offset above 1 still
		// draws a full ring.
		float progress = Math.max(0, Math.min(1, offset));
		canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);

		float half = radius / 2;
		// Down while pulling; up once a release would refresh.
		float tip = offset >= 1 ? cy - half : cy + half;
		float back = offset >= 1 ? cy + half : cy - half;
		// head places the barbs behind the tip: below it when the arrow points up, above it when
		// the arrow points down.
		float head = offset >= 1 ? half : -half;
		canvas.drawLine(cx, back, cx, tip, paint);
		canvas.drawLine(cx, tip, cx - half, tip + head, paint);
		canvas.drawLine(cx, tip, cx + half, tip + head, paint);
	}

	@Override
	public boolean isReady() {
		return true;
	}
}
