/*
 * Passes a colour pick from the ColorChangeCallback to ActivityChooseColor, first applying the
 * colour and tag via notifyColorChanged, then recording the tap with the same tag.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.ColorChangeCallback;

class ColorChangeListener implements ColorChangeCallback
{
    final ActivityChooseColor activity;
    ColorChangeListener(final ActivityChooseColor activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int color, byte tag) {
        activity.notifyColorChanged(color, tag);
        activity.recordColorTap(tag);
    }
}
