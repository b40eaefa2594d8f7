// Stand-in for Google Analytics v4 (not served).
package com.google.android.gms.b;

import android.util.Log;

class q
{
    static void a(String message)
    {
        Log.w("GAV4", message);
    }
}
