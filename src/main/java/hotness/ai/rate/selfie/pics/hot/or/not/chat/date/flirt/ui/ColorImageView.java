/*
 * Image view tinted when constructed: with the theme color from AppSettings at runtime, or with a
 * fixed resource color in the layout preview.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.util.AttributeSet;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

public class ColorImageView extends BaseImageView {

	public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyThemeColor();
	}

	public ColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyThemeColor();
	}

	public ColorImageView(Context context) {
		super(context);
		applyThemeColor();
	}

	/**
	 * Re-reads AppSettings on each call, so calling it again picks up a changed color.
	 */
	public void applyThemeColor() {
		if (isInEditMode()) {
			setColorFilter(getResources().getColor(R.color.voted));
		} else {
			setColorFilter(AppSettings.getInstance().getColor());			
		}
	}

}
