/*
 * Progress bar whose spinner is replaced by the app's own loading drawable as soon as any
 * constructor runs.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

public class AlpacaProgressBar extends ProgressBar {

	public AlpacaProgressBar(Context context) {
		super(context);
		applyLoadingDrawable();
	}

	public AlpacaProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyLoadingDrawable();
	}

	public AlpacaProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyLoadingDrawable();
	}
	
	private void applyLoadingDrawable() {
		// At runtime the drawable id comes from AppUtils.getLoadingDrawableId. In the layout
		// preview that lookup is skipped and a fixed resource is shown instead.
		if (!isInEditMode()) {
			setIndeterminateDrawable(getResources().getDrawable(AppUtils.getLoadingDrawableId()));
		} else {
			setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_animation_0));
		}
	}


}
