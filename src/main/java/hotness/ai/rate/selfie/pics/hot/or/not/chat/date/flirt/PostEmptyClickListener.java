package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class PostEmptyClickListener implements View.OnClickListener {
    final ActivityViewPost owner;

    PostEmptyClickListener(ActivityViewPost owner) {
        this.owner = owner;
    }

    /**
     * Taps are absorbed here, and the view becomes clickable with no effect.
     */
    public void onClick(View v) {
    }
}
