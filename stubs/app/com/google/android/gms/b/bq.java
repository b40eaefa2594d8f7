// Stand-in for Google Analytics v4 (not served).
package com.google.android.gms.b;

enum bq
{
    CONSTRUCT_EVENT
}
