/*
 * Searches for places near the stored location off the UI thread and fills the location-search
 * list with the matches. fetchPlaces runs in the background and returns the JSON results array or
 * null. showPlaces then runs on the UI thread and either rebuilds the activity's adapter or shows
 * a not-found toast.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocationItem;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class PlaceSearchTask extends AsyncTask<Void, Void, JSONArray> {
    final ActivityLocationSearch searchActivity;
    private final String query;

    PlaceSearchTask(final ActivityLocationSearch searchActivity, final String query) {
        this.searchActivity = searchActivity;
        this.query = query;
    }

    @Override
    protected JSONArray doInBackground(final Void... params) {
        return fetchPlaces(params);
    }

    @Override
    protected void onPostExecute(final JSONArray result) {
        showPlaces(result);
    }

    protected JSONArray fetchPlaces(final Void... params) {
        JSONArray placesJSON = null;

        try {
            // The query is URL-encoded as UTF-8 before it is appended, so spaces and symbols
            // cannot split the URL's parameters. For example, "coffee shop" becomes "coffee+shop".
            String url = searchActivity.getString(R.string.places_search_url)
                    + URLEncoder.encode(query, "UTF-8");
            url += "&key=YOUR_PLACES_API_KEY";
            url += "&location=" + AppSettings.getInstance().getLatitude()
                    + "," + AppSettings.getInstance().getLongitude();

            // search radius in meters
            url += "&radius=16093";

            InputStream stream = new URL(url).openStream();
            String result = IOUtils.toString(stream, Charset.defaultCharset());
            JSONObject response = new JSONObject(result);
            // Only a status of exactly "OK" yields results. Any other status, a network error or
            // malformed JSON leaves placesJSON null, and showPlaces reports that as not found.
            if (response.getString("status").equals("OK")) {
                placesJSON = response.getJSONArray("results");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return placesJSON;
    }

    protected void showPlaces(final JSONArray placesJSON) {
        // A null result leaves the current list and selection untouched.
        if (placesJSON == null) {
            AppUtils.showToast(R.string.location_not_found, Toast.LENGTH_SHORT);
            return;
        }

        try {
            searchActivity.fromSavedList = false;
            // Clearing the adapter also resets the activity's selected location.
            searchActivity.adapter.clearItems();
            int len = placesJSON.length();
            for (int i = 0; i < len; i++) {
                JSONObject placeJSON = placesJSON.getJSONObject(i);
                LocationItem placeItem = new LocationItem();

                placeItem.name = placeJSON.getString("name");

                // formatted_address is optional and defaults to an empty description. Name,
                // geometry.location and icon are required.
                placeItem.description = placeJSON.has("formatted_address") ? placeJSON
                        .getString("formatted_address") : "";

                placeItem.latLng = new LatLng(placeJSON.getJSONObject("geometry")
                        .getJSONObject("location").getDouble("lat"), placeJSON
                        .getJSONObject("geometry").getJSONObject("location")
                        .getDouble("lng"));

                placeItem.thumbnail = placeJSON.getString("icon");
                searchActivity.adapter.addItem(placeItem);
            }
            // addItem does not notify the list, so this one call after the loop redraws it once
            // for all places.
            searchActivity.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A missing required key throws partway through the loop and skips
            // notifyDataSetChanged. Places added before the failing item stay in the adapter's
            // list.
            e.printStackTrace();
            Toast.makeText(searchActivity.getApplicationContext(),
                    R.string.location_not_found, Toast.LENGTH_SHORT).show();
        }
    }

}
