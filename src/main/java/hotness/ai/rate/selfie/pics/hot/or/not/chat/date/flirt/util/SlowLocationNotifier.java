/*
 * Shows a long toast saying the location search is slow; LocationFinder schedules it 10 seconds
 * after a request starts.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.widget.Toast;

class SlowLocationNotifier implements Runnable {

    public void run() {
        AppUtils.showToast("It is taking a while to find your location...",
                Toast.LENGTH_LONG);
    }
}
