// Stand-in for Google Analytics v4 (not served).
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

class bv
{
    /**
     * Wire parameters of a hit: its "&"-prefixed fields without the "&".
     */
    static Map<String, String> a(Map<String, String> hit)
    {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, String> field : hit.entrySet()) {
            if (field.getKey().startsWith("&") && field.getValue() != null) {
                params.put(field.getKey().substring(1), field.getValue());
            }
        }
        return params;
    }
}
