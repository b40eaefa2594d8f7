package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.DialogInterface;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;

class PostDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ActivityViewPost owner;
    private final String secret;
    private final int messageId;

    PostDeleteConfirmListener(ActivityViewPost owner, int messageId, String secret) {
        this.owner = owner;
        this.messageId = messageId;
        this.secret = secret;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Sends the message id and delete secret given at construction. The button that was
        // pressed is not checked.
        ApiClient.getInstance().deleteMessage(this.messageId, this.secret);
    }
}
