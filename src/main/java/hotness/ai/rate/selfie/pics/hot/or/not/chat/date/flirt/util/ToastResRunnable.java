/*
 * Toast task that shows a string resource through the application context. It is posted to the
 * main thread when the caller is elsewhere.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

class ToastResRunnable implements Runnable {
    private final int resId;
    private final int duration;

    ToastResRunnable(int resid, int duration) {
        this.resId = resid;
        this.duration = duration;
    }

    public void run() {
        Toast.makeText(AppContext.getContext(), this.resId, this.duration).show();
    }
}
