/*
 * Text view with the shared typeface, colored with the theme color from AppSettings, or with a
 * fixed black in the layout preview.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.util.AttributeSet;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

public class ColorTextView extends HelTextView {

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTextColor();
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTextColor();
	}

	public ColorTextView(Context context) {
		super(context);
		applyTextColor();
	}

	private void applyTextColor() {
		if (isInEditMode()) {
			setTextColor(getResources().getColor(R.color.black));
		} else {
			setTextColor(AppSettings.getInstance().getColor());			
		}
	}
	
	/**
	 * Re-reads AppSettings, so calling it after the color changes updates the text. Unlike the
	 * constructors, it has no layout-preview branch.
	 */
	public void refreshTextColor() {
		setTextColor(AppSettings.getInstance().getColor());
	}

}
