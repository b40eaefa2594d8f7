/*
 * Toast task that shows literal text through the application context. It is posted to the main
 * thread when the caller runs on another thread.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

class ToastTextRunnable implements Runnable {
    private final String text;
    private final int duration;

    ToastTextRunnable(String text, int duration) {
        this.text = text;
        this.duration = duration;
    }

    public void run() {
        Toast.makeText(AppContext.getContext(), this.text, this.duration).show();
    }
}
