package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final ActivityViewPost owner;

    DialogCancelListener(ActivityViewPost owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface v, int which) {
        // Cancelling also triggers any cancel listener registered on the dialog.
        v.cancel();
    }
}
