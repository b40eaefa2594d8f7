/*
 * UI-thread check queued by PostPollRunnable; it calls refreshMessage(true) only while the message
 * exists and still has id 0.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class PostPollCheckRunnable implements Runnable {
    final PostPollRunnable owner;

    PostPollCheckRunnable(PostPollRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        if (this.owner.owner.message != null && this.owner.owner.message.id == 0) {
            this.owner.owner.refreshMessage(true);
        }
    }
}
