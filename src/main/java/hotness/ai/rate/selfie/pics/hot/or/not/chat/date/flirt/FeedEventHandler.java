/*
 * Maps event flags to actions on the foreign feed screen. A karma change queues a text update on
 * the karma view. Categories, received messages and cached messages become fragment notifications
 * with codes 3, 4 and 5. Logon dialogs go to the settings singleton with the packet.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class FeedEventHandler implements EventListener {
    final ActivityViewForeignFeed owner;

    FeedEventHandler(ActivityViewForeignFeed owner) {
        this.owner = owner;
    }

    public boolean onEvent(long event, Packet packet) {
        if (event == EventFlags.FLAG_KARMA_CHANGED) {
            // post queues the updater on the karma view's UI thread instead of touching the view
            // here.
            this.owner.karmaText.post(new ForeignKarmaTextUpdater(this));
        } else if (event == EventFlags.FLAG_CATEGORIES_LOADED) {
            this.owner.notifyFragment(3);
        } else if (event == EventFlags.FLAG_MESSAGES_RECEIVED) {
            // The packet is passed on unchanged with action 4.
            this.owner.notifyFragment(4, packet);
        } else if (event == EventFlags.FLAG_CACHED_MESSAGES_LOADED) {
            this.owner.notifyFragment(5);
        } else if (event == EventFlags.FLAG_LOGON_DIALOG) {
            AppSettings.getInstance().handleLogonResponse(this.owner, packet);
        }
        // Returns false for every event, handled or not.
        return false;
    }

    public void onCancel() {
    }
}
