/*
 * Handles a tap on a location-search result by making that row's item the activity's selected
 * location and returning it.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;
import android.widget.AdapterView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocationItem;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityLocationSearch activity;

    LocationItemClickListener(final ActivityLocationSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // The tapped item is stored on the activity before returnSelectedLocation is called.
        activity.selectedLocation = (LocationItem) activity.adapter.getItem(position);
        activity.returnSelectedLocation();
    }

}
