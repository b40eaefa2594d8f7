/*
 * Routes a click on the attached view to the color screen's back-press handling, just as the back
 * key does.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class ColorBackClickListener implements View.OnClickListener {
    final ActivityChooseColor owner;

    ColorBackClickListener(ActivityChooseColor owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.onBackPressed();
    }
}
