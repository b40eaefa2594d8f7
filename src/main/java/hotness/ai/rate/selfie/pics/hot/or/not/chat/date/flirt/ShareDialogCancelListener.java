/*
 * Closes the share dialog it was built with whenever the view it listens to is tapped. Any
 * follow-up is left to the dialog's own cancel handling.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.Dialog;
import android.view.View;

class ShareDialogCancelListener implements View.OnClickListener {
    final ActivityTakePicture activity;
    private final Dialog dialog;

    ShareDialogCancelListener(ActivityTakePicture activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Cancels rather than dismisses, so any cancel listener set on the dialog also runs.
        dialog.cancel();
    }

}
