/*
 * Text view that sets a typeface loaded from an asset font file. The typeface sits in a static
 * field, so it is loaded once per process and shared by every instance, including subclasses.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView which applies the custom Helvetica Neue style to a TextView.
 **/
public class HelTextView extends TextView {
	
	private static Typeface typeface;
	
	public HelTextView(Context context) {
		super(context);
		applyTypeface();
	}
	
	public HelTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	public HelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}
	
	public void applyTypeface() {
		// Skipped in the layout preview, which keeps the default typeface.
		if (!isInEditMode()) {
			if (typeface == null) {
				typeface = Typeface.createFromAsset(getContext().getAssets(), "helveticaneuelight.ttf");
			}
			
			setTypeface(typeface);
		}

	}
	
}
