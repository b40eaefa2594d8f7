/*
 * Shows or hides the picture screen's progress bar when run. The choice is fixed when the task is
 * built.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class TakePictureProgressRunnable implements Runnable {
    final ActivityTakePicture activity;
    private final boolean visible;

    TakePictureProgressRunnable(ActivityTakePicture activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        // GONE, not INVISIBLE, so the hidden bar takes up no layout space.
        activity.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
