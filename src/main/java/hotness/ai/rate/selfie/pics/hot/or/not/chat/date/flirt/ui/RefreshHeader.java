/*
 * Draws the refresh header into the given bounds using the drag offset and the state; isReady
 * decides whether the refreshing animation keeps going.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface RefreshHeader {
	public void drawHeader(Canvas canvas, Rect bounds, float offset,
                           RefreshState state);

	public boolean isReady();
}
