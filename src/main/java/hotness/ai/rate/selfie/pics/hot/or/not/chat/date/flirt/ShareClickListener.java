/*
 * Tap handler on the picture screen that starts sharing with a fixed text. Unlike the
 * flash-or-post button, it never checks capture state.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final ActivityTakePicture owner;

    ShareClickListener(ActivityTakePicture owner) {
        this.owner = owner;
    }

    /**
     * Shares the current image with the site address as its text.
     */
    public void onClick(View v) {
        this.owner.shareImageWithText("www.PhotoRater.example");
    }
}
