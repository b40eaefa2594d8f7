/*
 * Click listener that sets the activity's backPressedOnce flag and then calls its onBackPressed,
 * so the back handling runs with the flag already set.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class TakePictureExitListener implements View.OnClickListener {
    final ActivityTakePicture activity;

    TakePictureExitListener(ActivityTakePicture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backPressedOnce = true;
        activity.onBackPressed();
    }

}
