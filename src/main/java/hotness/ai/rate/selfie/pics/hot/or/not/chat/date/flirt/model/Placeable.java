/*
 * Read-only view of a named, flaggable location with string coordinates.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

public interface Placeable {
    boolean isValid();
    boolean isFlagged();
    String getName();
    String getLatitude();
    String getLongitude();
}
