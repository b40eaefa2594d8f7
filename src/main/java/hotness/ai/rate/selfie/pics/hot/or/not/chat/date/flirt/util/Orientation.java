/*
 * Device orientation categories returned by OrientationSensor; UNKNOWN is only named there, never
 * computed.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

public enum Orientation {
    UPRIGHT,
    UP_SIDE_DOWN,
    LEFT,
    RIGHT,
    UNKNOWN
}
