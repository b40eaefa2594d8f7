/*
 * Contract that Analytics forwards to: dispatch, screen names and events.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics;

public interface TrackerBackend {

    void dispatch();
    void setScreenName(String name);
    void sendEvent(String category, String action, String label, long value);
}
