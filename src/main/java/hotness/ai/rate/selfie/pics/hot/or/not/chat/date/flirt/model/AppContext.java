/*
 * Process-wide holder of the application Context, read elsewhere through getContext. Either setter
 * replaces the stored value, and setActivity keeps the activity's application context rather than
 * the activity itself. getContext returns null until one of them has run.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import android.content.Context;

/**
 * Static holder of the application context.
 */
public class AppContext {

    // keep a reference because sometimes we need a
    // applicationContext (for example for Locale, AssetManager,
    // Services...)
    private volatile static Context context;


    /**
     * Called when the application context is ready.
     */
    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Called by a screen that may open first; keeps its application context like init.
     */
    public static void setActivity(Context activity) {
        context = activity.getApplicationContext();
    }

    /**
     * Gets the current application context if it has be set.
     */
    public static Context getContext() {
        return context;
    }
}
