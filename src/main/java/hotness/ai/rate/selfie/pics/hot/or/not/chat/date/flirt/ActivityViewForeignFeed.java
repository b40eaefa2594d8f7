/*
 * Shows one feed, either the user's posts or their replies, chosen by the FeedType passed in the
 * "type" extra, inside a single fragment slot under a custom action bar. onCreate builds the
 * action bar first, because showFragment later sets the visibility of its women/men tab strip, and
 * then installs the only fragment. Tab taps and EventBus events reach the fragment through
 * notifyFragment, which forwards to FeedPageFragment.handleAction on the fragment at currentIndex.
 * The listener is registered for five event flags from onResume until onPause, and analytics are
 * dispatched on pause.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.FeedPageFragment;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

public class ActivityViewForeignFeed extends Activity {
	TextView topFeedText;
	RelativeLayout actionBarContainer;
	TextView newFeedText;
	/**
	 * Holds one fragment, created in initFragments; currentIndex selects from it.
	 */
	Fragment[] fragments;
	/**
	 * Stays -1 until showFragment runs. Both notifyFragment methods index fragments with it, so
	 * they must not be called before initFragments.
	 */
	int currentIndex = -1;
	EventListener eventListener;
	boolean subscribed;
	View newTopView;
	ImageView settingsButton;
	TextView karmaText;
	FeedType feedType;
	View actionBarFooter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, so the action bar floats over the content instead of
		// pushing it down.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_viewforeignfeed);
		if (getIntent().hasExtra("type")) {
			feedType = (FeedType) getIntent().getExtras().getSerializable(
					"type");
		} else {
			AppUtils.showToast("Unable to view feed",
					Toast.LENGTH_SHORT);
			finish();
		}

		subscribed = false;

		// The listener must exist before onResume registers it, and setupActionBar must run before
		// initFragments, since showFragment uses newTopView.
		createEventListener();
		setupActionBar();

		initFragments();
	}

	@Override
	protected void onResume() {
		super.onResume();
		subscribeEvents();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unsubscribeEvents();
		Analytics.getInstance().dispatch();
	}

	private void subscribeEvents() {
		// Keeps a repeated onResume without an onPause between from registering the same listener
		// twice.
		if (subscribed) {
			return;
		}

		subscribed = true;
		// The flags are ORed into one mask, so this single registration covers logon, cached and
		// received messages, categories and karma changes.
		EventBus.getInstance().register(
				EventFlags.FLAG_LOGON_DIALOG | EventFlags.FLAG_CACHED_MESSAGES_LOADED
						| EventFlags.FLAG_CATEGORIES_LOADED | EventFlags.FLAG_MESSAGES_RECEIVED
						| EventFlags.FLAG_KARMA_CHANGED, eventListener,
				(byte) 5);
	}

	private void unsubscribeEvents() {
		// Cleared before unregistering so that the next onResume registers again.
		subscribed = false;
		EventBus.getInstance().unregister(eventListener);
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_main);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(AppSettings
				.getInstance().getColor()));

		actionBarContainer = (RelativeLayout) actionBar.getCustomView()
				.findViewById(R.id.actionBarContainer);
		// The container and footer get the same stored colour as the bar, so the custom view
		// matches its background.
		actionBarContainer.setBackgroundColor(AppSettings.getInstance().getColor());
		
		 actionBarFooter=actionBar.getCustomView().findViewById(R.id.actionbarFoorter);
		 actionBarFooter.setBackgroundColor(AppSettings.getInstance().getColor());

		karmaText = (TextView) actionBar.getCustomView().findViewById(
				R.id.karma);
		karmaText.setTextColor(getResources().getColor(R.color.white));
		settingsButton = (ImageView) actionBar.getCustomView().findViewById(
				R.id.settings);
		// This screen hides the settings button that the shared actionbar_main layout contains.
		settingsButton.setVisibility(View.GONE);
		newTopView = actionBar.getCustomView().findViewById(R.id.newTop);
		newFeedText = (TextView) actionBar.getCustomView().findViewById(
				R.id.newFeed);
		topFeedText = (TextView) actionBar.getCustomView().findViewById(
				R.id.topFeed);

		actionBar.getCustomView().findViewById(R.id.newFeedClick)
				.setOnClickListener(new ForeignFemaleFeedClickListener(this));
		actionBar.getCustomView().findViewById(R.id.topFeedClick)
				.setOnClickListener(new ForeignMaleFeedClickListener(this));

		// Posting defers the runnable until after onCreate has returned, and by then initFragments
		// has set currentIndex, which notifyFragment needs.
		newTopView.post(new ForeignFemaleFeedRunnable(this));

	}

	/**
	 * With female true, the newFeed (women) tab is highlighted and the fragment gets action 0. With
	 * female false, the topFeed (men) tab is highlighted and it gets action 1. Text stays white
	 * either way.
	 */
	void updateTabColors(boolean female) {
		int newFeedColor;
		int topFeedColor;
		// Both tabs share the two accent_male shades; only which tab gets the active one changes.
		if (!female) {
			newFeedColor = getResources().getColor(
					R.color.accent_male_inactive);
			topFeedColor = getResources().getColor(R.color.accent_male_active);
		} else {
			newFeedColor = getResources()
					.getColor(R.color.accent_male_active);
			topFeedColor = getResources().getColor(
					R.color.accent_male_inactive);
		}
		newFeedText.setTextColor(getResources().getColor(R.color.white));
		topFeedText.setTextColor(getResources().getColor(R.color.white));
		// SRC_ATOP tints only the drawn pixels of each tab background, keeping its shape.
		newFeedText.getBackground().setColorFilter(newFeedColor,
				PorterDuff.Mode.SRC_ATOP);
		topFeedText.getBackground().setColorFilter(topFeedColor,
				PorterDuff.Mode.SRC_ATOP);
		notifyFragment(female ? 0 : 1);
	}

	void notifyFragment(int action) {
		((FeedPageFragment) fragments[this.currentIndex]).handleAction(action);
	}

	final void notifyFragment(int action, Packet packet) {
		((FeedPageFragment) fragments[this.currentIndex]).handleAction(action,
				packet);
	}

	private void initFragments() {
		// Index 0 is the only slot, so showFragment(0) is the only valid call.
		fragments = new Fragment[1];
		fragments[0] = new FeedFragment(feedType);
		showFragment(0);
	}

	private void showFragment(int index) {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, fragments[index]);
		fragmentTransaction.commit();
		// Set right after commit so the handleAction(2) query below, and later notifyFragment
		// calls, reach this fragment.
		this.currentIndex = index;

		// handleAction(2) is used here for its return value. Any non-zero result shows the
		// women/men tab strip, and zero hides it.
		boolean showTabs = ((FeedPageFragment) fragments[this.currentIndex])
				.handleAction(2) != 0;
		newTopView.setVisibility((showTabs) ? View.VISIBLE
				: View.GONE);

	}

	private void createEventListener() {
		eventListener = new FeedEventHandler(this);
	}
}
