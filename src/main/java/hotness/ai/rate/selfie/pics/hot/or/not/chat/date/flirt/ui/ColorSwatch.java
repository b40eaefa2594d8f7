/*
 * Plain data holder. The picker passed to the constructor is not stored.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

/**
 * One colour circle of a ColorPickerView. base is its unrotated point; x and y are where
 * computePositions put it after rotating the base around the picker's center.
 */
class ColorSwatch {
	int color;
	int baseX;
	int baseY;
	int x;
	int y;

	ColorSwatch(ColorPickerView picker, int color) {
		this.color = color;
	}

	/**
	 * Sets both the base point and the drawn point, so the swatch shows unrotated until positions
	 * are recomputed.
	 */
	void setBasePosition(int x, int y) {
		baseX = x;
		baseY = y;
		this.x = x;
		this.y = y;
	}
}
