// Stand-in for Google Analytics v4 (not served).
package com.google.android.gms.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * State of the hit-sending thread. Sends nothing: g keeps the finished hits.
 */
class bl
{
    Context h;
    String e;
    final a g = new a();
    final List<String> d = new ArrayList<String>();

    /**
     * Advertising-id fields: none without Play services.
     */
    void d(Map<String, String> hit)
    {
    }

    /**
     * Sampled out: no sampling here.
     */
    boolean c(Map<String, String> hit)
    {
        return false;
    }

    /**
     * App fields: the package name as "&aid" unless the hit has one.
     */
    void e(Map<String, String> hit)
    {
        if (hit.get("&aid") == null) {
            hit.put("&aid", h.getPackageName());
        }
    }

    /**
     * URL scheme for the hit: "http:" only when "&useSecure" is false.
     */
    static String access$800(bl thread, Map<String, String> hit)
    {
        return "false".equals(hit.get("&useSecure")) ? "http:" : "https:";
    }

    static class a
    {
        final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

        void a(Map<String, String> params, long hitTime, String scheme, List<String> commands)
        {
            hits.add(params);
        }
    }
}
