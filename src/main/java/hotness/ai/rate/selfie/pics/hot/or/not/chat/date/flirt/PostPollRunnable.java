/*
 * Background loop that waits for the shown message to get an id, queuing PostPollCheckRunnable on
 * the UI thread after each sleep.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class PostPollRunnable implements Runnable {
    final ActivityViewPost owner;

    PostPollRunnable(ActivityViewPost owner) {
        this.owner = owner;
    }

    public void run() {
        // Retries with a growing delay until the message has been given an id.
        int i = 1;
        // Sleeps last 5, 10 and 15 seconds for i = 1, 2, 3, so there are at most three checks over
        // 30 seconds.
        while (i < 4) {
            try {
                Thread.sleep(i * 5000);
            } catch (InterruptedException e) {
            }
            this.owner.runOnUiThread(new PostPollCheckRunnable(this));
            // The id is read here right after queuing, so the queued check may not have run yet; a
            // null message keeps the loop going.
            if (this.owner.message == null || this.owner.message.id == 0) {
                i++;
            } else {
                return;
            }
        }
    }
}
