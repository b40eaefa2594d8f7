/*
 * Shows one post with its preview image, a 1-to-10 vote bar, a comment list with a compose box,
 * and action bar tabs that switch the feed between genders. onCreate picks a start path from the
 * intent extras: a serialized packet, a message id with a push flag, a bare message id that
 * relaunches this screen with the push flag, or no extras, in which case the post is taken from
 * PrefetchQueue. Comments are requested through ApiClient, and showPacket fills the list from a
 * response packet; while needsFetch is set it also swaps the current message for the parent parsed
 * from that response. Event listening is registered in onCreate and onResume and dropped in
 * onPause, and onBackPressed hands any vote cast here back to the caller.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.adapters.PostListAdapter;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapCache;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.ProxyManager;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.MessageParser;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.PrefetchQueue;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.FaceRater;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.HelTextView;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.LocationOffDialog;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.RefreshLayout;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.RefreshState;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.StateListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.GenderPreference;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class ActivityViewPost extends Activity implements StateListener {

    /**
     * Holds -1 until a vote is cast here, then the vote type from submitVote (1 for a score of 5
     * or more, else 0); onBackPressed returns a result only for 0 or 1.
     */
    int vote;
    /**
     * Watermarked image written on the first share; later shares reuse this file.
     */
    File shareImageFile;
    Message message;
    ImageView previewImage;
    TextView scoreView;
    View noCommentsView;
    PostListAdapter commentAdapter;
    ListView commentsList;
    /**
     * onPrepareOptionsMenu adds or removes the delete item according to this flag.
     */
    boolean canDelete;
    RefreshLayout refreshLayout;
    EventListener dataListener;
    /**
     * Guards startListening so the calls from both onCreate and onResume register the listener
     * only once.
     */
    boolean listenerRegistered;
    /**
     * True while the current message still needs its data from the next comments response;
     * showPacket then replaces it with the parsed parent and clears the flag.
     */
    boolean needsFetch;
    /**
     * Set on the first onResume so that path loads comments only once per instance.
     */
    boolean isViewing;
    /**
     * True for the packet and push paths; it hides the feed tabs, back button, vote bar, next
     * button and onboarding image.
     */
    boolean hasFullMessage;
    boolean dataRequested;
    ImageView submitButton;
    View loadingView;
    EditText commentEditText;
    LocationOffDialog dialog;
    /**
     * Time in milliseconds of the last refresh, used by refreshMessage to drop non-click refreshes
     * that come within 500 ms.
     */
    long lastRefreshTime;

    TextView newFeedText, topFeedText;
    ImageView onboardingImage;
    ProgressBar progressBar;
    /**
     * One-shot token from the intent; loadComments uses it for the first request and then clears
     * it.
     */
    String token;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        // Init App
        this.initApp();
        // initApp runs before the layout is set so AppContext is ready and the refreshing state is
        // reset before any view or setting is read.
        setContentView(R.layout.activity_viewpost);

        // Private Variable Init
        lastRefreshTime = 0;
        canDelete = false;
        // Stays true only on the no-extras path, where refreshMessage must pull a post from the
        // prefetch queue.
        boolean needsRefresh = true;
        hasFullMessage = false;

        // A full serialized message was passed in, so it is shown directly with no queue refresh
        // and no fetch of its parent.
        if (getIntent().hasExtra("message")) {
            hasFullMessage = true;

            byte[] byteArray = getIntent().getExtras()
                    .getByteArray("message");

            try {
                Packet packet = Packet.fromBytes(byteArray);
                // parse gives null for a packet it cannot read, which closes the screen as well.
                this.message = Objects.requireNonNull(Message.parse(packet));
                needsRefresh = false;
                needsFetch = false;
            } catch (Exception e) {
                // Any failure to decode closes the screen; returning here keeps the rest of setup
                // from running with no message.
                AppUtils.showToast(R.string.error_null_message, Toast.LENGTH_SHORT);
                finish();
                return;
            }
        } else if (getIntent().hasExtra("messageId")
                && getIntent().hasExtra("wasFromPush")) {
            // Below used to get messages from push notifications
            int messageId = getIntent().getIntExtra("messageId", -1);
            token = getIntent().getStringExtra("token");

            needsRefresh = false;

            // Generate a dummy message
            hasFullMessage = true;
            // Placeholder holding only the id; needsFetch makes the first comments response
            // replace it with the real post.
            message = new Message(messageId, "", "", 0, 0, 0, 1, "", "", "", "", "", "", -1, 0,
                    -1);
            needsFetch = true;
        } else if (getIntent().hasExtra("messageId")) {
            // Bare id without the push flag: this branch starts a new copy of the screen carrying
            // the flag and closes itself, so the push path above does the real work.
            int messageId = getIntent().getIntExtra("messageId", -1);
            token = getIntent().getStringExtra("token");

            // Generate a dummy message
            message = new Message(messageId, "", "", 0, 0, 0, 1, "", "", "", "", "", "", -1, 0,
                    -1);
            needsFetch = true;

            // Reopen this screen with the token and the push flag; this copy closes
            Intent i = new Intent(this, ActivityViewPost.class);
            i.putExtra("messageId", messageId);
            i.putExtra("token", token);
            i.putExtra("wasFromPush", "yes");
            startActivity(i);
            finish();
            return;
        } else {
            // No extras: an id-0 placeholder stands until refreshMessage receives a post from the
            // queue.
            message = new Message(0, "", "", 0, 0, 0, 1, "", "", "", "", "", "", -1, 0,
                    -1);
            needsFetch = true;
        }
        listenerRegistered = false;
        vote = -1;
        isViewing = false;

        // Order matters: setupActionBar reads needsFetch and hasFullMessage set above, initViews
        // builds the header that provides progressBar and onboardingImage used below, and
        // createListener must run before startListening registers the handler.
        setupActionBar();
        initViews();
        createListener();
        startListening();

        // Only the no-extras path refreshes, with the spinner shown until a queued post arrives.
        if (needsRefresh) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            refreshMessage(true);
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        registerPush();

        new Thread(new PostPollRunnable(this)).start();

        // Show the onboarding image unless a full message was given
        if (!hasFullMessage) {
            if (onboardingImage != null) {
                onboardingImage.setVisibility(View.VISIBLE);
            }

            new Thread(new PostHideDelayRunnable(this)).start();
        } else {
            if (onboardingImage != null) {
                onboardingImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the shared AppContext and clears the refreshing state held in AppSettings.
     */
    public void initApp() {
        AppContext.init(this);
        AppSettings.getInstance().resetRefreshing();
    }

    /**
     * Builds the custom action bar: back and settings buttons tinted red, feed tabs, and a
     * settings button that becomes a delete button for the user's own posts.
     */
    public void setupActionBar() {
        // Setup ActionBar
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_view_post);

        // Set Color
        getActionBar().setBackgroundDrawable(
                new ColorDrawable(AppSettings.getInstance().getColor()));

        // Setup Tabs
        newFeedText = (TextView) getActionBar().getCustomView().findViewById(R.id.newFeed);
        topFeedText = (TextView) getActionBar().getCustomView().findViewById(R.id.topFeed);

        // Tint the action bar buttons
        int defaultColor = getResources().getColor(R.color.camera_red);
        ImageView back = (ImageView) getActionBar().getCustomView().findViewById(R.id.backButton);
        back.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);

        getActionBar().getCustomView().findViewById(R.id.backButton)
                .setOnClickListener(new TakePictureOpener(this));

        ImageView settings = (ImageView) getActionBar().getCustomView().findViewById(
                R.id.settingsButton);
        settings.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
        settings = (ImageView) getActionBar().getCustomView().findViewById(R.id.settingsButton);

        // Allow Deletion of Posts
        View.OnClickListener buttonListener = null;
        // The delete icon appears only for a decoded message (needsFetch false) that
        // LocalPostStore marks as the user's own; placeholders and queued posts get the settings
        // opener.
        if (!needsFetch && LocalPostStore.getInstance().isOwnPost(message.id)) {
            settings.setImageResource(R.drawable.delete);
            buttonListener = new PostDeleteClickListener(this);
        } else {
            settings.setImageResource(R.drawable.settings);
            buttonListener = new SettingsOpener(this);
        }
        settings.setOnClickListener(buttonListener);

        // With a full message the button is hidden for posts that are not the user's own, so only
        // owners see it.
        if (hasFullMessage) {
            if (!LocalPostStore.getInstance().isOwnPost(message.id)) {
                settings.setVisibility(View.GONE);
            }
        }

        // Gender 2 is the female feed, shown on the new-feed tab; the tabs call setFeedMode
        // through their click listeners.
        updateTabColors(AppSettings.getInstance().getGender() == 2);
        getActionBar().getCustomView().findViewById(R.id.newFeedClick)
                .setOnClickListener(new PostFemaleFeedClickListener(this));
        getActionBar().getCustomView().findViewById(R.id.topFeedClick)
                .setOnClickListener(new PostMaleFeedClickListener(this));

        // INVISIBLE keeps the back button's layout space while hiding it, whereas the tabs are
        // removed with GONE.
        if (hasFullMessage) {
            getActionBar().getCustomView().findViewById(R.id.newTop).setVisibility(View.GONE);
            getActionBar().getCustomView().findViewById(R.id.backButton).setVisibility(
                    View.INVISIBLE);
        }

    }

    /**
     * Stores gender 2 for the female feed or 1 for the male feed and recolors the tabs; for
     * example a stored gender of 1 with female true gives hasChanged true, so the change is
     * tracked and the prefetch queue is cleared.
     */
    void setFeedMode(boolean female) {
        // Computed before setGender overwrites the stored value, otherwise a switch could not be
        // detected.
        boolean hasChanged = (female != (AppSettings.getInstance().getGender() == 2));

        if (female) {
            AppSettings.getInstance().setGender(2);
        } else {
            AppSettings.getInstance().setGender(1);
        }

        updateTabColors(female);

        if (hasChanged) {
            Analytics.getInstance().trackGenderChanged(
                    GenderPreference.getPreferenceLabel(AppSettings.getInstance().getGender()));

            // Clear Prefetch
            PrefetchQueue.getInstance().clear();
        }
    }

    /**
     * Both tab texts stay white; only the background tints change, with the active color on the
     * tab for the chosen feed and the inactive color on the other.
     */
    private void updateTabColors(boolean female) {
        if (!female) {

            int inactive = getResources().getColor(R.color.accent_female_inactive);
            int active = getResources().getColor(R.color.accent_male_active);

            newFeedText.setTextColor(getResources().getColor(R.color.white));
            topFeedText.setTextColor(getResources().getColor(R.color.white));

            newFeedText.getBackground().setColorFilter(inactive, PorterDuff.Mode.SRC_ATOP);
            topFeedText.getBackground().setColorFilter(active, PorterDuff.Mode.SRC_ATOP);

        } else {
            int active = getResources().getColor(R.color.accent_female_active);
            int inactive = getResources().getColor(R.color.accent_male_inactive);

            newFeedText.setTextColor(getResources().getColor(R.color.white));
            topFeedText.setTextColor(getResources().getColor(R.color.white));

            newFeedText.getBackground().setColorFilter(active, PorterDuff.Mode.SRC_ATOP);
            topFeedText.getBackground().setColorFilter(inactive, PorterDuff.Mode.SRC_ATOP);
        }
    }

    // Register this client for push notifications
    private void registerPush() {
        try {
            com.google.android.gcm.GCMRegistrar.checkDevice(this);
            com.google.android.gcm.GCMRegistrar.checkManifest(this);

            String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(this);
            // An empty registration id means the device has none yet, so registration is started;
            // an existing id is passed to ApiClient as the push token.
            if (regId.equals("")) {
                com.google.android.gcm.GCMRegistrar
                        .register(this, GCMIntentService.senderId);
            } else {
                ApiClient.getInstance()
                        .setPushToken(regId);
            }
        } catch (Throwable ex) {
            System.out.print(":(");
        }
    }

    /**
     * Records a 1-10 score and moves on to the next post; votes are ignored while the onboarding
     * image is visible.
     */
    void submitVote(int vote) {
        if (onboardingImage != null
                && (onboardingImage == null || onboardingImage.getVisibility() == View.VISIBLE)) {
            return;
        }

        // Scores 5-10 count as type 1 and 1-4 as type 0; for example 7 is stored as type 1 with
        // raw score 7.
        int type = vote >= 5 ? 1 : 0;
        LocalPostStore.getInstance().setVoteAndHotVote(message.id, type, vote);
        setVote(type);
        // A click refresh skips the debounce, so the next post loads at once.
        refreshMessage(true);
    }

    final void refreshMessage(boolean fromClick) {
        // Check debounce before next(), which drops the queue's current message and may fetch
        // again; a data-driven refresh counts even when the queue is empty
        if (!fromClick) {
            // Example: with lastRefreshTime at 1000, a call at 1400 is dropped (400 is at most
            // 500), while a call at 1600 goes ahead.
            if (System.currentTimeMillis() - lastRefreshTime <= 500) {
                return;
            }
            lastRefreshTime = System.currentTimeMillis();
        }
        // A post already queued is shown at once; otherwise a callback is registered before next()
        // is called again so a load triggered by that call can report back.
        Message msg = PrefetchQueue.getInstance().next();

        if (msg != null) {
            lastRefreshTime = System.currentTimeMillis();

            message = msg;
            // Queued posts also take their full data from the next comments response, so the flag
            // is set again.
            needsFetch = true;
            // Comments are requested before the header is rebuilt for the new message id.
            loadComments();
            setupHeader();

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            PrefetchQueue.getInstance().setCallback(new PostLoadListener(this));
            PrefetchQueue.getInstance().next();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Get Options
        if (canDelete) {
            menu.add(R.id.flagDelete);
        } else {
            menu.removeItem(R.id.flagDelete);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {

        // Only a vote cast on this screen produces a result; the hot score is sent as a string.
        if (vote == 1 || vote == 0) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("messageId", message.id);
            resultIntent.putExtra("vote", vote);
            resultIntent.putExtra("hotScore", "" + message.hotScore);
            setResult(RESULT_OK, resultIntent);
        }

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("DEBUG", "On Resume");
        startListening();
        Logger.logDebug("DEBUG", "Listener Added");

        Analytics.getInstance().trackScreen("View Post");
        // Comments load once on the first resume, right after onCreate; later resumes only
        // re-register the listener.
        if (!isViewing) {
            isViewing = true;
            loadComments();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends any pull-to-refresh in progress so the spinner does not remain after returning.
        refreshLayout.finishRefresh();
        // Unregistering keeps events from reaching the paused screen; onResume registers again.
        stopListening();
        stopTracking();
        Analytics.getInstance().dispatch();
    }

    private void stopTracking() {
        dataRequested = false;
        // Removes the proxy listener stored under the current message's resource URL.
        ProxyManager.getInstance().removeListener(message.resourceUrl);
    }

    private void startListening() {
        if (!listenerRegistered) {
            listenerRegistered = true;
            // One handler receives all of these event kinds; the same dataListener instance is
            // later passed to unregister.
            EventBus.getInstance().register(
                    EventFlags.FLAG_COMMENTS_RECEIVED | EventFlags.FLAG_MESSAGES_RECEIVED |
                    EventFlags.FLAG_LOCATION_UNAVAILABLE | EventFlags.FLAG_LOGON_DIALOG
                    | EventFlags.FLAG_POST_EVENTS | EventFlags.FLAG_MESSAGE_FLAG_EVENTS
                    | EventFlags.FLAG_DELETE_EVENTS | EventFlags.FLAG_SHARE_EVENTS |
                    EventFlags.FLAG_VOTE_SUCCEEDED | EventFlags.FLAG_POST_ACCEPTED,
                    this.dataListener, (byte) 3
            );
        }
    }

    private void stopListening() {
        listenerRegistered = false;
        EventBus.getInstance().unregister(dataListener);
    }

    final void postComment() {
        String text = commentEditText.getText().toString();

        // An empty comment box only shows an error toast; nothing is sent.
        if (text == null || text.length() <= 0) {
            AppUtils.showToast(R.string.error_post_notext, Toast.LENGTH_SHORT);
            return;
        }

        // Posts the text as a reply to the current message, using the initial coordinates from
        // AppSettings.
        ApiClient.getInstance().postMessage(text,
                AppSettings.getInstance().getInitialLatitude(), AppSettings.getInstance()
                        .getInitialLongitude(), null,
                message.id
        );
        Analytics.getInstance().trackPostCommented();
        // The box is cleared and the keyboard closed only after the request has been handed to
        // ApiClient.
        commentEditText.setText("");

        this.hideKeyboard();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

    private void initViews() {
        // Header
        setupHeader();

        // Set Loading View
        loadingView = findViewById(R.id.shareLoading);

        // Footer
        submitButton = (ImageView) findViewById(R.id.postCommentSubmitButton);
        commentEditText = (EditText) findViewById(R.id.postCommentEditText);

        // Setup Listeners
        submitButton.setOnClickListener(new PostCommentClickListener(this));

        commentEditText.addTextChangedListener(new PostTextWatcher(this));

        commentsList = (ListView) findViewById(R.id.comments);

        // Setup RefreshLayout
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh state changes come back to onStateChanged, which reloads the comments.
        refreshLayout.setStateListener(this);
        noCommentsView = findViewById(R.id.no_comments);

        PostLongClickListener listener = new PostLongClickListener(this);
        // The adapter starts empty; showPacket replaces its contents with each response.
        commentAdapter = new PostListAdapter(getApplicationContext(),
                new ArrayList<Message>(), new PostNoOpClickListener(this), false, listener);
        commentsList.setAdapter(commentAdapter);
    }

    /**
     * Ten score views each submit their own number from 1 to 10 through VoteClickListener.
     */
    private void initScoreButtons() {
        HelTextView s = (HelTextView) findViewById(R.id.scoreTextView1);
        s.setOnClickListener(new VoteClickListener(this, 1));

        s = (HelTextView) findViewById(R.id.scoreTextView2);
        s.setOnClickListener(new VoteClickListener(this, 2));

        s = (HelTextView) findViewById(R.id.scoreTextView3);
        s.setOnClickListener(new VoteClickListener(this, 3));

        s = (HelTextView) findViewById(R.id.scoreTextView4);
        s.setOnClickListener(new VoteClickListener(this, 4));

        s = (HelTextView) findViewById(R.id.scoreTextView5);
        s.setOnClickListener(new VoteClickListener(this, 5));

        s = (HelTextView) findViewById(R.id.scoreTextView6);
        s.setOnClickListener(new VoteClickListener(this, 6));

        s = (HelTextView) findViewById(R.id.scoreTextView7);
        s.setOnClickListener(new VoteClickListener(this, 7));

        s = (HelTextView) findViewById(R.id.scoreTextView8);
        s.setOnClickListener(new VoteClickListener(this, 8));

        s = (HelTextView) findViewById(R.id.scoreTextView9);
        s.setOnClickListener(new VoteClickListener(this, 9));

        s = (HelTextView) findViewById(R.id.scoreTextView10);
        s.setOnClickListener(new VoteClickListener(this, 10));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal = true;
        switch (item.getItemId()) {
            // The settings item is consumed without doing anything; home behaves like back.
            case R.id.settings:
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    final void showFlagDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.flag);
        dialog.setMessage(R.string.prompt_flag);
        dialog.setPositiveButton(R.string.flag, new PostFlagConfirmListener(this));
        dialog.setNegativeButton(R.string.no, new PostDialogCancelListener(this));
        dialog.show();
    }

    final void handleOwnerAction() {
        // The delete dialog gets the secret LocalPostStore keeps for this post id, which the
        // confirm listener receives with the id.
        showDeleteDialog(message.id, LocalPostStore.getInstance().getSecret(message.id));
    }

    final void showDeleteDialog(int messageId, String token) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.delete);
        dialog.setMessage(R.string.prompt_delete);
        dialog.setPositiveButton(R.string.delete, new PostDeleteConfirmListener(this, messageId,
                token));
        dialog.setNegativeButton(R.string.no, new PostDialogCancelListener(this));
        dialog.show();
    }

    void updateEmptyState(CommentMode state) {
        // Hidden first, then shown again for every mode other than COMMENTS.
        noCommentsView.setVisibility(View.GONE);

        switch (state) {
            case COMMENTS:
                break;

            default:
                noCommentsView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Binds the header to the current message and is called again on every refresh.
     */
    private void setupHeader() {
        // Create Header View if needed
        FrameLayout container = (FrameLayout) findViewById(R.id.headerContainer);
        RelativeLayout headerView;

        // The header is inflated once and cached as a tag on its container keyed by the layout id;
        // later calls reuse it and only rebind views, image and listeners.
        if (container.getTag(R.layout.viewpost_header) == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerView = (RelativeLayout) inflater.inflate(R.layout.viewpost_header, null);

            container.addView(headerView);

            // tag
            container.setTag(R.layout.viewpost_header, headerView);
        } else {
            headerView = (RelativeLayout) container.getTag(R.layout.viewpost_header);
        }

        // Setup Header View
        onboardingImage = (ImageView) headerView.findViewById(R.id.onboardingImage);
        progressBar = (ProgressBar) headerView
                .findViewById(R.id.progressBar1);
        final LinearLayout bottomBar = (LinearLayout) headerView.findViewById(R.id.bottomBar);
        TextView next = (TextView) headerView.findViewById(R.id.nextButton);
        scoreView = (TextView) headerView.findViewById(R.id.hotScoreText);

        // Update hot/not header, else update next action
        int storedVote = LocalPostStore.getInstance().getVote(message.id);
        // Own posts and posts already voted on show the next button instead of the vote bar; an
        // unvoted post from someone else shows the vote bar.
        if (LocalPostStore.getInstance().isOwnPost(message.id)) {
            bottomBar.setVisibility(View.INVISIBLE);
            next.setVisibility(View.VISIBLE);
        } else if (storedVote == -1 && !LocalPostStore.getInstance().isOwnPost(message.id)) {
            bottomBar.setVisibility(View.VISIBLE);
            next.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.INVISIBLE);
            next.setVisibility(View.VISIBLE);
        }

        // With a full message both controls are removed whatever the vote state is.
        if (hasFullMessage) {
            bottomBar.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
        }

        next.setOnClickListener(new PostRefreshClickListener(this));
        previewImage = (ImageView) headerView.findViewById(R.id.ipreviewImageView);

        // Placeholders have an empty first frame, so no load starts until refreshPreview runs with
        // the real message.
        if (message.firstFrame != null && message.firstFrame.length() > 0) {
            BitmapCache.getInstance().load(previewImage, message.firstFrame);
        }

        previewImage.setOnClickListener(new PostNoOpClickListener(this));

        initScoreButtons();
    }

    private void setVote(int vote) {
        this.vote = vote;
    }

    final void setLoadingVisible(boolean show) {
        // Posting to the view's queue runs the visibility change on the UI thread whatever thread
        // calls this.
        loadingView.post(new PostProgressVisibilityRunnable(this, show));
    }

    final void loadComments() {
        // The token is used for the first request only and is cleared, so later loads use the
        // plain request.
        if (token != null) {
            ApiClient.getInstance().getCommentsWithToken(message.id, token);
            token = null;
        } else {
            ApiClient.getInstance().getComments(message.id);
        }
    }

    /**
     * Replaces the comment list with the messages parsed from the response and, while needsFetch
     * is set, replaces the current message with the response's parent.
     */
    void showPacket(Packet response) {
        ArrayList<Message> comments = MessageParser.parseMessages(response);

        Logger.logDebug("DEBUG",
                "Displaying Packet.  Message Count: " + comments.size());

        // Clear Adapter
        commentAdapter.clear();

        // Add Items
        for (int i = 0; i < comments.size(); i++) {
            commentAdapter.add(comments.get(i));
        }

        commentAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh started by onStateChanged.
        refreshLayout.finishRefresh();

        if (needsFetch) {
            Message m = MessageParser.parseParent(response);
            // A response without a parent stops event listening and shows an error, returning
            // before the empty-state view is updated.
            if (m == null || this.message == null) {
                stopListening();
                AppUtils.showToast(R.string.error_null_message, Toast.LENGTH_SHORT);
                return;
            }
            this.message = m;

            // Setup Header
            refreshPreview();

            // Cleared after the swap, so later responses update only the comment list.
            needsFetch = false;
        }

        // No Comments View
        if (comments.isEmpty()) {
            updateEmptyState(CommentMode.NO_COMMENTS);
        } else {
            updateEmptyState(CommentMode.COMMENTS);
        }
    }

    private void refreshPreview() {
        // Loads the preview for the message just parsed, whose first frame the placeholder did not
        // have.
        BitmapCache.getInstance().load(previewImage, message.firstFrame);

        LocalPostStore.getInstance().isOwnPost(message.id);
    }

    void shareMessage(String text) {
        // The current preview bitmap is watermarked and saved once; the argument 5 is passed
        // through to saveImage as is.
        if (shareImageFile == null) {
            this.shareImageFile = AppUtils.saveImage(
                    FaceRater.watermark(((BitmapDrawable) previewImage.getDrawable()).getBitmap()),
                    5);
        }

        Uri photoUri = Uri.fromFile(shareImageFile);

        // The MIME type is looked up from the "jpg" extension and the same text fills the text,
        // title and subject extras.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType(mimeType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_TITLE, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
    }

    private void createListener() {
        // One handler instance is kept so the object passed to unregister is the one that was
        // registered.
        this.dataListener = new PostEventHandler(this);
    }

    @Override
    public void onStateChanged(RefreshState state) {
        // Only the refreshing state triggers a comment reload; showPacket ends it with
        // finishRefresh.
        if (state == RefreshState.refreshing) {
            loadComments();
        }
    }

    final void showLoadingDialog() {
        // Create Loading Dialog
        dialog = new LocationOffDialog(this, false, null);
        dialog.setListener(new LocationSettingsOpener(this));
        dialog.show();
    }

    /**
     * On KitKat and later reads the location mode, where a missing setting leaves 0, equal to
     * LOCATION_MODE_OFF, so the result is false; earlier versions report enabled when the
     * allowed-providers list is not empty.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-init location once it is enabled
        if (requestCode == 3) {
            if (isLocationEnabled(this)) {
                dialog.dismiss();
                dialog = null;
                // Resetting the refreshing state lets location be set up again now that it is on.
                AppSettings.getInstance().resetRefreshing();
            }
        }
    }

}
