/*
 * Runs the app's main screen: one fragment container switches between a main feed, a post
 * fragment, a second feed built with FeedType.MyReplies, and a splash fragment, driven by bottom
 * tabs and a custom action bar. onCreate builds the views, listeners and fragment array and starts
 * on the splash fragment; onReady later swaps in the main feed and either opens a message id
 * passed in the launch intent or sets locationPending. Every shown fragment must implement
 * FeedPageFragment, and the activity talks to it only through numbered handleAction calls,
 * sometimes with a Packet. Child-activity results come back through onActivityResult by request
 * code 0 to 5 and are forwarded as such actions.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.FeedPageFragment;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.LocationOffDialog;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.PowerDialog;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ThreadPool;

import java.util.LinkedList;

public class ActivityWelcome extends Activity {
    String token;
    /**
     * Holds -1 when there is no message to open; openMessage resets it, so a message from the
     * launch intent is opened at most once.
     */
    int messageId;
    View fragmentContainer;
    View homeButton;
    View postButton;
    View travelButton;
    View bottomBar;
    TextView topFeedText;
    TextView newFeedText;
    RelativeLayout actionBarContainer;
    /**
     * The target of every notifyFragment call; it is null until the first showFragment, and
     * showFragment only ever stores a FeedPageFragment here.
     */
    Fragment currentFragment = null;
    Fragment[] fragments;
    /**
     * Fragments pushed by showFragment when holdBack is true and popped by onBackPressed; showTab
     * empties it, so tab switches leave no history.
     */
    LinkedList backStack = new LinkedList();
    View newTop;
    View actionbarFooter;
    View searchButton;
    LocationOffDialog loadingDialog;
    PowerDialog powerDialog;
    ImageView settingsButton;
    TextView karmaText;
    /**
     * Time in milliseconds of the last click that canClick accepted; 0 lets the first click
     * through.
     */
    long lastClickTime;
    EventListener eventListener;

    /**
     * resumed and splashPending decide whether a splash request runs now or waits for onResume;
     * ready is set by onReady; locationPending is set by markLocationPending and cleared when a
     * request-2 result arrives; registered guards event-bus registration; femaleSelected remembers
     * the last updateTabColors choice.
     */
    boolean resumed, splashPending, ready, locationPending, registered, femaleSelected;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so both requests come first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        initApp();
        fragmentManager = getFragmentManager();
        setContentView(R.layout.activity_welcome);
        lastClickTime = 0;
        ready = false;
        registered = false;
        // The order matters: the listener must exist before onResume registers it, and initTabs
        // and initActionBar must find their views before initFragments, because its showTab(3)
        // call goes through showFragment, which uses newTop, searchButton, fragmentContainer and
        // bottomBar.
        initListener();
        initTabs();
        initActionBar();
        initFragments();
        initPush();

        // A launch intent with a messageId extra asks for that message to be opened once the
        // activity is ready; otherwise -1 means none.
        if(getIntent().hasExtra("messageId")) {
            messageId = getIntent().getIntExtra("messageId", -1);
            token = getIntent().getStringExtra("token");
        } else {
            messageId = -1;
        }
    }

    /**
     * Only ids above -1 open; the main feed is marked for reload first and the fields are cleared
     * before launching, so a later onResume or onReady does not open the same message again. The
     * request-5 result then sends action 16 to the current fragment.
     */
    private void openMessage(int messageId, String token) {
        if (messageId > -1) {
            ((FeedFragment) fragments[0]).markForReload();
            Intent intent = new Intent(this, ActivityViewPost.class);
            intent.putExtra("messageId", messageId);
            intent.putExtra("token", token);
            this.messageId = -1;
            this.token = null;
            startActivityForResult(intent, 5);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a message is waiting, events stay unregistered; the message opens here only once
        // onReady has run, and otherwise onReady opens it itself.
        if (messageId == -1) {
            registerEvents();
        } else if (ready) {
            openMessage(messageId, token);
        }
        // A splash request that arrived while paused is run now; otherwise resumed is set so the
        // next request in onActivityResult can schedule the splash at once.
        if (splashPending) {
            splashPending = false;
            scheduleSplash();
        } else {
            resumed = true;
        }
    }

    private void scheduleSplash() {
        ThreadPool.getInstance().execute(new SplashDelayTask(this));
    }

    /**
     * Clearing resumed here makes splash requests that arrive before the next onResume set
     * splashPending instead of scheduling.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterEvents();
        resumed = false;

        Analytics.getInstance().dispatch();
    }

    /**
     * The registered flag stops a second registration of the same listener when onResume runs
     * repeatedly without a pause in between.
     */
    private  void registerEvents() {
        if (!registered) {
            registered = true;
            EventBus.getInstance().register(EventFlags.FLAG_KARMA_CHANGED | EventFlags.FLAG_LOCATION_UNAVAILABLE | EventFlags.FLAG_CATEGORIES_LOADED | EventFlags.FLAG_MESSAGES_RECEIVED | EventFlags.FLAG_CACHED_MESSAGES_LOADED | EventFlags.FLAG_LOGON_DIALOG | EventFlags.FLAG_SESSION_TOKEN_RECEIVED | EventFlags.FLAG_VOTE_SUCCEEDED | EventFlags.FLAG_SPLASH_DELAY_ELAPSED, eventListener, (byte) 2);
        }
    }

    /**
     * The flag is cleared so that the next onResume registers again.
     */
    private void unregisterEvents() {
        registered = false;
        EventBus.getInstance().unregister(eventListener);
    }

    public void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    /**
     * Three cases: the same fragment again only sends action 7; a different FeedPageFragment
     * replaces the container; anything else throws. holdBack false is used by onBackPressed and
     * onReady, so going back or starting up pushes nothing.
     */
    protected void showFragment(Fragment fragment, boolean holdBack) {
        if (currentFragment != null && currentFragment.equals(fragment)) {
            if (fragment instanceof FeedPageFragment) {
                notifyFragment(7);
            }
        } else if (fragment instanceof FeedPageFragment){
            if (holdBack && currentFragment != null) {
                backStack.push(currentFragment);
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragmentContainer, fragment);
            ft.commit();
            getActionBar().show();
            currentFragment = fragment;
            // The new fragment is asked through action codes 2, 10 and 17, each read as true when
            // non-zero, to decide the newTop and search visibility and whether content runs under
            // the bottom bar.
            boolean showButton = ((FeedPageFragment)currentFragment).handleAction(2) != 0;
            newTop.setVisibility(showButton ? View.VISIBLE : View.GONE);
            boolean showSearch = ((FeedPageFragment)currentFragment).handleAction(10) != 0;
            searchButton.setVisibility(showSearch ? View.VISIBLE : View.GONE);
            // With hideFooter false the container gets bottom padding equal to the bar's height,
            // so the last content is not covered by the bar; with true the padding is removed.
            boolean hideFooter = ((FeedPageFragment)currentFragment).handleAction(17) != 0;
            if (hideFooter) {
                fragmentContainer.setPadding(0, 0, 0, 0);
            } else {
                fragmentContainer.setPadding(0, 0, 0, bottomBar.getHeight());
            }
        } else {
            throw  new RuntimeException("Fragment must implement FeedPageFragment");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The action bar's home item is treated exactly like the back key.
        switch ( item.getItemId() ) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // With no history, back from fragments[2] returns to tab 0 and moves the footer indicator
        // from travel to home instead of leaving; from any other fragment the default back
        // handling runs.
        if (backStack.isEmpty()) {
            if (currentFragment == fragments[2]) {
                showTab(0);
                ((ImageView) homeButton.findViewById(R.id.homeFooter)).setVisibility(View.VISIBLE);
                ((ImageView) travelButton.findViewById(R.id.travelFooter)).setVisibility(View.INVISIBLE);
            } else {
                super.onBackPressed();
            }
        } else {
            // Popped fragments are shown with holdBack false, so going back does not push the
            // current fragment again.
            Fragment lastFragment = (Fragment) backStack.pop();
            showFragment(lastFragment, false);
        }
    }

    public void initApp() {
        AppContext.init(getApplicationContext());
        AppSettings.getInstance().resetRefreshing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 reapplies the AppSettings colour to the action bar, but only when the "color"
        // extra is present.
        if(requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("color")) {
                    actionBarContainer.setBackgroundColor(AppSettings.getInstance().getColor());
                    actionbarFooter.setBackgroundColor(AppSettings.getInstance().getColor());
                    getActionBar().setBackgroundDrawable(new ColorDrawable(AppSettings.getInstance().getColor()));
                    notifyFragment(6);
                    updateTabColors(femaleSelected);
                }
            }
        } else if (requestCode == 1) {
            // Request 1: when location is now on, the location dialog is dismissed and nulled,
            // refreshing is reset, and locationPending is set if it is not already.
            if (isLocationEnabled(this)) {
                loadingDialog.dismiss();
                loadingDialog = null;
                AppSettings.getInstance().resetRefreshing();
                if (!locationPending) {
                    markLocationPending();
                }

            }
        } else if (requestCode == 2) {

            // Request 2 with OK and no pending location: the messages extra is rebuilt into a
            // Packet and sent as action 9 to the current fragment; if that is not the main feed,
            // the main feed receives it directly as well. If location is pending, whatever the
            // result code, the flag is cleared and action 16 is sent instead.
            if (resultCode == RESULT_OK && !locationPending) {
                if (data.hasExtra("messages")) {
                    try {
                        Packet messages = Packet.fromBytes(data.getByteArrayExtra("messages"));
                        if (currentFragment == fragments[0]) {
                            notifyFragment(9, messages);
                        } else {
                            notifyFragment(9, messages);
                            ((FeedPageFragment) fragments[0]).handleAction(9, messages);
                        }
                    } catch (Exception e) {

                    }
                }
            } else if (locationPending) {
                locationPending = false;
                notifyFragment(16);
            }
            // Independent of the branch above: if the activity is paused the splash waits for
            // onResume; otherwise resumed is consumed and the splash is scheduled now.
            if (resultCode == RESULT_OK && data != null && data.hasExtra("sshwuhs1")) {
                if (!resumed) {
                    splashPending = true;
                } else {
                    resumed = false;
                    scheduleSplash();
                }
            }

        } else if (requestCode == 3) {
            // Request 3: coordinates, defaulting to 0 when missing, and the name are passed as
            // strings in a Packet with action 11; for example lat 48.5 becomes the string 48.5.
            if (resultCode == RESULT_OK) {
                double lat = data.getDoubleExtra("lat", 0);
                double lng = data.getDoubleExtra("lng", 0);
                String address = data.getStringExtra("name");

                Packet message = new Packet();
                message.putString("lat", lat + "");
                message.putString("lng", lng + "");
                message.putString("name", address);

                ((FeedPageFragment) currentFragment).handleAction(11, message);
            }
        } else if (requestCode == 4) {
            // Request 4 uses -1 and -2 as defaults meaning missing. Both present sends action 13
            // with messageId, vote and hotScore; only messageId plus a type extra sends action 14
            // with messageId alone; for example messageId 42 without a vote and with type gives
            // action 14.
            if (resultCode == RESULT_OK) {
                int messageId = data.getIntExtra("messageId", -1);
                int vote = data.getIntExtra("vote", -2);
                String hotScore = data.getStringExtra("hotScore");
                if (messageId != -1 && vote != -2) {
                    Packet p = new Packet();
                    p.putInt("messageId", messageId);
                    p.putInt("vote", vote);
                    p.putString("hotScore", hotScore);
                    ((FeedPageFragment) currentFragment).handleAction(13, p);
                } else {
                    if(messageId != -1) {
                        if (data.hasExtra("type")) {
                            Packet p = new Packet();
                            p.putInt("messageId", messageId);
                            ((FeedPageFragment) currentFragment).handleAction(14, p);
                        }
                    }
                }
            }
        } else if (requestCode == 5) {
            ((FeedPageFragment) currentFragment).handleAction(16);
        }
    }

    /**
     * Each tab listener gets this activity, and the buttons are looked up here so showFragment can
     * read bottomBar later.
     */
    private void initTabs() {
        homeButton = findViewById(R.id.homeButton);
        postButton = findViewById(R.id.postButton);
        travelButton = findViewById(R.id.travelButton);
        fragmentContainer = findViewById(R.id.fragmentContainer);
        bottomBar = findViewById(R.id.bottomBar);

        homeButton.setOnClickListener(new HomeTabClickListener(this));
        postButton.setOnClickListener(new TakePictureTabListener(this));
        travelButton.setOnClickListener(new TravelTabClickListener(this));
    }

    /**
     * Accepts a click only after more than 400 ms since the last accepted one: with lastClickTime
     * 1000, a call at 1300 returns false and leaves the time unchanged, and a call at 1401 returns
     * true and stores 1401.
     */
    final boolean canClick() {
        if (lastClickTime + 400 < System.currentTimeMillis()) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Marks the activity ready, so later onResume calls can open messages, and shows the main feed
     * without pushing the splash onto the back stack. With no message to open and no location
     * dialog showing, location is marked pending.
     */
    public void onReady() {
        ready = true;
        showFragment(fragments[0], false);

        if (messageId != -1) {
            openMessage(messageId, token);
        } else if (loadingDialog == null) {
            markLocationPending();
        }
    }

    private void markLocationPending() {
        locationPending = true;
    }

    /**
     * Only GONE and VISIBLE change anything; any other value, such as INVISIBLE, is ignored. The
     * bottom bar and the action bar are always changed together.
     */
    public void setActionBarVisible(int visibility) {
        if (visibility == View.GONE) {
            bottomBar.setVisibility(View.GONE);
            getActionBar().hide();
        } else if (visibility == View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            getActionBar().show();
        }
    }

    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.actionbar_main);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // The AppSettings colour goes to the same three places that the request-0 result repaints:
        // the bar background, the container and the footer.
        actionBar.setBackgroundDrawable(new ColorDrawable(AppSettings.getInstance().getColor()));

        actionBarContainer = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.actionBarContainer);
        actionBarContainer.setBackgroundColor(AppSettings.getInstance().getColor());
        actionbarFooter = actionBar.getCustomView().findViewById(R.id.actionbarFoorter);
        actionbarFooter.setBackgroundColor(AppSettings.getInstance().getColor());
        karmaText = (TextView) actionBar.getCustomView().findViewById(R.id.karma);
        karmaText.setTextColor(getResources().getColor(R.color.white));
        karmaText.setOnClickListener(new WelcomeOptionsClickListener(this));
        settingsButton = (ImageView) actionBar.getCustomView().findViewById(R.id.settings);

        newTop = actionBar.getCustomView().findViewById(R.id.newTop);
        newFeedText = (TextView) actionBar.getCustomView().findViewById(R.id.newFeed);
        topFeedText = (TextView) actionBar.getCustomView().findViewById(R.id.topFeed);
        searchButton = actionBar.getCustomView().findViewById(R.id.search);
        searchButton.setOnClickListener(new LocationSearchOpener(this));

        actionBar.getCustomView().findViewById(R.id.newFeedClick).setOnClickListener(new FemaleFeedClickListener(this));
        actionBar.getCustomView().findViewById(R.id.topFeedClick).setOnClickListener(new MaleFeedClickListener(this));

        // Queued with post, so FeedGenderRestorer runs later on the UI thread rather than during
        // onCreate.
        newTop.post(new FeedGenderRestorer(this));
    }

    /**
     * Stores the choice in femaleSelected, so the request-0 colour refresh can reapply it. female
     * true gives the female label the active accent and the male label the inactive one; false
     * does the opposite.
     */
    void updateTabColors(boolean female) {
        femaleSelected = female;
        int femaleColor = 0;
        int maleColor = 0;
        if (!female) {
            femaleColor = getResources().getColor(R.color.accent_female_inactive);
            maleColor = getResources().getColor(R.color.accent_male_active);
        } else {
            femaleColor = getResources().getColor(R.color.accent_female_active);
            maleColor = getResources().getColor(R.color.accent_male_inactive);
        }

        newFeedText.setTextColor(getResources().getColor(R.color.white));
        topFeedText.setTextColor(getResources().getColor(R.color.white));
        // SRC_ATOP tints only the drawn pixels of each label's background, keeping its shape.
        newFeedText.getBackground().setColorFilter(femaleColor, PorterDuff.Mode.SRC_ATOP);
        topFeedText.getBackground().setColorFilter(maleColor, PorterDuff.Mode.SRC_ATOP);

        // The current fragment is told the choice as action 0 for female and action 1 for male.
        notifyFragment(female ? 0 : 1);
    }

    /**
     * Indexes are fixed and used elsewhere: 0 is the main feed, 1 the post fragment, 2 the replies
     * feed and 3 the splash, which is shown first.
     */
    private void initFragments() {
        fragments = new Fragment[] {new FeedFragment(), new PostFragment(), new FeedFragment(FeedType.MyReplies), new SplashFragment()};
        showTab(3);
    }

    /**
     * Stored in loadingDialog so the request-1 result can dismiss it and onReady can see that it
     * is showing.
     */
    final void showLoadingDialog() {
        ((FeedFragment) fragments[0]).markForReload();
        loadingDialog = new LocationOffDialog(this, false, null);
        loadingDialog.setListener(new WelcomeLocationSettingsOpener(this));
        loadingDialog.show();

    }

    /**
     * On API 19 and later, a missing LOCATION_MODE setting counts as off; on older versions,
     * location counts as on when the allowed-providers string is not null or empty.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;

        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = android.provider.Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE);
            } catch (android.provider.Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != android.provider.Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Both overloads cast currentFragment, so they need showFragment to have run; showFragment
     * guarantees the cast holds.
     */
    final void notifyFragment(int action) {
        ((FeedPageFragment) currentFragment).handleAction(action);
    }

    void notifyFragment(int action, Packet message) {
        ((FeedPageFragment) currentFragment).handleAction(action, message);
    }

    /**
     * showFragment pushes the previous fragment, then action 15 is sent and the back stack is
     * cleared, so that push is discarded and tabs build no history.
     */
    final void showTab(int index) {
        showFragment(fragments[index]);
        ((FeedPageFragment) currentFragment).handleAction(15);
        clearBackStack();
    }

    private void clearBackStack() {
        backStack.clear();
    }

    private void initListener() {
        eventListener = new WelcomeEventListener(this);
    }

    /**
     * With no stored registration id, GCM registration is started and the id arrives later in
     * GCMIntentService.onRegistered, which also passes it to ApiClient; a stored id goes to
     * ApiClient at once.
     */
    private void initPush() {
        try {
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);

            final String regId = GCMRegistrar.getRegistrationId(this);
            if (regId.equals("")) {
                GCMRegistrar.register(this, GCMIntentService.senderId);
            } else {
                ApiClient.getInstance().setPushToken(regId);
            }
        } catch (Throwable t) {
            // Any Throwable from the device or manifest checks or registration is caught here, so
            // startup continues without push.
            System.out.print(":(");
        }
    }

    /**
     * The dialog is kept in powerDialog, and its OK button is wired to a DismissPopupListener that
     * holds this activity.
     */
    final void showPowerDialog() {
        powerDialog = new PowerDialog(this, false, null);
        powerDialog.setOkClickListener(new DismissPopupListener(this));
        powerDialog.show();
    }
}
