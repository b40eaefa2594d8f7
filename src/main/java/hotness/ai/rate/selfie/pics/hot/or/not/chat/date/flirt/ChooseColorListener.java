/*
 * Event listener for the colour-choosing activity. It passes logon responses to the shared
 * AppSettings handler and ignores every other event.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class ChooseColorListener implements EventListener {
    final ActivityChooseColor activity;

    ChooseColorListener(ActivityChooseColor activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEvent(long flags, final Packet response) {
        // Flags are compared with ==, so only an exact LOGON_RESPONSE value is handled. Any other
        // value falls through. The method returns false in every case.
        if (flags == EventFlags.LOGON_RESPONSE) {
            AppSettings.getInstance().handleLogonResponse(activity, response);
        }
        return false;
    }

    @Override
    public void onCancel() {
    }

}
