/*
 * Null-tolerant equality: two nulls are equal; otherwise the result is a.equals(b).
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

public final class Equality {

    static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
