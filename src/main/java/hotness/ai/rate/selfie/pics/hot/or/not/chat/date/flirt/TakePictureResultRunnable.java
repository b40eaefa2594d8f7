/*
 * Runnable that ends an upload on the activity: it clears the uploading flag, hides the progress
 * bar and, only when showResult is true, passes the response to onPostSucceeded.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

class TakePictureResultRunnable implements Runnable {
    final ActivityTakePicture activity;
    private final boolean showResult;
    private final Packet response;

    TakePictureResultRunnable(final ActivityTakePicture activity,
                              final boolean showResult, final Packet response) {
        this.activity = activity;
        this.showResult = showResult;
        this.response = response;
    }

    @Override
    public void run() {
        activity.uploading = false;
        // The progress bar is a view, so this runnable must run on the UI thread.
        activity.progressBar.setVisibility(View.GONE);

        if (showResult) {
            activity.onPostSucceeded(response);
        }
    }

}
