/*
 * Takes camera face-detection callbacks and passes the faces to the take-picture activity and its
 * processing overlay.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.hardware.Camera;

class FaceDetectionHandler implements Camera.FaceDetectionListener {
    final ActivityTakePicture owner;

    FaceDetectionHandler(ActivityTakePicture owner) {
        this.owner = owner;
    }

    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        // Ignores callbacks for imported pictures, during a camera switch, and until both picture
        // sizes are positive, because the overlay receives those sizes.
        if (!this.owner.fromImport && !this.owner.switchingCamera && camera != null && this.owner.pictureWidth > 0 && this.owner.pictureHeight > 0) {
            this.owner.faces = faces;
            this.owner.processingOverlay.setFaces(faces, this.owner.pictureWidth, this.owner.pictureHeight, this.owner.useFrontCamera);
        }
    }
}
