/*
 * Handles a tap on the flash control of the picture screen, using the owner's import and capture
 * flags to decide whether to act.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class FlashClickListener implements View.OnClickListener {
    final ActivityTakePicture owner;

    FlashClickListener(ActivityTakePicture owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // Flash toggles only on the live camera, never for imported or captured pictures.
        if (!this.owner.fromImport && !this.owner.hasPicture) {
            this.owner.toggleFlash();
        }
    }
}
