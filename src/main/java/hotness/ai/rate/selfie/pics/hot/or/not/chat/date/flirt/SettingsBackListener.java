/*
 * Click listener that sends a tap on the settings back control to the settings activity's
 * onBackPressed.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class SettingsBackListener implements View.OnClickListener {
    final ActivitySettings activity;

    SettingsBackListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
