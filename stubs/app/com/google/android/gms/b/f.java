// Stand-in for Google Analytics v4 (not served).
package com.google.android.gms.b;

/**
 * Screen view hit builder: "&t" is "appview".
 */
public class f extends i
{
    public f()
    {
        a("&t", "appview");
    }
}
