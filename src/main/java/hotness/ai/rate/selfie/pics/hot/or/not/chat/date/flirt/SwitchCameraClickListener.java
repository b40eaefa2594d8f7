/*
 * Tap handler that asks the picture screen to change cameras. Which camera comes next is left to
 * the activity.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class SwitchCameraClickListener implements View.OnClickListener {
    final ActivityTakePicture owner;

    SwitchCameraClickListener(ActivityTakePicture owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // Switches camera on every tap, with no state checks first.
        this.owner.switchCamera();
    }
}
