/*
 * Handles the retake button: it reports the rejected picture to Analytics with the average face
 * score or an empty string, then resets the capture through the owner.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

class RetakeClickListener implements View.OnClickListener
{
    final ActivityTakePicture owner;

    RetakeClickListener(final ActivityTakePicture owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Stays -1 when averaging throws, for example before any photo was captured, and then an
        // empty string is reported.
        float score = -1;
        try {
            score = AppUtils.averageFaceScore(owner.capturedPhoto.faces);
        } catch (Exception e) {

        }
        if(score > 0f) {
            // %.1f rounds half up in the default locale, so 7.25 becomes "7.3", and the separator
            // may be a comma.
            Analytics.getInstance().trackPictureRejected(String.format("%.1f", score));
        } else {
            Analytics.getInstance().trackPictureRejected("");
        }
        owner.resetCapture();
    }
}
