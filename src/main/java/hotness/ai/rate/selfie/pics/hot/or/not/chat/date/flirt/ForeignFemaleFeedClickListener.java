/*
 * Tap handler that shows the female feed on the foreign feed screen by passing true to that
 * activity's tab colour update.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class ForeignFemaleFeedClickListener implements View.OnClickListener {
    final ActivityViewForeignFeed owner;

    ForeignFemaleFeedClickListener(ActivityViewForeignFeed owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // Selects the female feed; the male listener passes false.
        this.owner.updateTabColors(true);
    }
}
