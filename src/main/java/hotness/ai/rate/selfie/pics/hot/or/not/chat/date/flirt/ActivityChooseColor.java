/*
 * Lets the user pick the app colour from a ColorPickerView, with a preview drawn in the saved
 * colour. Picker changes reach notifyColorChanged and are run on the UI thread as a
 * ColorSelectTask. On back, the chosen index is saved to AppSettings, sent to analytics only if it
 * differs from the index at opening, and returned to the caller. An EventBus listener is
 * registered on resume and removed on pause, guarded by listenerRegistered.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.AlpacaImageView;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.ColorPickerView;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.ColorChangeCallback;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ScreenUtils;

public class ActivityChooseColor extends Activity
{
    AlpacaImageView previewView;
    ColorPickerView colorPicker;
    boolean listenerRegistered;
    EventListener colorListener;
    /**
     * One counter per colour index, so valid indexes are 0 to 7 (the array is made in onCreate),
     * and a byte counter wraps from 127 to -128.
     */
    byte[] tapCounts;
    /**
     * Index selected when the screen opened; onBackPressed compares the final index with it to
     * decide whether to report a change.
     */
    byte savedColorIndex;
    
    ColorChangeCallback colorCallback = new hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.ColorChangeCallback()
    {
        public void onColorChanged(int color, byte colorIndex)
        {
            notifyColorChanged(color, colorIndex);
        }
    };

    
    public ActivityChooseColor()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        ScreenUtils.applyDisplay(getWindowManager().getDefaultDisplay());
        initViews();
        createListener();
        // Must follow initViews, which assigns colorPicker.
        savedColorIndex = (byte)colorPicker.getCurrentlySelectedColorIndex();
        tapCounts = new byte[8];
    }

    private void initViews()
    {
        setContentView(R.layout.activity_choose_color);
        previewView = (AlpacaImageView)findViewById(R.id.previewImageView);
        previewView.setAlpacaColor(AppSettings.getInstance().getColor());
        colorPicker = (ColorPickerView)findViewById(R.id.colorPickerView1);
        colorPicker.setCallback(new ColorChangeListener(this));
        setupActionBar();
    }

    public void setupActionBar()
    {
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_settings);
        getActionBar().setBackgroundDrawable(new ColorDrawable(AppSettings.getInstance().getColor()));
        ((TextView)getActionBar().getCustomView().findViewById(R.id.abCenterText)).setText(R.string.choose_color);
        getActionBar().getCustomView().findViewById(R.id.backButton).setOnClickListener(new ColorBackClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean handled;
        switch (menuitem.getItemId())
        {
        // The home item takes the same path as the back key, so the colour is still saved and
        // returned.
        case android.R.id.home:
            onBackPressed();
            handled = true;
            break;
            
        default:
            handled = super.onOptionsItemSelected(menuitem);
        }
        return handled;
    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread and posts it otherwise, so
     * the picker may call this from any thread.
     */
    final void notifyColorChanged(int color, byte colorIndex)
    {
        runOnUiThread(new ColorSelectTask(this, colorIndex, color));
    }

    // A fixed sequence of taps on the colours turns on developer mode.
    final void recordColorTap(byte colorIndex)
    {
        // The check uses exact counts after each tap: taps on 0,0,0,0,1,1,1,4,4,5,5 in any order
        // meet it on the last tap, but a fifth tap on colour 0 before then means it can no longer
        // match.
        tapCounts[colorIndex]++;
        if(tapCounts[0] == 4 && tapCounts[1] == 3 && tapCounts[4] == 2 && tapCounts[5] == 2)
            AppSettings.getInstance().setDevMode(true);
    }

    @Override
    public void onBackPressed()
    {
        // The current index is saved and returned even if unchanged; only the analytics call
        // depends on a change.
        byte selected = (byte)colorPicker.getCurrentlySelectedColorIndex();
        AppSettings.getInstance().setColor(selected);
        if(savedColorIndex != selected)
            Analytics.getInstance().trackColorChanged(selected);
        Intent intent = new Intent();
        // The caller gets the chosen index as a byte under "c".
        intent.putExtra("c", (byte)colorPicker.getCurrentlySelectedColorIndex());
        // setResult must come before super.onBackPressed, which finishes the activity.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Analytics.getInstance().trackScreen("Choose Color");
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
        // The flag stops repeated onResume calls from registering colorListener twice;
        // unregisterListener clears it on every pause.
        if(!listenerRegistered)
        {
            listenerRegistered = true;
            EventBus.getInstance().register(EventFlags.FLAG_LOGON_DIALOG, colorListener, (byte)7);
        }
    }

    private void unregisterListener()
    {
        listenerRegistered = false;
        EventBus.getInstance().unregister(colorListener);
    }

    private void createListener()
    {
        listenerRegistered = false;
        colorListener = new ChooseColorListener(this);
    }

   
}
