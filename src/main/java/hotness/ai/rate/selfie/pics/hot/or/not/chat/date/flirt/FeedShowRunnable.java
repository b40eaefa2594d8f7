package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class FeedShowRunnable implements Runnable {
    final ActivityViewForeignFeed owner;

    FeedShowRunnable(ActivityViewForeignFeed owner) {
        this.owner = owner;
    }

    public void run() {
        // Same call as the show tap, for use as a posted Runnable.
        this.owner.updateTabColors(true);
    }
}
