/*
 * On the flag dialog's click, asks the API to flag the shown message by id, then calls
 * refreshMessage(true), whichever button was pressed.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.DialogInterface;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;

class PostFlagConfirmListener implements DialogInterface.OnClickListener {
    final ActivityViewPost owner;

    PostFlagConfirmListener(ActivityViewPost owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        ApiClient.getInstance().flagMessage(this.owner.message.id);
        this.owner.refreshMessage(true);
    }
}
