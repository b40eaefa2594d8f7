/*
 * Routes events to the picture-taking activity by flag. Upload results go to handlePostResult with
 * true or false. Logon responses go to the shared AppSettings handler. A received title becomes
 * the photo's caption, and share results go to handlePostResponse.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class TakePictureEventListener implements EventListener {
    final ActivityTakePicture activity;

    TakePictureEventListener(ActivityTakePicture activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEvent(final long flags, final Packet receivedPacket) {
        // Flags are compared with ==, so at most one branch runs, and a value that matches none of
        // these constants is ignored.
        if (flags == EventFlags.UPLOAD_SUCCEEDED) {
            activity.handlePostResult(true, receivedPacket);
        } else if (flags == EventFlags.UPLOAD_FAILED) {
            activity.handlePostResult(false, receivedPacket);
        } else if (flags == EventFlags.LOGON_RESPONSE) {
            AppSettings.getInstance().handleLogonResponse(activity, receivedPacket);
        } else if (flags == EventFlags.TITLE_RECEIVED) {
            // The title becomes the photo's caption. One that comes before the rating has made the
            // photo waits in fallbackText, which PictureReadyRunnable applies.
            if (receivedPacket.has("title")) {

                final String title = receivedPacket.getString("title");
                // Posting through pictureView runs TakePictureUiRunnable on the UI thread after
                // this handler returns. A packet without a title key changes nothing.
                if (activity.capturedPhoto != null) {
                    activity.capturedPhoto.caption = title;
                    activity.pictureView.post(new TakePictureUiRunnable(this));
                    activity.showProgress(false);
                } else {
                    activity.fallbackText = title;
                }
            }
        } else if(flags == EventFlags.FLAG_SHARE_CREATED ||
                flags == EventFlags.FLAG_SHARE_FAILED) {
            // FLAG_SHARE_CREATED passes true and FLAG_SHARE_FAILED passes false to the same handler.
            if(flags == EventFlags.FLAG_SHARE_CREATED) {
                activity.handlePostResponse(receivedPacket, true);
            } else if(flags == EventFlags.FLAG_SHARE_FAILED) {
                activity.handlePostResponse(receivedPacket, false);
            }
        }
        // Returns false for every flag.
        return false;
    }

    @Override
    public void onCancel() {
    }

}
