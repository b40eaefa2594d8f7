/*
 * Shows or hides the post screen's loading view, chosen by the flag fixed at construction.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class PostProgressVisibilityRunnable implements Runnable {
    final ActivityViewPost owner;
    private final boolean visible;

    PostProgressVisibilityRunnable(ActivityViewPost owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    public void run() {
        if (this.visible) {
            this.owner.loadingView.setVisibility(View.VISIBLE);
        } else {
            // Hiding uses INVISIBLE, not GONE, so the view keeps its layout space.
            this.owner.loadingView.setVisibility(View.INVISIBLE);
        }
    }
}
