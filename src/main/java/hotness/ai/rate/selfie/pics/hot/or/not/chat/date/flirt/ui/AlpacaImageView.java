/*
 * Image view that shows one fixed square drawable from resources, tinted with a color. Each
 * constructor applies a color read from a resource, and setAlpacaColor can retint it later.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;

public class AlpacaImageView extends BaseImageView {

	public AlpacaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDefaultColor();
	}

	public AlpacaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDefaultColor();
	}

	public AlpacaImageView(Context context) {
		super(context);
		applyDefaultColor();
	}

	public void applyDefaultColor() {
		if (!isInEditMode()) {
			setAlpacaColor(getResources().getColor(R.color.vote_score_8));		
		}
		
	}

	public void setAlpacaColor(int color) {
		Drawable d = getResources().getDrawable(R.drawable.selfie_ai_font_square);
		// SRC_ATOP keeps the drawable's shape and alpha but paints its visible pixels in the
		// color, so the square takes the color over its opaque area.
		d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		setImageDrawable(d);
	}

}
