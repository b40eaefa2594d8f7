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
    public static void setContext(Context applicationCcontext) {
        context = applicationCcontext;
    }

    /**
     * Gets the current application context if it has be set.
     */
    public static Context getContext() {
        return context;
    }
}
