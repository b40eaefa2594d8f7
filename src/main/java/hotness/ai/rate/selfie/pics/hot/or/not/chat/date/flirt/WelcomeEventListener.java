/*
 * Routes event bus notifications to the welcome activity by comparing eventFlag with each known
 * flag in turn. UI changes are posted to the UI thread, fragment notices go through
 * notifyFragment, and a vote result is repacked for the current feed fragment. Flags that match
 * none of the branches are ignored. onEvent returns false for every flag, matched or not.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.FeedPageFragment;

class WelcomeEventListener implements EventListener
{
	final ActivityWelcome welcome;
	
	WelcomeEventListener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public boolean onEvent(long eventFlag, Packet pkt)
	{
		if(eventFlag == EventFlags.FLAG_KARMA_CHANGED)
		{
			// karmaText.post runs the text update on the UI thread.
			welcome.karmaText.post(new KarmaTextUpdater(this));
		}
		else if(eventFlag == EventFlags.FLAG_CATEGORIES_LOADED)
		{
			welcome.notifyFragment(3);
		}
		else if(eventFlag == EventFlags.FLAG_MESSAGES_RECEIVED)
		{
			welcome.notifyFragment(4, pkt);
		}
		else if(eventFlag == EventFlags.FLAG_CACHED_MESSAGES_LOADED)
		{
			// When fragment 3 is showing, the feed fragment at index 0 also receives action 5
			// directly; otherwise only notifyFragment(5) runs.
			if(welcome.currentFragment == welcome.fragments[3]) { welcome.notifyFragment(5); ((FeedPageFragment)welcome.fragments[0]).handleAction(5); }
			else { welcome.notifyFragment(5); }
		}
		else if(eventFlag == EventFlags.FLAG_LOCATION_UNAVAILABLE)
		{
			welcome.karmaText.post(new WelcomeLoadingDialogRunnable(this));
		}
		else if(eventFlag == EventFlags.FLAG_SESSION_TOKEN_RECEIVED)
		{
			welcome.notifyFragment(12);
		}
		else if(eventFlag == EventFlags.FLAG_LOGON_DIALOG)
		{
			AppSettings.getInstance().handleLogonResponse(welcome, pkt);
		}
		else if(eventFlag == EventFlags.FLAG_VOTE_SUCCEEDED)
		{
			// Any exception in this block is swallowed and nothing is forwarded, for example a
			// ClassCastException when the current fragment is not a FeedPageFragment.
			try
			{
				int msgId = -1;
				if(pkt.has("id")) { msgId = pkt.getInt("id"); }
				
				String score = null;
				if(pkt.has("hotScore")) { score = pkt.getString("hotScore"); }
				
				// -1 and null mark a missing field, so the vote is forwarded only when both are
				// present; for example, id 42 with hotScore "7" becomes messageId 42, hotScore "7"
				// and the vote value.
				if(msgId > -1 && score != null)
				{
					Packet toForward = new Packet();
					toForward.putInt("messageId", msgId);
					toForward.putString("hotScore", score);
					toForward.putInt("vote", pkt.getInt("vote"));
					((FeedPageFragment)welcome.currentFragment).handleAction(13, toForward);
				}
			}
			catch(Exception e) { /* intentionally empty */ }
		}
		else if(eventFlag == EventFlags.FLAG_SPLASH_DELAY_ELAPSED)
		{
			welcome.runOnUiThread(new ShareOfferRunnable(this));
		}
		return false;
	}

	@Override
	public void onCancel()
	{
		//intentionally empty
	}
}
