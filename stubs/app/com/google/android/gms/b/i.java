// Stand-in for Google Analytics v4 (not served).
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Hit builder: collects a hit's fields ("&"-prefixed parameter names) and builds the map.
 */
public class i
{
    private static final String[][] CAMPAIGN = {
        {"utm_campaign", "&cn"}, {"utm_source", "&cs"}, {"utm_medium", "&cm"},
        {"utm_term", "&ck"}, {"utm_content", "&cc"}, {"utm_id", "&ci"},
        {"gclid", "&gclid"}, {"dclid", "&dclid"}};

    private final Map<String, String> b = new HashMap<String, String>();

    public final void a(String field, String value)
    {
        b.put(field, value);
    }

    public Map<String, String> a()
    {
        return new HashMap<String, String>(b);
    }

    /**
     * Sets the campaign fields from the utm_* and click-id parameters of a URL or query string.
     */
    public i d(String url)
    {
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            for (String[] names : CAMPAIGN) {
                if (kv.length == 2 && names[0].equals(kv[0])) {
                    a(names[1], kv[1]);
                }
            }
        }
        return this;
    }
}
