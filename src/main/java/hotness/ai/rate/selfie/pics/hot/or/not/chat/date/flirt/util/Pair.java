/*
 * Immutable holder for two objects with value equality. The hash uses the same fields as equals,
 * so equal pairs hash alike.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

public class Pair {
	private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() { return first; }

    public final Object getSecond() { return second; }

    /**
     * Delegates to Equality, so null members compare equal to null.
     */
    public boolean equals(Object o) {
        return o == this || o instanceof Pair && Equality.equal(first, ((Pair) o).first) && Equality.equal(second, ((Pair) o).second);
    }

    public int hashCode() {
        return ((first != null ? first.hashCode() : 0) + 395) * 79 + (second != null ? second.hashCode() : 0);
    }

    /**
     * Prints as "(first, second)", for example "(3, 0.5)".
     */
    public String toString() {
        return String.format("(%s, %s)", first, second);
    }
}
