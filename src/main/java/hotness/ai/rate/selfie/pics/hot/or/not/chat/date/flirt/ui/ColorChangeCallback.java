/*
 * Receives the chosen colour and its index as a byte.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

/**
 * Told by ColorPickerView once a chosen swatch has rotated into place.
 */
public interface ColorChangeCallback {
	public void onColorChanged(int color, byte index);
}
