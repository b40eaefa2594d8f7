/*
 * Opens a system chooser for picking any image type, with the result returned to the take-picture
 * activity under request code 0.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Intent;
import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;

class GalleryPickClickListener implements View.OnClickListener {
    final ActivityTakePicture owner;

    GalleryPickClickListener(ActivityTakePicture owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Analytics.getInstance().trackPictureImported();
        // Set before the chooser starts, so it is already true when the activity pauses and later
        // resumes.
        this.owner.skipResume = true;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The activity's result handling must match request code 0 to receive this pick.
        this.owner.startActivityForResult(Intent.createChooser(intent, this.owner.getString(R.string.load_picture_title)), 0);
    }
}
