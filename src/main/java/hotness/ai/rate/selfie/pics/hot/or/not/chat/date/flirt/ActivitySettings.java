/*
 * Shows a five-row settings list whose positions 0 to 4 map to fixed actions in onListItemClick:
 * choosing a colour, opening the user's own posts or replies in ActivityViewForeignFeed, toggling
 * the profanity filter, and opening the terms page in a browser. Colour and filter state live in
 * the AppSettings singleton, so after a change the adapter is only told to redraw. When the colour
 * screen returns RESULT_OK, resultChanged is set and the action bar is recoloured, and
 * onBackPressed then reports RESULT_OK to the caller. The event listener is created once in
 * onCreate and is registered with EventBus only between onResume and onPause.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

public class ActivitySettings extends ListActivity {
	ListView settingsList;
	SettingsAdapter adapter;
	EventListener eventListener;
	boolean subscribed;
	Packet lastPost;
	/**
	 * Set only by a RESULT_OK from the colour screen; onBackPressed reads it to decide whether to
	 * report a change.
	 */
	boolean resultChanged;
	int displayMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		loadLastPost();

		initList();
		resultChanged = false;
		displayMode = AppSettings.getInstance().getDisplayMode();
		createEventListener();
	}

	private void initList() {
		this.settingsList = getListView();
		// The order of these labels must match the case numbers in onListItemClick, so a row
		// reordered here must be reordered there too.
		String[] items = { "COLOR", "my selfies", "my comments","profanity filter","privacy / terms" };
		adapter = new SettingsAdapter(this, this, items);
		getListView().setAdapter(adapter);

		setupActionBar();
	}

	public void setupActionBar() {
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setCustomView(R.layout.actionbar_settings);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(AppSettings.getInstance().getColor()));
		getActionBar().getCustomView().findViewById(R.id.backButton)
				.setOnClickListener(new SettingsBackListener(this));
		// Tints the back arrow with camera_red on top of its own pixels, whatever colour the
		// action bar has.
		int color=getResources().getColor(R.color.camera_red);
		((ImageView)getActionBar().getCustomView().findViewById(R.id.backButton)).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	private void loadLastPost() {
		lastPost = AppSettings.getInstance().getLastPost();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions outside 0 to 4 match no case and do nothing.
		switch (position) {
		case 0:
			startActivityForResult(new Intent(this, ActivityChooseColor.class), 0);
			break;
		case 1:
			Analytics.getInstance().trackMyPostsViewed();
			// View my selfies
			Intent myPostsIntent = new Intent(this,
					ActivityViewForeignFeed.class);
			// The FeedType is passed as a Serializable extra, which ActivityViewForeignFeed reads
			// back with getSerializable("type").
			myPostsIntent.putExtra("type", FeedType.MyPosts);
			startActivity(myPostsIntent);
			break;
		case 2:
			Analytics.getInstance().trackMyRepliesViewed();
			// View my replies
			Intent myRepliesIntent = new Intent(this,
					ActivityViewForeignFeed.class);
			myRepliesIntent.putExtra("type", FeedType.MyReplies);
			startActivity(myRepliesIntent);
			break;
		case 3:
			// profanity filter
			toggleProfanityFilter();
			break;
		case 4:
			Analytics.getInstance().trackPrivacyViewed();
			// If no installed app can open the link, the exception is caught and the screen stays
			// as it is.
			try{
				Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.rating-app.example/tos"));
				startActivity(intent);
			}
			catch(ActivityNotFoundException e){
				
			}
			break;
		}
	}

	private void toggleProfanityFilter() {
		// Flips the stored flag and then reads it back, so the analytics call below reports the
		// new state rather than the old one.
		AppSettings.getInstance().setProfanityFilter(!AppSettings.getInstance().isProfanityFilter());
		adapter.notifyDataSetChanged();
		if(AppSettings.getInstance().isProfanityFilter()){
			Analytics.getInstance().trackProfanityFilterEnabled();
		}
		else Analytics.getInstance().trackProfanityFilterDisabled();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked because the colour screen is the only activity started
		// for a result here; any other result code leaves the screen unchanged.
		if (resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();
			resultChanged = true;
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(AppSettings.getInstance().getColor()));
		}
	}

	@Override
	public void onBackPressed() {
		if (resultChanged) {
			// Only a change made here is reported; with no colour change the caller gets the
			// default result.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("color", (byte) 0);
			setResult(RESULT_OK, resultIntent);
		}
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.getInstance().trackScreen("Settings");
		subscribeEvents();
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.getInstance().dispatch();
		unsubscribeEvents();
	}

	private void subscribeEvents() {
		// Ignore if already subscribed
		if (subscribed) {
			return;
		}

		subscribed = true;
		// Listens for the logon-dialog flag only; the byte is passed to EventBus as given.
		EventBus.getInstance().register(EventFlags.FLAG_LOGON_DIALOG,
				eventListener, (byte) 8);
	}

	private void unsubscribeEvents() {
		subscribed = false;
		EventBus.getInstance().unregister(eventListener);
	}

	private void createEventListener() {
		subscribed = false;
		eventListener = new SettingsEventListener(this);
	}

	/**
	 * Maps a score to a colour resource: 0 and 1 give vote_score_7, 2 gives vote_score_6, 3 gives
	 * vote_score_5, 4 gives vote_score_4, and any other value, such as 5 or -1, gives
	 * vote_score_3.
	 */
	final int voteColor(int score) {
		int scoreColor;
		switch (score) {
		case 2:
			scoreColor = getResources().getColor(R.color.vote_score_6);
			break;
		case 3:
			scoreColor = getResources().getColor(R.color.vote_score_5);
			break;
		case 4:
			scoreColor = getResources().getColor(R.color.vote_score_4);
			break;
		case 1:
		case 0:
			scoreColor = getResources().getColor(R.color.vote_score_7);
			break;
		default:
			scoreColor = getResources().getColor(R.color.vote_score_3);
		}
		return scoreColor;
	}
}
