// Stand-in for Google Analytics v4 (not served).
package com.google.android.gms.b;

import java.util.EnumSet;
import java.util.Set;

/**
 * Records which library features were used; recording can be switched off for a while.
 */
class bp
{
    private static final bp c = new bp();
    private final Set<bq> a = EnumSet.noneOf(bq.class);
    private boolean b;

    static bp a()
    {
        return c;
    }

    synchronized void a(bq usage)
    {
        if (!b) {
            a.add(usage);
        }
    }

    synchronized void a(boolean disable)
    {
        b = disable;
    }
}
