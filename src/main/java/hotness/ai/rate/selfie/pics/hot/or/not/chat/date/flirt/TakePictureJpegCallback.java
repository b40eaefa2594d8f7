/*
 * Receives the JPEG bytes of a captured photo. It turns off the flash screen, shows the processing
 * state, reads the device orientation at that moment and passes the data and orientation to the
 * activity for processing.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.hardware.Camera;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Logger;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Orientation;

class TakePictureJpegCallback implements Camera.PictureCallback {
    final ActivityTakePicture activity;

    TakePictureJpegCallback(ActivityTakePicture activity) {
        this.activity = activity;
    }

  @Override
  public void onPictureTaken(final byte[] data, final Camera camera) {
      activity.disableFlashScreen();
      activity.showProcessing();

      final Orientation orientation = activity.orientationSensor.getOrientation();
      Logger.logDebug("DEBUG", activity.orientationSensor.getOrientationName(orientation));
      activity.processPictureData(data, camera, orientation, false);
      // The camera is released only after processPictureData returns, so that call still gets an
      // open camera.
      activity.releaseCamera();
  }

}
