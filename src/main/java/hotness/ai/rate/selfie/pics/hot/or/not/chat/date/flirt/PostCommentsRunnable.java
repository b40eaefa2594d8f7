/*
 * Carries one comments packet to showPacket on the post screen. PostEventHandler queues it with
 * runOnUiThread only after the packet id matches the shown message.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Logger;

class PostCommentsRunnable implements Runnable {
    final PostEventHandler owner;
    private final Packet message;

    PostCommentsRunnable(PostEventHandler owner, Packet packet) {
        this.owner = owner;
        // The packet is kept as given for the later UI-thread run.
        this.message = packet;
    }

    public void run() {
        Logger.logDebug("DEBUG", "Started Running");
        this.owner.owner.showPacket(this.message);
    }
}
