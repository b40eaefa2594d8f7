/*
 * On a long press in the comments list, finds the pressed message and offers one of two dialogs.
 * The user's own posts get a delete dialog with the stored secret, and others get a flag dialog.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;

class PostLongClickListener implements View.OnLongClickListener {
    final ActivityViewPost owner;

    PostLongClickListener(ActivityViewPost owner) {
        this.owner = owner;
    }

    public boolean onLongClick(View v) {
        int index = this.owner.commentsList.getPositionForView(v);
        Message message = (Message) this.owner.commentAdapter.getItem(index);
        if (LocalPostStore.getInstance().isOwnPost(message.id)) {
            this.owner.showDeleteDialog(message.id, LocalPostStore.getInstance().getSecret(message.id));
        } else {
            this.owner.showFlagDialog();
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
