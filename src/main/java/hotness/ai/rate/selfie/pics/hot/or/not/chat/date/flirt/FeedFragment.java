/*
 * Builds a grid of posts for one feed type and asks for them from the prefetch queue (Global) or
 * from ApiClient (own posts and replies). Result packets, new posts, vote updates and removals
 * come in through handleAction. Most changes are posted to a view as Runnables so the adapter is
 * changed on the UI thread, and those Runnables read and write this fragment's package-private
 * fields directly. A result that arrives before the view exists is kept in pendingMessage and
 * applied by onCreateView; otherwise onCreateView starts a forced load. Scrolling hides or shows
 * the action bar and bottom bar through FeedScrollListener.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.adapters.PostGridAdapter;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.listeners.FavoriteListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Placeable;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.PrefetchQueue;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.FeedPageFragment;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.HeaderGridView;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.RefreshLayout;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.RefreshState;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.StateListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

import java.util.ArrayList;

/**
 * Shows one FeedType's posts in a grid and reacts to numeric action codes from its host through
 * the two handleAction methods.
 */
public class FeedFragment extends Fragment implements FeedPageFragment, StateListener {
	/**
	 * Holds the grid's Message items; the Runnables and click listeners in this package add,
	 * remove and change items in it directly.
	 */
	PostGridAdapter adapter;
	FeedType feedType;
	HeaderGridView gridView;
	ProgressBar progressBar;
	TextView noPostsView;
	RefreshLayout refreshLayout;
	/**
	 * Time in milliseconds of the last load that got past loadFeed's throttle; 0 lets the first
	 * unforced load through.
	 */
	long lastLoadTime;
	/**
	 * Page number sent with MyPosts and MyReplies requests; onCreateView resets it to 0.
	 */
	int page;
	/**
	 * Last result packet from action 4, kept so a rebuilt view shows it at once instead of loading
	 * again.
	 */
	Packet pendingMessage;
	/**
	 * Time of the latest pull to refresh; LoadPostsRunnable holds back results until the refresh
	 * delay has passed since it.
	 */
	long lastRefreshTime;
	/**
	 * Position of the post last opened from the grid, or -1; vote updates and removals check this
	 * item before scanning the rest.
	 */
	int selectedIndex;
	/**
	 * Drives the favorite icon in the ForeignFeed action bar; when null or not valid, the icon is
	 * hidden.
	 */
	Placeable favoriteManager;
	/**
	 * The host's bottom bar, looked up in onAttach; it may be null, and every use checks for that.
	 */
	View bottomBar;
	boolean needsReload;// set when the location is not yet available on load
	/**
	 * When true, the next onResume clears it and runs a forced load; markForReload and action 4
	 * set it.
	 */
	boolean refreshOnResume = false;

	/**
	 * The no-argument constructor defaults to the Global feed. The system uses it to recreate a
	 * fragment and then hands back the arguments, whose feed type onAttach takes.
	 */
	public FeedFragment() {
		this(FeedType.Global);
		refreshOnResume = false;
	}

	/**
	 * The type goes into the arguments as well as the field; the arguments are what onAttach reads
	 * after the system recreates the fragment.
	 */
	public FeedFragment(FeedType feedType) {
		this.feedType = feedType;
		refreshOnResume = false;
		Bundle arguments = new Bundle();
		arguments.putSerializable("feedType", feedType);
		setArguments(arguments);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overwrites whatever the constructor stored, so the arguments decide the feed type.
		feedType = (FeedType) getArguments().getSerializable("feedType");
		// Looked up before onCreateView so that its height can pad the grid.
		bottomBar = activity.findViewById(R.id.bottomBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);

		gridView = (HeaderGridView) view.findViewById(R.id.pull_refresh_list);
		gridView.setOnScrollListener(new FeedScrollListener(this));
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
		refreshLayout.setAllowGif(false);
		// Bottom padding equal to the bar's height keeps the last row out from under the bar;
		// getHeight returns 0 while the bar is not yet laid out.
		if (bottomBar != null)
			gridView.setPadding(gridView.getPaddingLeft(),
					gridView.getPaddingTop(), gridView.getPaddingRight(),
					bottomBar.getHeight());

		// A new view has no opened post, so the selected-item checks are skipped until a post is
		// tapped.
		selectedIndex = -1;
		needsReload = false;
		prepareListState();

		// Paging and the load throttle start fresh with each new view.
		page = 0;
		lastLoadTime = 0;

		// Pull-to-refresh state changes come back to onStateChanged, which reloads.
		refreshLayout.setStateListener(this);

		// Starts empty; LoadPostsRunnable fills it when a result arrives.
		adapter = new PostGridAdapter(getActivity(),
				new ArrayList<Message>(), new PostClickListener(this), 2);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ItemClickListener(this));

		progressBar = (ProgressBar) view.findViewById(R.id.homeProgressBar);
		noPostsView = (TextView) view.findViewById(R.id.noPosts);
		noPostsView.setText(getNoPostsResId());

		// A stored result is applied without forceReset, so an empty one does not request karma.
		if (pendingMessage != null) {
			setResult(pendingMessage);
		} else {
			loadFeed(true);
		}

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends any refresh animation still running when the page leaves the screen.
		refreshLayout.finishRefresh();
	}

	/**
	 * MyPosts and MyReplies get their own empty-feed text; Global and ForeignFeed keep the
	 * default.
	 */
	private int getNoPostsResId() {
		int resId = R.string.no_posts;

		switch (feedType) {
		case MyPosts:
			resId = R.string.no_posts_self;
			break;

		case MyReplies:
			resId = R.string.no_replies;
			break;
		}

		return resId;
	}

	private void prepareListState() {
	}

	/**
	 * All three views are hidden first, so exactly the set for the state stays visible: POST shows
	 * the grid, NO_POST shows the grid with the empty text, and LOADING shows only the progress
	 * bar.
	 */
	void showState(ViewState viewState) {
		gridView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		noPostsView.setVisibility(View.GONE);

		switch (viewState) {
		case POST:
			gridView.setVisibility(View.VISIBLE);
			break;
		case NO_POST:
			gridView.setVisibility(View.VISIBLE);
			noPostsView.setVisibility(View.VISIBLE);
			break;

		default:
			progressBar.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The action bar is shared by the host's pages, so each resume sets it up again for this
		// feed type.
		applyActionBar();
		if (feedType == FeedType.Global) {
			// Copies the current coordinates into the initial location, which MyPosts and
			// MyReplies requests later send.
			storeInitialLocation();
		}

		if (refreshOnResume) {
			// Cleared before loading, so one request to reload leads to a single load.
			refreshOnResume = false;
			loadFeed(true);
		}

		trackScreenView();
	}

	/**
	 * Defers a forced load to the next onResume; action 16 calls this too.
	 */
	public void markForReload() {
		refreshOnResume = true;
	}

	private void trackScreenView() {

		if (feedType == FeedType.Global) {
			Analytics.getInstance().trackScreen("My Feed");
		} else if (feedType == FeedType.MyPosts) {
			Analytics.getInstance().trackScreen("My Posts");
		} else if (feedType == FeedType.MyReplies) {
			Analytics.getInstance().trackScreen("My Comments");
		} else if (feedType == FeedType.ForeignFeed) {
			Analytics.getInstance().trackScreen("Foreign Feed");
		}
	}

	private void storeInitialLocation() {
		AppSettings.getInstance().setInitialLocation(
				AppSettings.getInstance().getLatitude(),
				AppSettings.getInstance().getLongitude(), "");
	}

	/**
	 * MyPosts and MyReplies share the same bar setup.
	 */
	private void applyActionBar() {
		if (feedType == FeedType.Global) {
			setGlobalActionBar();
		} else if (feedType == FeedType.MyPosts) {
			setMyActionBar();
		} else if (feedType == FeedType.MyReplies) {
			setMyActionBar();
		} else if (feedType == FeedType.ForeignFeed) {
			setForeignActionBar();
		}
	}

	/**
	 * Shows the settings icon wired to open settings, and the karma text; the three text labels
	 * are hidden.
	 */
	private void setGlobalActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		ImageView settings = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.settings);
		settings.setImageResource(R.drawable.settings);
		settings.setVisibility(View.VISIBLE);
		settings.setOnClickListener(new SettingsClickListener(this));

		((TextView) actionBar.getCustomView().findViewById(R.id.karma))
				.setVisibility(View.VISIBLE);
		((TextView) actionBar.getCustomView().findViewById(R.id.abLeftText))
				.setVisibility(View.GONE);
		((TextView) actionBar.getCustomView().findViewById(R.id.abRightText))
				.setVisibility(View.GONE);
		((TextView) actionBar.getCustomView().findViewById(R.id.abCenterText))
				.setVisibility(View.GONE);
	}

	/**
	 * Hides settings, back button, karma and all three text labels.
	 */
	private void setMyActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		ImageView settings = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.settings);
		settings.setVisibility(View.GONE);

		((ImageView) actionBar.getCustomView().findViewById(R.id.backButton))
				.setVisibility(View.GONE);
		((TextView) actionBar.getCustomView().findViewById(R.id.karma))
				.setVisibility(View.GONE);
		((TextView) actionBar.getCustomView().findViewById(R.id.abLeftText))
				.setVisibility(View.GONE);
		((TextView) actionBar.getCustomView().findViewById(R.id.abRightText))
				.setVisibility(View.GONE);
		((TextView) actionBar.getCustomView().findViewById(R.id.abCenterText))
				.setVisibility(View.GONE);
	}

	/**
	 * Reuses the settings ImageView as the favorite toggle, showing the icon for the current
	 * flagged state.
	 */
	private void setForeignActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		ImageView favorite = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.settings);
		if (favoriteManager != null && favoriteManager.isValid()) {
			if (favoriteManager.isFlagged()) {
				favorite.setImageResource(R.drawable.favorite);
			} else {
				favorite.setImageResource(R.drawable.not_favorite);
			}
			favorite.setVisibility(View.VISIBLE);
			// The listener is given the flagged state as read while the bar is being set up.
			favorite.setOnClickListener(new FavoriteListener(
					favoriteManager, favoriteManager.isFlagged()));
		} else {
			favorite.setVisibility(View.GONE);
		}

		((TextView) actionBar.getCustomView().findViewById(R.id.karma))
				.setVisibility(View.VISIBLE);
		((TextView) actionBar.getCustomView().findViewById(R.id.abLeftText))
				.setVisibility(View.GONE);
		((TextView) actionBar.getCustomView().findViewById(R.id.abRightText))
				.setVisibility(View.GONE);
		((TextView) actionBar.getCustomView().findViewById(R.id.abCenterText))
				.setVisibility(View.GONE);
	}

	/**
	 * Codes not listed fall through to 0; codes 2, 8 and 17 answer with a value, and the others
	 * act and return 0.
	 */
	@Override
	public int handleAction(int action) {
		if (action == 2) {
			// 0 for the user's own posts and replies, 1 otherwise
			return feedType == FeedType.MyReplies
					|| feedType == FeedType.MyPosts ? 0 : 1;
		} else if (action == 1) {
			// Codes 1 and 0 store gender values 1 and 2 in the settings and then force a reload.
			AppSettings.getInstance().setGender(1);
			loadFeed(true);
		} else if (action == 0) {
			AppSettings.getInstance().setGender(2);
			loadFeed(true);
		} else if (action == 5 && progressBar != null) {
			// Posting to a view runs the state change on the UI thread. A feed whose view is not
			// built yet, as under the splash, has nothing to redraw.
			progressBar.post(new ShowPostsRunnable(this));

		} else if (action == 6) {
			// Code 6 redraws the grid and swaps in the progress drawable that AppUtils chooses.
			adapter.notifyDataSetChanged();
			gridView.postInvalidate();

			prepareListState();
			progressBar.setIndeterminateDrawable(this.getResources()
					.getDrawable(AppUtils.getLoadingDrawableId()));
		} else if (action == 8) {
			// Code 8 gives 1 only for MyPosts and MyReplies; other feeds fall through to 0.
			if ((feedType == FeedType.MyPosts || feedType == FeedType.MyReplies)) {
				return 1;
			}
		} else if (action == 12) {

			// Code 12 repeats a load that ran without a location; it does nothing unless loadFeed
			// set needsReload.
			if (needsReload) {
				needsReload = false;
				loadFeed(true);
			}

		} else if (action == 15) {

			// Code 15 scrolls to the top; gridView is null until the view is built.
			if (gridView != null) {
				gridView.smoothScrollToPosition(0);
			}

		} else if (action == 16) {

			markForReload();

		} else if (action == 17) {
			// Code 17 gives 1 for every feed type.
			return 1;
		}

		return 0;
	}

	/**
	 * Packet codes: 4 applies a result, 9 inserts a post, 13 updates a vote and 14 removes a post;
	 * everything else returns 0.
	 */
	@Override
	public int handleAction(int action, Packet packet) {
		if (action == 4) {
			// Stored for a rebuilt view. refreshOnResume also forces a fresh load at the next
			// resume.
			pendingMessage = packet;
			refreshOnResume = true;
			if (gridView != null) {
				// With a view, the result is applied with forceReset set; without one, it is only
				// stored.
				gridView.post(new SetResultRunnable(this, packet));
			}
			return 1;
		} else if (action == 9) {
			// The packet is parsed on the caller's thread; only the insertion runs on the UI
			// thread.
			Message post = Message.parse(packet);
			gridView.post(new InsertPostRunnable(this, post));

		} else if (action == 13) {
			try {
				// Any exception while reading the fields is printed, and the update is dropped.
				final int messageId = packet.getInt("messageId");
				final int vote = packet.getInt("vote");
				final String hotScore = packet.getString("hotScore");
				gridView.post(new UpdateVoteRunnable(this, messageId, vote,
						hotScore));

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action == 14) {
			try {
				int messageId = packet.getInt("messageId");

				// The last opened post is checked first, and the scan below covers every other
				// position; each path removes the first match and returns.
				if (selectedIndex > -1) {
					Message item = adapter.getItem(selectedIndex);
					if (item.id == messageId) {
						adapter.remove(item);
						adapter.notifyDataSetChanged();
						return 0;
					}
				}

				for (int i = 0; i < adapter.getCount(); i++) {
					Message item = adapter.getItem(i);
					if (item.id == messageId) {
						adapter.remove(item);
						adapter.notifyDataSetChanged();
						return 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Applies a stored result without forceReset.
	 */
	private void setResult(Packet packet) {
		postResult(packet, false);
	}

	void postResult(Packet packet, boolean forceReset) {
		// Posted to refreshLayout, the same view LoadPostsRunnable reposts itself to while it
		// waits out the refresh delay.
		refreshLayout.post(new LoadPostsRunnable(this, packet, forceReset));
	}

	/**
	 * Runs when forced, or when more than 5000 ms have passed since the last accepted load; for
	 * example, an unforced call 3000 ms after one is ignored.
	 */
	public void loadFeed(boolean forceReload) {
		if (forceReload || System.currentTimeMillis() - lastLoadTime > 5000) {
			lastLoadTime = System.currentTimeMillis();

			// A missing coordinate does not stop the request; it only sets needsReload so that
			// code 12 repeats the load.
			if (AppSettings.getInstance().getLatitude() == null
					|| AppSettings.getInstance().getLongitude() == null) {
				needsReload = true;
			}

			if (feedType == FeedType.Global) {
				// MyPosts and MyReplies send the initial location and the current page, and differ
				// only in the last argument, 1 or 2.
				PrefetchQueue.getInstance().refresh();
			} else if (feedType == FeedType.MyPosts) {
				ApiClient.getInstance().getMessages(
						AppSettings.getInstance().getInitialLatitude(),
						AppSettings.getInstance().getInitialLongitude(), page,
						1);
			} else if (feedType == FeedType.MyReplies) {
				ApiClient.getInstance().getMessages(
						AppSettings.getInstance().getInitialLatitude(),
						AppSettings.getInstance().getInitialLongitude(), page,
						2);
			} else if (feedType == FeedType.ForeignFeed) {

			}
		}
	}

	/**
	 * The visibility check keeps the slide animation from replaying on each scroll callback; the
	 * grid's bottom padding drops to 0 to fill the freed space.
	 */
	final void hideActionBar() {
		getActivity().getActionBar().hide();

		if (bottomBar != null && bottomBar.getVisibility() != View.GONE) {
			bottomBar.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_down));
			bottomBar.setVisibility(View.GONE);
			gridView.setPadding(gridView.getPaddingLeft(),
					gridView.getPaddingTop(), gridView.getPaddingRight(), 0);
		}
	}

	/**
	 * Reverse of hideActionBar; the padding goes back to the bar's height.
	 */
	final void showActionBar() {
		getActivity().getActionBar().show();

		if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE) {
			bottomBar.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_up));
			bottomBar.setVisibility(View.VISIBLE);
			gridView.setPadding(gridView.getPaddingLeft(),
					gridView.getPaddingTop(), gridView.getPaddingRight(),
					bottomBar.getHeight());
		}
	}

	@Override
	public void onStateChanged(RefreshState state) {
		// Only the refreshing state acts. The time is stored before the load, so that
		// LoadPostsRunnable measures its delay from the pull.
		if (state == RefreshState.refreshing) {
			lastRefreshTime = System.currentTimeMillis();
			loadFeed(true);
		}
	}

}
