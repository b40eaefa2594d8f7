/*
 * Built from the picker's current offsets, so it must be created after rotationOffset holds the
 * target. Each frame moves startOffset and recomputes the swatch positions.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Turns the ring of a ColorPickerView from its startOffset to its rotationOffset on the main
 * thread, then clears picker.animator (taps are ignored until then) and reports the choice.
 */
class ColorAnimator implements ValueAnimator.AnimatorUpdateListener {
	ColorPickerView picker;
	private final ValueAnimator animation;

	ColorAnimator(ColorPickerView picker) {
		this.picker = picker;
		// Example: offsets 0 and 90 yield whole values such as 45 near the middle of the 300 ms,
		// and finish then sets 90 exactly.
		animation = ValueAnimator.ofInt(picker.startOffset, picker.rotationOffset);
		animation.setDuration(300);
		animation.addUpdateListener(this);
		animation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				finish();
			}
		});
	}

	void start() {
		animation.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator a) {
		picker.startOffset = (Integer) a.getAnimatedValue();
		picker.computePositions();
		picker.invalidate();
	}

	private void finish() {
		// Set again so the ring ends exactly on the target, whatever value the last frame
		// produced.
		picker.startOffset = picker.rotationOffset;
		picker.computePositions();
		picker.invalidate();
		picker.animator = null;
		picker.notifyCallback();
	}
}
