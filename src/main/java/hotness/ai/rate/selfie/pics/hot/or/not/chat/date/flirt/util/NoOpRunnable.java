/*
 * Does nothing when run; LocationFinder posts it as its 25-second callback.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

class NoOpRunnable implements Runnable {

    public void run() {
    }
}
