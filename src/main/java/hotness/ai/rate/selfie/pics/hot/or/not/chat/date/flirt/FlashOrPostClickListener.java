/*
 * Drives one button of the picture screen whose role depends on the owner's state: a flash toggle
 * before capture, then an upload or a share once a photo exists.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class FlashOrPostClickListener implements View.OnClickListener {
    final ActivityTakePicture owner;

    FlashOrPostClickListener(ActivityTakePicture owner) {
        this.owner = owner;
    }

    /**
     * Does nothing for imported pictures. Before capture it toggles flash, and after capture it
     * uploads only when faces were found, otherwise it shares.
     */
    public void onClick(View v) {
        if (!this.owner.fromImport) {
            if (!this.owner.hasPicture) {
                this.owner.toggleFlash();
            } else if (this.owner.capturedPhoto == null || this.owner.capturedPhoto.faces == null || this.owner.capturedPhoto.faces.length <= 0) {
                this.owner.shareImageWithText("www.PhotoRater.example");
            } else {
                this.owner.uploadPicture();
            }
        }
    }
}
