package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Every constructor leaves gravity and collapseMode at their defaults. Even the copy constructor
 * only copies the base fields from source.
 */
public class CollapseLayoutParams extends ViewGroup.MarginLayoutParams {
	/**
	 * These mode fields are plain static ints and are not final.
	 */
	public static int COLLAPSE_MODE_OFF = 0;
	public static int COLLAPSE_MODE_PIN = 1;
	public static int COLLAPSE_MODE_PARALLAX = 2;
	public static int MODE_LEFT = 3;
	public static int MODE_RIGHT = 4;

	/**
	 * The gravity to apply with the View to which these layout parameters are
	 * associated.
	 * 
	 * <p>
	 * The default value is {@link Gravity#TOP} | {@link Gravity#START}.
	 * </p>
	 * 
	 * @see android.view.Gravity
	 */
	public int gravity = Gravity.TOP | Gravity.START;
	public int collapseMode = COLLAPSE_MODE_OFF;

	public CollapseLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public CollapseLayoutParams(int width, int height) {
		super(width, height);
	}

	public CollapseLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}

}
