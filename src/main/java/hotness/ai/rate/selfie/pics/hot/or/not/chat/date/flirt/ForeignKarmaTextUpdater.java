/*
 * Writes the stored karma into the foreign feed screen's karma label, reaching that screen through
 * the event handler's owner field. It changes a view, so it must run on the UI thread.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class ForeignKarmaTextUpdater implements Runnable {
    final FeedEventHandler owner;

    ForeignKarmaTextUpdater(FeedEventHandler owner) {
        this.owner = owner;
    }

    /**
     * Karma is read when this runs, not when it is posted, so the newest value is shown.
     */
    public void run() {
        this.owner.owner.karmaText.setText(String.valueOf(AppSettings.getInstance().getKarma()));
    }
}
