/*
 * Event listener for the location-search activity. It passes logon responses to the shared
 * AppSettings handler and ignores every other event.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class LocationSearchEventListener implements EventListener {
    final ActivityLocationSearch activity;

    LocationSearchEventListener(ActivityLocationSearch activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEvent(long flags, final Packet response) {
        // Only an exact LOGON_RESPONSE flag value is handled. The method returns false whatever
        // the flag.
        if (flags == EventFlags.LOGON_RESPONSE) {
            AppSettings.getInstance().handleLogonResponse(activity, response);
        }
        return false;
    }

	@Override
	public void onCancel() {
	}

}
