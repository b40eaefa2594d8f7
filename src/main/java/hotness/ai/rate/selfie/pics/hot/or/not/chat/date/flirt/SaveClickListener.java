/*
 * Save button on the take-picture screen: it saves with false while no file is saved, and
 * otherwise shows an already-saved toast.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

class SaveClickListener implements View.OnClickListener {
    final ActivityTakePicture owner;

    SaveClickListener(ActivityTakePicture owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (this.owner.savedFile == null) {
            this.owner.savePicture(false);
            // The success toast follows savePicture without checking savedFile again.
            AppUtils.showToast(R.string.save_success, Toast.LENGTH_SHORT);
            return;
        }
        AppUtils.showToast(R.string.save_error_already_Saved, Toast.LENGTH_SHORT);
    }
}
