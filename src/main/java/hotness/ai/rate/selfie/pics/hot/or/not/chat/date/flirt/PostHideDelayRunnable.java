package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class PostHideDelayRunnable implements Runnable {
    final ActivityViewPost owner;

    PostHideDelayRunnable(ActivityViewPost owner) {
        this.owner = owner;
    }

    public void run() {
        // Waits five seconds, then hides the view on the UI thread.
        try {
            // Must be started off the UI thread, because this sleep blocks its caller for five
            // seconds.
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
        }
        this.owner.runOnUiThread(new PostHideViewRunnable(this));
    }
}
