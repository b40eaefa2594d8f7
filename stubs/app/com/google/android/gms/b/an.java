// Stand-in for Google Analytics v4 (not served).
package com.google.android.gms.b;

import java.util.UUID;

/**
 * Client id provider: one random id per process for "&cid".
 */
class an
{
    private static final an b = new an();
    private final String a = UUID.randomUUID().toString();

    static an a()
    {
        return b;
    }

    String a(String field)
    {
        return "&cid".equals(field) ? a : null;
    }
}
