/*
 * Event bus callback owned by AppSettings that moves a location lookup to its next step. A found
 * location is saved on the owner and sent, with the uid and app version, in a session token
 * request. Either session token outcome clears the owner's refreshing flag. It returns false for
 * every event and does nothing on cancel.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

class LocationUpdateListener implements EventListener
{
    final AppSettings owner;

    LocationUpdateListener(AppSettings owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onEvent(long event, Packet packet)
    {
        if (event == EventFlags.FLAG_LOCATION_FOUND)
        {
            String latitude = packet.getString("latitude");
            String longitude = packet.getString("longitude");
            owner.setLocation(latitude, longitude); // Record the location.

            // The uid comes from the singleton rather than from owner; both are the same object,
            // since only the AppSettings constructor creates this listener.
            ApiClient.getInstance().requestSessionToken(AppSettings.getInstance().getUid(), latitude, longitude, owner.appVersion);
        }
        else if (event == EventFlags.FLAG_SESSION_TOKEN_RECEIVED)
        {
            // FLAG_SESSION_TOKEN_RECEIVED and FLAG_SESSION_TOKEN_FAILED both end a lookup, which lets refreshTokenIfStale start another.
            owner.refreshing = false;
        }
        else if (event == EventFlags.FLAG_SESSION_TOKEN_FAILED)
        {
            owner.refreshing = false;
        }
        return false;
    }

    @Override
    public void onCancel()
    {

    }
}
