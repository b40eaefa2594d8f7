package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.DialogInterface;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;

class PostFlagConfirmListener implements DialogInterface.OnClickListener {
    final ActivityViewPost owner;
    private final String label;
    private final int position;

    PostFlagConfirmListener(ActivityViewPost owner, int position, String label) {
        this.owner = owner;
        this.position = position;
        this.label = label;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Sends the position and label given at construction. The button that was pressed is not
        // checked.
        ApiClient.getInstance().deleteMessage(this.position, this.label);
    }
}
