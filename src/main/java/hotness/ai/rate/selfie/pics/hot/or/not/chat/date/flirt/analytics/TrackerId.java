/*
 * Keys for GoogleTrackerBackend's per-id tracker cache, each built once.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics;

public enum TrackerId {
    APP_TRACKER,
    GLOBAL_TRACKER,
}
