/*
 * Each click calls refreshMessage(true), the same call made by the flag-confirm and poll paths.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class PostRefreshClickListener implements View.OnClickListener {
    final ActivityViewPost owner;

    PostRefreshClickListener(ActivityViewPost owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.refreshMessage(true);
    }
}
