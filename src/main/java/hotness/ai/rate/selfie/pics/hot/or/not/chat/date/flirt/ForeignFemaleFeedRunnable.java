/*
 * Selects the female tab of the foreign feed screen each time it runs, on whatever thread runs it.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class ForeignFemaleFeedRunnable implements Runnable {
    final ActivityViewForeignFeed owner;

    ForeignFemaleFeedRunnable(ActivityViewForeignFeed owner) {
        this.owner = owner;
    }

    public void run() {
        // Same call as the female tab tap, for use as a posted Runnable.
        this.owner.updateTabColors(true);
    }
}
