// Stand-in for Google Analytics v4 (not served).
package com.google.android.gms.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracker. Sends nothing: each hit, with the tracker's own fields added, is kept in hits.
 */
public class l
{
    final m i = new m(this);
    private final Map<String, String> a = new HashMap<String, String>();
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    l(String trackingId)
    {
        a.put("&tid", trackingId);
    }

    /**
     * Screen name ("&cd") for this and later hits.
     */
    public void a(String screenName)
    {
        a.put("&cd", screenName);
    }

    public void a(Map<String, String> hit)
    {
        Map<String, String> sent = new HashMap<String, String>(a);
        sent.putAll(hit);
        hits.add(sent);
    }
}
