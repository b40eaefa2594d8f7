/*
 * Caches the display width in pixels in a static field shared by all callers; only applyDisplay
 * changes it, so after a rotation it holds the old width until called again.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.graphics.Point;
import android.view.Display;

/**
 * Keeps the display width for views that size themselves from the screen. applyDisplay must run
 * before such views are inflated; until then the width is 0.
 */
public class ScreenUtils {
	private static int screenWidth;

	public static void applyDisplay(Display display) {
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}
}
