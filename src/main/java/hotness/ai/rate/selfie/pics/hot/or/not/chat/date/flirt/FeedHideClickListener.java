package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class FeedHideClickListener implements View.OnClickListener {
    final ActivityViewForeignFeed owner;

    FeedHideClickListener(ActivityViewForeignFeed owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // Counterpart of the show listener, passing false to updateTabColors.
        this.owner.updateTabColors(false);
    }
}
