/*
 * Click listener that starts a location search with the search bar's current text. It makes the
 * same call as the keyboard search action.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class LocationSearchClickListener implements View.OnClickListener {
    final ActivityLocationSearch activity;

    LocationSearchClickListener(ActivityLocationSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchLocation(activity.searchBar.getText().toString());
    }

}
