/*
 * Tap handler on the picture screen that opens its share options. Handling of each choice is left
 * to the activity.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class ShareOptionsClickListener implements View.OnClickListener {
    final ActivityTakePicture owner;

    ShareOptionsClickListener(ActivityTakePicture owner) {
        this.owner = owner;
    }

    /**
     * Opens the owner's share options without checking any capture state.
     */
    public void onClick(View v) {
        this.owner.showShareOptions();
    }
}
