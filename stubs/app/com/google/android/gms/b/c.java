// Stand-in for Google Analytics v4 (not served).
package com.google.android.gms.b;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The analytics singleton: makes trackers.
 */
public class c
{
    private static c d;
    private final Context b;
    private final Set<m> f = new HashSet<m>();

    private c(Context context)
    {
        b = context;
    }

    public static synchronized c a(Context context)
    {
        if (d == null) {
            d = new c(context.getApplicationContext());
        }
        return d;
    }

    /**
     * The instance, or null before a(Context).
     */
    static synchronized c a()
    {
        return d;
    }

    public l a(String trackingId)
    {
        return new l(trackingId);
    }

    /**
     * Tracker for the ga_trackingId string of an XML tracker config.
     */
    public l a(int configResId)
    {
        String trackingId = null;
        try {
            XmlResourceParser parser = b.getResources().getXml(configResId);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only ga_trackingId is read; Google Analytics also applies other entries of such
                // a config, such as ga_sampleFrequency and ga_autoActivityTracking, which this
                // stub ignores.
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            q.a("Error reading tracker config: " + e);
        }
        return a(trackingId);
    }

    /**
     * Dispatch: nothing to do, the trackers keep their hits.
     */
    public void e()
    {
    }

    /**
     * Starts automatic activity tracking for a tracker.
     */
    void a(m activityTracker)
    {
        f.add(activityTracker);
    }

    void b(m activityTracker)
    {
        f.remove(activityTracker);
    }

    /**
     * App-level opt-out: never set here.
     */
    boolean c()
    {
        return false;
    }
}
