/*
 * Process-wide singleton that keeps user settings and session state, most of them cached in a
 * field that is filled from one private preferences file on first read and written through with
 * commit by its setter. It also drives the location and session chain: refreshTokenIfStale starts
 * LocationFinder lookups, guarded by the refreshing flag. The LocationUpdateListener registered in
 * the constructor stores each found location, requests a session token, and clears the flag when a
 * token event arrives. Server packets pass through applyServerSettings, which replaces the refresh
 * banner settings and may post a logon dialog event. handleLogonResponse then runs
 * LogonResponseTask on the UI thread once per pending post. A list of the 10 newest location
 * entries and the last post are kept as Base64 strings of serialized packets.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.TextItem;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.PacketValue;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ChoiceDialog;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.LocationFinder;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.NetworkChecker;

import java.io.IOException;
import java.util.ArrayList;

public class AppSettings
{
    // Manages persisted app state such as location, token and user preferences.
    // If the cached location is more than 5 minutes old, a refresh is started and the time recorded.

    String appVersion;
    /**
     * Filled by initDeviceInfo from the telephony device id, or from the ANDROID_ID secure setting
     * when that call is denied or returns null; stays null if AppContext had no context at
     * construction.
     */
    private String deviceId;
    private static AppSettings instance;
    /**
     * Cached copy used by getUid, which fills it from preferences or from the device id; setUid
     * writes only to preferences and leaves this field as it is.
     */
    private String uid;
    private String token;
    private Integer karma;
    private Integer stickerId;

    private EventListener eventListener;	// receives location update events.
    private String latitude;				// current device lat and long
    private String longitude;
    /**
     * First known position: taken from the first setLocation call made while either value is null,
     * or overwritten at any time by setInitialLocation.
     */
    private String initialLatitude;
    private String initialLongitude;
    private String initialLabel;
    /**
     * Set when a location lookup starts and cleared by resetRefreshing or by the listener on
     * FLAG_SESSION_TOKEN_RECEIVED and FLAG_SESSION_TOKEN_FAILED. While it is set, no second lookup is started.
     */
    boolean refreshing = false;

    /**
     * Set by each method that posts FLAG_LOGON_DIALOG and cleared by handleLogonResponse, so
     * several posts before one response still lead to a single LogonResponseTask.
     */
    private boolean logonPending = false;
    /**
     * Raw list of Packet entries, newest first; null until getLocations loads it, after which
     * callers and addLocation share this same list object.
     */
    private ArrayList locations = null;
    /**
     * Time of the last dialog post from applyServerSettings or sendThrottled; any post within 5000
     * ms of it is dropped.
     */
    private long lastLogonTime = 0;
    /**
     * Starts at 0, so the first check in refreshTokenIfStale with a token always counts as stale.
     */
    long lastLocationTime = 0;

    /**
     * -1 marks the value as not loaded, which makes getRefreshDelay read preferences;
     * applyServerSettings also stores -1 when the server sends no delay.
     */
    private Integer refreshDelay = -1;
    private String refreshImage;
    private String refreshUrl;
    private Integer refreshImageBackground = null;

    /**
     * Each of these stays null until its getter first reads preferences or its setter runs; null
     * means not loaded yet.
     */
    private Byte colorIndex;
    private Boolean profanityFilter;
    private Boolean devMode;
    private Integer gender;
    private Integer flash;
    private Integer startIndex;

    /**
     * The first call builds the instance, and the constructor runs initDeviceInfo, so AppContext
     * must already hold a context at that point; otherwise deviceId and appVersion stay null
     * unless initDeviceInfo is called again later.
     */
    public static AppSettings getInstance()
    {
        if (instance == null)
        {
            instance = new AppSettings();
        }
        return instance;
    }

    private AppSettings()
    {
        initDeviceInfo();
        registerListeners();
    }

    private void registerListeners()
    {
        // The listener keeps a reference to this instance and changes its location and refreshing
        // flag as events arrive on the bus.
        eventListener = new LocationUpdateListener(this);
        // One listener subscribes to both the location and the session token event groups; it
        // tells the individual flags apart itself.
        EventBus.getInstance().register(
                EventFlags.FLAG_LOCATION_EVENTS |
                        EventFlags.FLAG_SESSION_TOKEN_EVENTS,
                eventListener,
                (byte) 1);
    }

    /**
     * Writes both values to preferences with commit, which blocks until they are stored, and seeds
     * the initial position the first time, so later calls move only the current position.
     */
    public void setLocation(String latitude, String longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putString("latitude", this.latitude)
                .putString("longitude", this.longitude).
                commit();

        if (initialLatitude == null || initialLongitude == null)
        {
            initialLatitude = latitude;
            initialLongitude = longitude;
        }
    }

    public void setInitialLocation(String latitude, String longitude, String label)
    {
        this.initialLatitude = latitude;
        this.initialLongitude = longitude;
        this.initialLabel = label;
    }

    public String getLatitude()
    {
        return this.latitude;
    }

    public String getLongitude()
    {
        return this.longitude;
    }

    public String getInitialLatitude()
    {
        return this.initialLatitude;
    }

    public String getInitialLongitude()
    {
        return this.initialLongitude;
    }

    /**
     * Loads the index first when it is unset, then maps indexes 0 to 7 to the user_color_0 to
     * user_color_7 resources; any other byte, for example 9 or -1, falls through to user_color_0.
     */
    public int getColor()
    {
        if (colorIndex == null) getColorIndex();

        switch (colorIndex)
        {
            case 0: return AppContext.getContext().getResources().getColor(R.color.user_color_0);
            case 1: return AppContext.getContext().getResources().getColor(R.color.user_color_1);
            case 2: return AppContext.getContext().getResources().getColor(R.color.user_color_2);
            case 3: return AppContext.getContext().getResources().getColor(R.color.user_color_3);
            case 4: return AppContext.getContext().getResources().getColor(R.color.user_color_4);
            case 5: return AppContext.getContext().getResources().getColor(R.color.user_color_5);
            case 6: return AppContext.getContext().getResources().getColor(R.color.user_color_6);
            case 7: return AppContext.getContext().getResources().getColor(R.color.user_color_7);
        }

        return AppContext.getContext().getResources().getColor(R.color.user_color_0);
    }

    public void setColor(byte index)
    {
        colorIndex = index;

        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putInt("color", index).
                commit();
    }

    /**
     * When no index was set in this process, the stored index is read, or 1 when none is stored.
     */
    public byte getColorIndex()
    {
        if (colorIndex!= null)
        {
            return colorIndex;
        }
        else
        {
            colorIndex = (byte) AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).getInt("color", 1);
            return colorIndex;
        }
    }

    /**
     * With no token, a lookup starts at once unless one is running, and null is returned. With a
     * token, a lookup starts only when the last check is more than five minutes old. A found
     * location then leads to a session token request in LocationUpdateListener.
     */
    public String refreshTokenIfStale()
    {
        String token = getToken();
        if (token != null)
        {
            long timerMinutes = 5;	// How old the location may get before it is refreshed.
            // 60000 * 5 = 300000 ms. With lastLocationTime at 1,000,000, a call at 1,250,000 gives
            // 1,300,000, which is not below now, so nothing happens; a call at 1,400,000 starts a
            // refresh.
            if (lastLocationTime + (60000 * timerMinutes) < System.currentTimeMillis())
            {
                // Location is stale, refresh.
                lastLocationTime = System.currentTimeMillis();
                // The timestamp is moved even when a lookup is already running, so the next stale
                // check counts five minutes from this call and not from the end of that lookup.
                if (refreshing == false)
                {
                    refreshing = true;
                    LocationFinder.getInstance().startLocating();
                }   // else a refresh is already in progress.
            }
        }
        else
        {
            // Without a token the age check is skipped: every call starts a lookup unless
            // refreshing is set.
            if (refreshing == false)
            {
                refreshing = true;
                LocationFinder.getInstance().startLocating();
            }
            token = null;
        }

        return token;
    }

    public void onStart()
    {

    }

    /**
     * The app has a single display mode.
     */
    public int getDisplayMode()
    {
        return 0;
    }

    /**
     * Clears the flag from outside the listener; without this call or a session token event,
     * refreshTokenIfStale never starts another lookup.
     */
    public void resetRefreshing()
    {
        refreshing = false;
    }

    public void clearToken()
    {
        setToken(null);
    }

    /**
     * Passing null, as clearToken does, to putString removes the stored entry, so a later getToken
     * finds no token in preferences either.
     */
    public void setToken(String token)
    {
        this.token = token;

        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putString("token", token).
                commit();
    }

    /**
     * Reads preferences whenever the field is null, so while no token is stored every call reads
     * them again. On that read it also restores the saved latitude and longitude through
     * setLocation, but only when both are stored and both current values are still null; this also
     * fills the initial position.
     */
    public String getToken()
    {
        if (token != null)
        {
            return token;
        }
        else
        {
            token = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).getString("token", null);
            // Also some other information we like to recover.
            String latitude = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).getString("latitude", null);
            String longitude = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).getString("longitude", null);
            if (latitude != null && longitude != null)
            {
                if (this.latitude == null && this.longitude == null)
                {
                    setLocation(latitude, longitude);
                }
            }

            return token;
        }
    }

    public void setUid(String uid)
    {
        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).
                commit();
    }

    /**
     * Lookup order is the cached field, then the stored uid, then the device id. The device id is
     * then stored, so later runs take it from preferences.
     */
    public String getUid()
    {
        if (uid != null)
        {
            return uid;
        }
        else
        {
            uid = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                    getString("uid", null);
            if (uid != null)
            {
                return uid;
            }
        }

        // No uid stored yet, fall back to the device id.
        uid = getDeviceId();
        setUid(uid);

        return uid;
    }

    private String getDeviceId()
    {
        return deviceId;
    }

    /**
     * The posted packet is empty and carries no value; the new karma is available from getKarma.
     */
    public void setKarma(int karma)
    {
        this.karma = karma;

        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putInt("karma", karma)
                .commit();

        // Notify listeners that the karma changed.
        EventBus.getInstance().post(new Packet(), EventFlags.FLAG_KARMA_CHANGED);
    }

    public int getKarma()
    {
        if (this.karma == null)
        {
            this.karma = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                    getInt("karma", 0);
        }

        return karma;
    }

    /**
     * The constructor runs this, and it does nothing when AppContext has no context. A
     * SecurityException from the telephony call, for example when the phone permission is missing,
     * or a null result falls back to the ANDROID_ID secure setting. The chosen id is stored under
     * the key id, and the version name falls back to 0.1 when the package lookup throws.
     */
    public void initDeviceInfo()
    {
        if ( AppContext.getContext() != null )
        {
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            try { deviceId = telephonyManager.getDeviceId(); } catch (SecurityException e) { deviceId = null; }
            if (deviceId == null)	deviceId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                    .putString("id", deviceId)
                    .commit();

            try
            {
                appVersion = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                appVersion = "0.1";
                e.printStackTrace();
            }
        }
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public int getStickerId()
    {
        if (stickerId != null)
        {
            return stickerId;
        }
        else
        {
            // -1 is returned and cached when no sticker id is stored.
            stickerId = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE)
                    .getInt("stickerId", -1);
            return stickerId;
        }
    }

    public void setStickerId(int stickerId)
    {
        this.stickerId = stickerId;

        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putInt("stickerId", stickerId)
                .commit();
    }

    public void setVersion(int version)
    {
        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putInt("version", version).
                commit();
    }

    /**
     * Unlike the other getters, this one keeps no field and reads preferences on every call,
     * giving 0 when nothing is stored.
     */
    public int getVersion()
    {
        return AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                getInt("version", 0);
    }

    public void setProfanityFilter(boolean enable)
    {
        profanityFilter = enable;

        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putBoolean("profanity", enable)
                .commit();
    }

    public boolean isProfanityFilter()
    {
        if (profanityFilter != null)
        {
            return profanityFilter;
        }
        else
        {
            profanityFilter = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).getBoolean("profanity", false);
            return profanityFilter;
        }
    }

    private void setRefreshImage(String refreshImage)
    {
        this.refreshImage = refreshImage;
        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putString("refreshImage", refreshImage).
                commit();
    }

    public String getRefreshImage()
    {
        if (refreshImage != null)
        {
            return refreshImage;
        }
        else
        {
            refreshImage = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                    getString("refreshImage", null);
            return refreshImage;
        }
    }

    private void setRefreshUrl(String refreshUrl)
    {
        this.refreshUrl = refreshUrl;
        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putString("refreshUrl", refreshUrl).
                commit();
    }

    public String getRefreshUrl()
    {
        if (refreshUrl != null)
        {
            return refreshUrl;
        }
        else
        {
            refreshUrl = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                    getString("refreshUrl", null);
            return refreshUrl;
        }
    }

    private void setRefreshDelay(int refreshDelay)
    {
        this.refreshDelay = refreshDelay;
        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putInt("refreshDelay", refreshDelay).
                commit();
    }

    /**
     * Only values of 0 or more count as cached. A stored -1 keeps the field at -1, so each call
     * reads preferences again and returns -1.
     */
    public int getRefreshDelay()
    {
        if (refreshDelay >= 0)
        {
            return refreshDelay;
        }
        else
        {
            refreshDelay = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                    getInt("refreshDelay", -1);
            return refreshDelay;
        }
    }

    private void setRefreshImageBackground(int refreshImageBackground)
    {
        this.refreshImageBackground = refreshImageBackground;
        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putInt("refreshImageBackground", refreshImageBackground).
                commit();
    }

    public Integer getRefreshImageBackground()
    {
        if (refreshImageBackground != null)
        {
            return refreshImageBackground;
        }
        else
        {
            // Gives 0 when nothing is stored, the same value applyServerSettings writes when the
            // server omits this key.
            refreshImageBackground = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                    getInt("refreshImageBackground", 0);
            return refreshImageBackground;
        }
    }

    /**
     * Every call replaces all four refresh settings: a missing key stores null, -1 or 0. If
     * refreshDelay or refreshImageBackground is present but getInt throws, the stack trace is
     * printed and the previous value is kept.
     */
    public void applyServerSettings(Packet packet)
    {
        // Each time we receive a packet from the server with these settings, we ensure they are up to date,
        // or they may be cleared to null.

        if (packet.has("refreshImage"))
        {
            setRefreshImage(packet.getString("refreshImage"));
        }
        else
        {
            setRefreshImage(null);
        }

        if (packet.has("refreshUrl"))
        {
            setRefreshUrl(packet.getString("refreshUrl"));
        }
        else
        {
            setRefreshUrl(null);
        }

        if (packet.has("refreshDelay"))
        {
            try
            {
                setRefreshDelay(packet.getInt("refreshDelay"));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            setRefreshDelay(-1);
        }

        if (packet.has("refreshImageBackground"))
        {
            try	{ setRefreshImageBackground(packet.getInt("refreshImageBackground")); }
            catch (Exception ex) { ex.printStackTrace(); }
        }
        else
        {
            setRefreshImageBackground(0);
        }

        // The dialog is posted only when all three logon keys are present and the 5000 ms throttle
        // shared with sendThrottled allows it. For example, after a post at 10,000 ms, a packet at
        // 14,000 is dropped because 15,000 is not below it, and one at 15,001 is posted.
        if (packet.has("logonMessage") && packet.has("logonTitle") && packet.has("logonButtons"))
        {
            if (lastLogonTime + 5000 < System.currentTimeMillis())
            {
                lastLogonTime = System.currentTimeMillis();
                // Marks a response as pending, so that the next handleLogonResponse call acts on
                // it.
                logonPending = true;
                EventBus.getInstance().post(packet, EventFlags.FLAG_LOGON_DIALOG);
            }
        }
    }

    /**
     * Shares lastLogonTime with applyServerSettings, so a post from either one blocks the other
     * for 5000 ms; no packet keys are checked here.
     */
    public void sendThrottled(Packet packet)
    {
        // more generic version of the code that's in applyServerSettings.
        if (lastLogonTime + 5000 < System.currentTimeMillis())
        {
            lastLogonTime = System.currentTimeMillis();
            logonPending = true;
            EventBus.getInstance().post(packet, EventFlags.FLAG_LOGON_DIALOG);
        }
    }

    /**
     * Skips the throttle and leaves lastLogonTime unchanged, so it can post even right after
     * another dialog; LogonResponseTask turns code 1000 into a network error toast.
     */
    public void notifyNetworkError()
    {
        Packet packet = new Packet();
        packet.putInt("errorCode", 1000);	// client-side error code.
        logonPending = true;
        EventBus.getInstance().post(packet, EventFlags.FLAG_LOGON_DIALOG);
    }

    /**
     * Acts at most once per pending post, because the flag is cleared before the task is queued.
     * The context is cast to Activity to reach runOnUiThread, so it must be one. The task shows
     * the packet passed here, not the packet that was posted.
     */
    public void handleLogonResponse(Context context, Packet logonPacket)
    {
        if (logonPending)
        {
            logonPending = false;
            ((Activity)context).runOnUiThread(new LogonResponseTask(this, logonPacket, context));

        }
    }

    /** Displays a dialog with one to three buttons.
         */
    final void showChoiceDialog(Context context, String message, String title, ArrayList buttons)
    {
        // A list size other than 1, 2 or 3, including empty, leaves dialog null, and nothing is
        // shown; each element is cast to TextItem.
        ChoiceDialog dialog = null;

        // Buttons are stored in the btn array list.
        if (buttons.size() == 1)	dialog = new ChoiceDialog((Activity)context, message, title, (TextItem)buttons.get(0), null, null);
        else if (buttons.size() == 2)	dialog = new ChoiceDialog((Activity)context, message, title, (TextItem)buttons.get(0), (TextItem)buttons.get(1), null);
        else if (buttons.size() == 3)	dialog = new ChoiceDialog((Activity)context, message, title, (TextItem)buttons.get(0), (TextItem)buttons.get(1), (TextItem)buttons.get(2));
        if (dialog != null)	dialog.show();
    }

    /**
     * Inserts at the front and trims the tail, so the list keeps the 10 newest entries: with 10
     * stored, adding one makes 11, and the entry at index 10, the oldest, is removed. The whole
     * list is then written out again.
     */
    public void addLocation(Packet locationEntry)
    {
        getLocations(); // ensure initted.

        locations.add(0, locationEntry);
        // Store 10 items, and discard the older ones.
        if (locations.size() > 10) locations.remove(locations.size() - 1);

        persistLocations();
    }

    /**
     * Each entry is serialized to bytes in its own child PacketValue, and all children sit in one
     * list value under the key locations, which getLocations reads back with getList. The
     * container is Base64-encoded into a string preference. An IOException for one entry leaves
     * that child in the array with no data; any failure on the container skips the write, so the
     * previously stored list remains.
     */
    private void persistLocations()
    {
        PacketValue listPacket = new PacketValue();
        listPacket.type = 2;
        listPacket.children = new PacketValue[locations.size()];

        for (int i = 0; i < locations.size(); i++)
        {
            try
            {
                PacketValue entryValue = new PacketValue();
                entryValue.type = 1;
                listPacket.children[i] = entryValue;

                Packet packet = (Packet) locations.get(i);
                entryValue.data = packet.toBytes();
            }
            catch (IOException e) {}
        }

        Packet container = new Packet();
        container.put("locations", listPacket);
        try
        {
            byte[] listData = container.toBytes();
            String listDataStr = Base64.encodeToString(listData, Base64.DEFAULT);
            AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                    .putString("locations", listDataStr).
                    commit();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Reads preferences only until a list is cached. An empty or missing entry, or one that fails
     * to decode, gives an empty list, which is cached.
     */
    public ArrayList getLocations()
    {
        // Returns the cached list itself, so changes made by a caller show up in later calls and
        // in the next persistLocations.
        if (locations != null)
        {
            return locations;
        }
        else
        {
            String data = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                    getString("locations", null);

            if (data != null && data.length() > 0)
            {
                try
                {
                    byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);
                    Packet packet = Packet.fromBytes(dataBytes);
                    // The result of getList becomes the cache; persistLocations later casts each
                    // element to Packet.
                    locations = packet.getList("locations");
                    return locations;
                }
                catch (Exception ex)
                {
                    locations = new ArrayList();
                    return locations;
                }
            }
            else
            {
                locations = new ArrayList();
                return locations;
            }
        }
    }

    /**
     * The value is changed, stored and confirmed with a toast only while NetworkChecker reports a
     * connection; otherwise the call does nothing and the old value stays.
     */
    public void setDevMode(boolean devMode)
    {
        if (NetworkChecker.isConnected(AppContext.getContext()))
        {
            this.devMode = devMode;

            AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                    .putBoolean("dev", devMode).
                    commit();
            AppUtils.showToast(":D", Toast.LENGTH_SHORT);
        }
    }

    public boolean isDevMode()
    {
        if (devMode != null)
        {
            return devMode;
        }
        else
        {
            devMode = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                    getBoolean("dev", false);
            return devMode;
        }
    }

    public void setGender(int gender)
    {
        this.gender = gender;
        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putInt("gender", gender).
                commit();
    }

    public int getGender()
    {
        if (gender != null)
        {
            return gender;
        }
        else
        {
            gender = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).getInt("gender", 2);
            return gender;
        }
    }

    /**
     * Steps the value 0, 1, 2, 0 and stores it. With nothing stored, getFlash gives 2, so the
     * first call yields 0; a stored value above 2 also wraps to 0, while a negative one, say -3,
     * becomes -2.
     */
    public int cycleFlash()
    {
        int value = getFlash();

        if (value < 2)
        {
            value ++;
        }
        else
        {
            value = 0;
        }

        setFlash(value);

        return value;
    }

    private void setFlash(int flash)
    {
        this.flash = flash;

        AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putInt("flash", flash).
                commit();
    }

    public int getFlash()
    {
        if (flash != null)
        {
            return flash;
        }
        else
        {
            flash = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                    getInt("flash", 2);
            return flash;
        }
    }

    /**
     * Only raises the value: with 40 stored, 41 is saved and 39 or 40 is ignored. getStartIndex
     * loads the stored value first, 0 when none is stored, so a negative index is never saved on a
     * fresh install.
     */
    public void updateStartIndex(int index)
    {
        // Records the highest index received so far.
        if (index > getStartIndex())
        {
            this.startIndex = index;

            AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                    .putInt("startIndex", index).
                    commit();
        }
    }

    public int getStartIndex()
    {
        if (this.startIndex != null)
        {
            return this.startIndex;
        }
        else
        {
            this.startIndex = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                    getInt("startIndex", 0);
            return this.startIndex;
        }
    }

    /**
     * Overwrites the single stored post; a serialization failure is swallowed and leaves the
     * previous post in place.
     */
    public void saveLastPost(Packet packet)
    {
        try
        {
            byte[] listData = packet.toBytes();
            String listDataStr = Base64.encodeToString(listData, Base64.DEFAULT);
            AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                    .putString("lastPost", listDataStr).
                    commit();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Keeps no cache: each call decodes the stored string again and builds a new Packet. It
     * returns null when nothing is stored, when the string is empty, or when Packet.fromBytes
     * throws.
     */
    public Packet getLastPost()
    {
        String data = AppContext.getContext().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).
                getString("lastPost", null);

        if (data != null && data.length() > 0)
        {
            byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);
            try
            {
                return Packet.fromBytes(dataBytes);
            }
            catch (Exception ex)
            {
            }
        }
        return null;
    }
}
