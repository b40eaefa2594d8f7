/*
 * UI-thread step queued by PostHideDelayRunnable after its wait; it hides the onboarding image and
 * does nothing when that view is null.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class PostHideViewRunnable implements Runnable {
    final PostHideDelayRunnable owner;

    PostHideViewRunnable(PostHideDelayRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        if (this.owner.owner.onboardingImage != null) {
            this.owner.owner.onboardingImage.setVisibility(View.GONE);
        }
    }
}
