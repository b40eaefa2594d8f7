/*
 * Hooks the picture-taking activity into camera start-up: when the camera reports it has started,
 * this clears the activity's switching flag, reapplies the flash mode and registers and starts
 * face detection.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.CameraPreviewCallback;

class CameraStateListener implements CameraPreviewCallback {
    final ActivityTakePicture activity;

    CameraStateListener(ActivityTakePicture activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraStarted() {
        activity.switchingCamera = false;
        activity.applyFlashMode();
        // The face listener is ensured before it is handed to the camera, so
        // setFaceDetectionListener receives the activity's current listener.
        activity.ensureFaceListener();
        activity.camera.setFaceDetectionListener(activity.faceListener);
        activity.startFaceDetectionIfSupported();
    }

    @Override
    public boolean isStarted() {
        // Started once the switching flag is clear; onCameraStarted clears it.
        return !activity.switchingCamera;
    }

}
