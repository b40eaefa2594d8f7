/*
 * Click listener that makes a tap on its view act like the back button, by calling the full-screen
 * image activity's onBackPressed.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class FullScreenBackListener implements View.OnClickListener {
    final ActivityFullScreenImage activity;

    FullScreenBackListener(ActivityFullScreenImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
