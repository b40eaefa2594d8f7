/*
 * Switches the take-picture screen from the camera preview to the captured photo and starts its
 * upload. It shows the photo and post controls, turns the action-bar back button into an X, and
 * shows a check-mark post button. It then fills an empty caption from pending fallback text and
 * calls uploadPicture. Unlike the face-check path, it does not test capturedPhoto or its image, so
 * both must be non-null.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class PictureReadyRunnable implements Runnable {
    final PictureCaptureTask owner;

    PictureReadyRunnable(PictureCaptureTask owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.activity.pictureView.setImageBitmap(this.owner.activity.capturedPhoto.image);
        this.owner.activity.pictureView.setVisibility(View.VISIBLE);
        this.owner.activity.cameraPreview.setVisibility(View.INVISIBLE);
        this.owner.activity.progressBar.setVisibility(View.GONE);
        this.owner.activity.shareCameraButton.setVisibility(View.VISIBLE);
        this.owner.activity.processingContainer.setVisibility(View.GONE);
        this.owner.activity.postPicContainer.setVisibility(View.VISIBLE);
        ((ImageView)(this.owner.activity.getActionBar().getCustomView().findViewById(R.id.backButton))).setImageResource(R.drawable.x);
        // The post button is made visible before the center title is anchored to its left on the
        // lines that follow.
        this.owner.activity.getActionBar().getCustomView().findViewById(R.id.postButton).setVisibility(View.VISIBLE);
        ((ImageView)(this.owner.activity.getActionBar().getCustomView().findViewById(R.id.postButton))).setImageResource(R.drawable.check);
        ((RelativeLayout.LayoutParams)this.owner.activity.getActionBar().getCustomView().findViewById(R.id.abCenterText).getLayoutParams()).addRule(RelativeLayout.LEFT_OF,R.id.postButton);
        this.owner.activity.switchCameraButton.setVisibility(View.GONE);
        this.owner.activity.hasPicture = true;
        this.owner.activity.fromImport = false;
        // Fallback text is used once, and only for a null or empty caption. For example, caption
        // "" with fallback "hi" becomes caption "hi" and fallback null, then the picture is saved
        // with false.
        if(this.owner.activity.fallbackText != null && (this.owner.activity.capturedPhoto.caption == null || this.owner.activity.capturedPhoto.caption.length() == 0))
        {
            this.owner.activity.capturedPhoto.caption = this.owner.activity.fallbackText;
            this.owner.activity.fallbackText = null;
            this.owner.activity.savePicture(false);
        }
        // Title and upload come last, after the caption step above.
        this.owner.activity.setActionBarTitle(true);
        this.owner.activity.uploadPicture();
    }
}
