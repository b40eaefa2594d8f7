/*
 * Click listener that does nothing; setting it still makes the view clickable.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class PostNoOpClickListener implements View.OnClickListener {
    final ActivityViewPost owner;

    PostNoOpClickListener(ActivityViewPost owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
    }
}
