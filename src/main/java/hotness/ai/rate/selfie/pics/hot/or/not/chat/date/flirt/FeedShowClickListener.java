package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class FeedShowClickListener implements View.OnClickListener {
    final ActivityViewForeignFeed owner;

    FeedShowClickListener(ActivityViewForeignFeed owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // Sets tab colours for the true state; the hide listener passes false.
        this.owner.updateTabColors(true);
    }
}
