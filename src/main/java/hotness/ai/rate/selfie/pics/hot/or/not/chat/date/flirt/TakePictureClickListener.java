/*
 * Click listener that starts taking a photo, but only when the activity is neither in import mode
 * nor already holding a picture.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class TakePictureClickListener implements View.OnClickListener {
    final ActivityTakePicture activity;

    TakePictureClickListener(ActivityTakePicture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(!activity.fromImport && !activity.hasPicture) {
            // fromImport is set before takePhoto, so a second tap finds it true and does nothing.
            activity.fromImport = true;
            activity.takePhoto();
        }
    }

}
