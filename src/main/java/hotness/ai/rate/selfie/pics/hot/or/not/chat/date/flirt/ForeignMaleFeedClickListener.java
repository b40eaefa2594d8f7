/*
 * Tap handler for the foreign feed screen's male tab, which moves the screen to the male side
 * through updateTabColors.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class ForeignMaleFeedClickListener implements View.OnClickListener {
    final ActivityViewForeignFeed owner;

    ForeignMaleFeedClickListener(ActivityViewForeignFeed owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // Counterpart of the female listener, passing false to updateTabColors.
        this.owner.updateTabColors(false);
    }
}
