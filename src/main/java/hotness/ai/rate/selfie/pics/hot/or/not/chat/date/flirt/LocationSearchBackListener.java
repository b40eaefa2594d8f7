/*
 * Click listener that sends a tap on the location-search back control to the activity's
 * onBackPressed.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class LocationSearchBackListener implements View.OnClickListener {
    final ActivityLocationSearch activity;

    LocationSearchBackListener(ActivityLocationSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
