/*
 * Camera callback for raw picture data. It ignores the data and camera it receives.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.hardware.Camera;

class TakePictureRawCallback implements Camera.PictureCallback {
    final ActivityTakePicture activity;

    TakePictureRawCallback(ActivityTakePicture activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
    }

}
