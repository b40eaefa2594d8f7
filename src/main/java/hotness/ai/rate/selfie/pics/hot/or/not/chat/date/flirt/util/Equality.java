package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

public final class Equality {

    /**
     * Two nulls count as equal, while a null and a non-null never do.
     */
    static boolean equal(Object object, Object object2) {
        return object == object2 || (object != null && object.equals(object2));
    }
}
