/*
 * Adds no behaviour to ImageView. Its three constructors pass straight through, so subclasses can
 * be inflated from XML, with or without a style, or created in code.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Common base of the app's tinted image views (AlpacaImageView, ColorImageView).
 */
public class BaseImageView extends ImageView {

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseImageView(Context context) {
		super(context);
	}

}
