/*
 * Shutter callback for the picture-taking activity. It does nothing when the shutter fires.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.hardware.Camera;

class TakePictureShutterCallback implements Camera.ShutterCallback {
    final ActivityTakePicture activity;

    TakePictureShutterCallback(ActivityTakePicture activity) {
        this.activity = activity;
    }

    @Override
    public void onShutter() {
    }

}
