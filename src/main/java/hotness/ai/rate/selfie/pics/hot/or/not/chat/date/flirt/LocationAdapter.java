/*
 * Turns a list of LocationItem search results into rows for the location-search screen, each with
 * a name, a description and an icon. PlaceSearchTask fills it through clearItems and addItem. The
 * list kept here is the same object passed to the superclass, so those edits change what the list
 * shows once notifyDataSetChanged runs.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapCache;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapRequest;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.ImageViewRequestPool;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocationItem;

import java.util.ArrayList;

class LocationAdapter extends ArrayAdapter {
    final ActivityLocationSearch activity;
    private LayoutInflater inflater;
    ArrayList items;

    public LocationAdapter(final ActivityLocationSearch activity, final Context context,
                           final int resource, final ArrayList items) {
        super(context, resource, items);
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // Reuses a recycled row when one is given. Both text views are overwritten below on every
        // call, so no text from the row's previous item remains.
        if (view == null) {
            view = inflater.inflate(R.layout.listview_location_item, parent, false);
        }

        final TextView primaryName = (TextView) view.findViewById(R.id.primaryName);
        final TextView secondaryName = (TextView) view.findViewById(R.id.secondaryName);
        final ImageView locationIcon =
                (ImageView) view.findViewById(R.id.locationIcon);

        primaryName.setText(((LocationItem) items.get(position)).name);
        secondaryName.setText(((LocationItem) items.get(position)).description);

        // The icon comes from a pooled request bound to this image view. needsTransform is set
        // before submit, because submit hands the request to the cache.
        final BitmapRequest req =
                ImageViewRequestPool.getInstance().obtain(locationIcon,
                        ((LocationItem) items.get(position)).thumbnail);
        req.needsTransform = false;
        BitmapCache.getInstance().submit(req);

        return view;
    }

    /**
     * Also clears the activity's selected location, which could otherwise point at an item that is
     * no longer in the list.
     */
    public void clearItems() {
        items.clear();
        activity.selectedLocation = null;
    }

    public void addItem(final LocationItem placeItem) {
        items.add(placeItem);
    }

}
