/*
 * Animates a TextView by rewriting its text on the view's own message queue every 400 ms. start
 * draws the first frame at once, each run reposts itself while running is set, and stop cancels
 * the pending post and restores the text captured at construction.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.widget.TextView;

/**
 * Cycles zero to three dots after the loading text until stopped, which puts the text back.
 */
public class LoadingAnimator implements Runnable {
    final TextView textView;
    final CharSequence text;
    int dots;
    boolean running;

    public LoadingAnimator(TextView textView) {
        this.textView = textView;
        this.text = textView.getText();
    }

    public void start() {
        running = true;
        run();
    }

    public void stop() {
        running = false;
        textView.removeCallbacks(this);
        textView.setText(text);
    }

    @Override
    public void run() {
        if (running) {
            // dots 0..3 picks the suffix: 0 gives "", and 2 gives ".." through substring(1).
            textView.setText(text + "...".substring(3 - dots));
            dots = (dots + 1) % 4;
            textView.postDelayed(this, 400);
        }
    }
}
