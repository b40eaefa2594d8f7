/*
 * Lets the user pick a place for the caller: the list starts with locations saved in AppSettings,
 * and a keyboard search trims the text and starts a PlaceSearchTask. Tapping a row only records
 * selectedLocation; the Done button then returns its coordinates and name, saving it first when
 * the list did not come from the saved locations. An EventBus listener is registered on resume and
 * removed on pause, guarded by listenerRegistered.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocationItem;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

import java.util.ArrayList;

public class ActivityLocationSearch extends ListActivity
{
    EditText searchBar;
    EventListener locationListener;
    boolean listenerRegistered;
    /**
     * Set true in loadSavedLocations whenever a saved list exists, even an empty one; while true,
     * returnSelectedLocation does not store the chosen item.
     */
    boolean fromSavedList;
    LocationAdapter adapter;
    /**
     * Null until a row is tapped; returnSelectedLocation does nothing while it is null.
     */
    LocationItem selectedLocation = null;

    public ActivityLocationSearch()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        initViews();
        setupActionBar();
    }

    private void initViews()
    {
        setContentView(R.layout.activity_location_search);
        searchBar = (EditText)findViewById(R.id.searchBar);
        searchBar.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener()
        {

            public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
            {
                boolean handled;
                // Only the keyboard's search action starts a search. Returning false lets other
                // actions get their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // There is no empty check, so a bar holding only spaces searches for the empty
                    // string.
                    searchLocation(searchBar.getText().toString().trim());
                    handled = true;
                } else
                {
                    handled = false;
                }
                return handled;
            }
        });
        searchBar.requestFocus();
        View view = findViewById(R.id.doneButton);
        view.setOnClickListener(new android.view.View.OnClickListener()
        {

            public void onClick(View view)
            {
                returnSelectedLocation();
            }
        });
        // Multiplies the Done button background by the saved app colour.
        view.getBackground().setColorFilter(AppSettings.getInstance().getColor(), PorterDuff.Mode.MULTIPLY);
        // The adapter starts empty and is filled by loadSavedLocations.
        adapter = new LocationAdapter(this, getApplicationContext(), 0, new ArrayList<LocationItem>());
        setListAdapter(adapter);
        getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {

            public void onItemClick(AdapterView adapterview, View view, int i, long l)
            {
                // The row is read by position through the list adapter; nothing is returned until
                // Done is pressed.
                selectedLocation = (LocationItem)getListView().getAdapter().getItem(i);
            }
        });
        // Must run after the adapter above exists, since it adds rows to it.
        loadSavedLocations();
        createListener();
    }

    private void loadSavedLocations()
    {
        ArrayList<Packet> packetlist = AppSettings.getInstance().getLocations();
        // Null means nothing is saved, and fromSavedList then stays false.
        if(packetlist != null)
        {
            fromSavedList = true;
            for(int i = 0; i < packetlist.size(); i++)
            {
                // Each stored packet is turned back into a LocationItem by LocationItem.parse, in
                // stored order.
                LocationItem locationitem = LocationItem.parse(packetlist.get(i));
                adapter.add(locationitem);
            }

            adapter.notifyDataSetChanged();
        }
    }

    public void hideKeyboard()
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmethodmanager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean handled;
        switch (menuitem.getItemId())
        {
        // Home goes through onBackPressed, which sets no result here, so the caller receives
        // RESULT_CANCELED.
        case android.R.id.home: 
            onBackPressed();
            handled = true;
            break;

        default:
            handled = super.onOptionsItemSelected(menuitem);
        }
        return handled;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Analytics.getInstance().trackScreen("Location Search");
        registerListener();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        unregisterListener();
    }

    private void registerListener()
    {
        // Prevents double registration on repeated onResume calls; unregisterListener clears the
        // flag on every pause.
        if(!listenerRegistered)
        {
            listenerRegistered = true;
            EventBus.getInstance().register(EventFlags.FLAG_LOGON_DIALOG, locationListener, (byte)9);
        }
    }

    private void unregisterListener()
    {
        listenerRegistered = false;
        EventBus.getInstance().unregister(locationListener);
    }

    private void createListener()
    {
        listenerRegistered = false;
        locationListener = new LocationSearchEventListener(this);
    }

    private void setupActionBar()
    {
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_settings);
        getActionBar().setBackgroundDrawable(new ColorDrawable(AppSettings.getInstance().getColor()));
        ((TextView)getActionBar().getCustomView().findViewById(R.id.abCenterText)).setText("Search Location");
        getActionBar().getCustomView().findViewById(R.id.backButton).setOnClickListener(new LocationSearchBackListener(this));
    }

    final void returnSelectedLocation()
    {
        if(selectedLocation != null)
        {
            // The selection is logged by name before it is stored or returned.
            Analytics.getInstance().trackLocationSelected(selectedLocation.name);
            // A location not from the saved list is stored through addLocation as a packet; items
            // from the saved list are not added again.
            if(!fromSavedList)
                AppSettings.getInstance().addLocation(selectedLocation.toPacket());
            Intent intent = new Intent();
            intent.putExtra("lat", selectedLocation.latLng.latitude);
            intent.putExtra("lng", selectedLocation.latLng.longitude);
            intent.putExtra("name", selectedLocation.name);
            // The caller reads "lat", "lng" and "name".
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    final void searchLocation(String query)
    {
        hideKeyboard();
        Analytics.getInstance().trackLocationSearched(query);
        (new PlaceSearchTask(this, query)).execute();
    }


}
