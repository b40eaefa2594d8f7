/*
 * Handles a capture that ends in a face-count problem. If a photo bitmap exists, it is shown in
 * place of the camera preview with the post controls, a toast says whether too many faces or none
 * were found, and the picture is saved. Without a bitmap, the capture is reset and an error toast
 * is shown. It writes the owning task's activity fields and views directly, so it must run on the
 * UI thread.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

class FaceCheckRunnable implements Runnable {
    final PictureCaptureTask owner;

    FaceCheckRunnable(PictureCaptureTask owner) {
        this.owner = owner;
    }

    public void run() {
        // These flags are set before the bitmap check, so they are also set on the reset path;
        // resetCapture runs after them there.
        this.owner.activity.hasPicture = true;
        this.owner.activity.fromImport = false;
        if (this.owner.activity.capturedPhoto != null && this.owner.activity.capturedPhoto.image != null) {
            Analytics.getInstance().trackNoFacesFound();
            this.owner.activity.pictureView.setImageBitmap(this.owner.activity.capturedPhoto.image);
            this.owner.activity.pictureView.setVisibility(View.VISIBLE);
            this.owner.activity.cameraPreview.setVisibility(View.INVISIBLE);
            this.owner.activity.progressBar.setVisibility(View.GONE);
            this.owner.activity.processingContainer.setVisibility(View.GONE);
            this.owner.activity.postPicContainer.setVisibility(View.VISIBLE);
            this.owner.activity.shareCameraButton.setVisibility(View.VISIBLE);
            this.owner.activity.switchCameraButton.setVisibility(View.GONE);
            this.owner.activity.hasPicture = true;
            this.owner.activity.fromImport = false;
            // More than one face gives the too-many toast, and zero faces give the plain no-face
            // toast; faces must be non-null once an image exists.
            if (this.owner.activity.capturedPhoto.faces.length > 1) {
                AppUtils.showToast(R.string.too_many_faces_detected_error, Toast.LENGTH_SHORT);
            } else {
                AppUtils.showToast(R.string.no_face_detected, Toast.LENGTH_SHORT);
            }
            // Saves with true, while the save button and the picture-ready path pass false.
            this.owner.activity.savePicture(true);
            return;
        }
        // With no bitmap there is nothing to show, so the capture is reset and a different error
        // string is used.
        this.owner.activity.resetCapture();
        AppUtils.showToast(R.string.no_face_detected_error, Toast.LENGTH_SHORT);
    }
}
