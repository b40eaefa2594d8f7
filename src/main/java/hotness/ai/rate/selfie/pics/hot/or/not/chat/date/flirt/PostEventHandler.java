/*
 * Dispatches event flags for the single-post screen, with one branch each for comments, refresh,
 * flag, delete, new comment, share, logon, rejection, vote and location events. View work goes
 * through runOnUiThread or a view's post, while toasts and analytics are called directly. Comment,
 * delete and vote events compare the packet id with the shown message id. Every path returns
 * false.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.MessageParser;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Logger;

import java.util.ArrayList;

class PostEventHandler implements EventListener {
    final ActivityViewPost owner;

    PostEventHandler(ActivityViewPost owner) {
        this.owner = owner;
    }

    public boolean onEvent(long event, Packet packet) {
        if (event == EventFlags.FLAG_COMMENTS_RECEIVED) {
            try {
                // Any exception from reading the id is caught below and only logged, so the packet
                // is dropped.
                if (packet.getInt("id") == this.owner.message.id) {

                    this.owner.runOnUiThread(new PostCommentsRunnable(this, packet));
                    Logger.logDebug("DEBUG", "ICalled Post");

                } else {
                    Logger.logDebug("DEBUG", "Incorrect Message Id");
                }

            } catch (Exception e) {
                Logger.logDebug("DEBUG", "Exception thrown setting comments");
            }

        } else if (event == EventFlags.FLAG_MESSAGES_RECEIVED) {
            // Any messages-received event queues a refresh; the packet is not read.
            this.owner.runOnUiThread(new PostRefreshRunnable(this));
        } else if (event == EventFlags.FLAG_MESSAGE_FLAGGED) {
            Analytics.getInstance().trackPostFlagged();
            AppUtils.showToast(R.string.flag_worked, Toast.LENGTH_SHORT);
        } else if (event == EventFlags.FLAG_MESSAGE_FLAG_FAILED) {
            AppUtils.showToast(R.string.flag_failed, Toast.LENGTH_SHORT);
        } else if (event == EventFlags.FLAG_DELETE_SUCCEEDED) {
            // A delete for a different id only reloads comments and keeps the screen open. A
            // matching id, no id, or an unreadable id falls through to the close path below.
            if (packet.has("id")) {
                try {
                    if (packet.getInt("id") != this.owner.message.id) {
                        this.owner.loadComments();
                        return false;
                    }
                } catch (Exception e2) {
                }
            }
            AppUtils.showToast(R.string.delete_worked, Toast.LENGTH_SHORT);
            Analytics.getInstance().trackPostDeleted();
            // The extras tell the caller which message went away.
            Intent data = new Intent();
            data.putExtra("messageId", this.owner.message.id);
            data.putExtra("type", 1);
            // The caller gets the deleted message id with type 1 and this screen closes.
            this.owner.setResult(Activity.RESULT_OK, data);
            this.owner.finish();
        } else if (event == EventFlags.FLAG_DELETE_FAILED) {
            AppUtils.showToast(R.string.delete_failed, Toast.LENGTH_SHORT);
        } else if (event == EventFlags.FLAG_POST_ACCEPTED) {
            // Only the first parsed message is inserted, and only if the list is non-empty and
            // that entry is non-null; any further messages are ignored.
            ArrayList<Message> messages = MessageParser.parseMessages(packet);
            if (messages != null && messages.size() > 0 && messages.get(0) != null) {
                this.owner.commentsList.post(new CommentInserter(this, messages.get(0)));
            }
        } else if (event == EventFlags.FLAG_SHARE_CREATED) {
            Analytics.getInstance().trackPostShared();
            // Both share success and share failure call setLoadingVisible(false) before their own
            // handling.
            this.owner.setLoadingVisible(false);
            this.owner.shareMessage("www.photorater.example");
        } else if (event == EventFlags.FLAG_SHARE_FAILED) {
            this.owner.setLoadingVisible(false);
            AppUtils.showToast(R.string.share_failed, Toast.LENGTH_SHORT);
        } else if (event == EventFlags.FLAG_LOGON_DIALOG) {
            AppSettings.getInstance().handleLogonResponse(this.owner, packet);
        } else if (event == EventFlags.FLAG_POST_REJECTED) {
            // A non-empty server error text is shown as is, and a null or empty one falls back to
            // post_failed; both appear as long toasts.
            String errorText = MessageParser.errorMessage(packet);
            if (errorText == null || errorText.length() <= 0) {
                AppUtils.showToast(R.string.post_failed, Toast.LENGTH_LONG);
            } else {
                AppUtils.showToast(errorText, Toast.LENGTH_LONG);
            }

        } else if (event == EventFlags.FLAG_VOTE_SUCCEEDED) {
            try {
                // The score is updated only for a matching id with hotScore present. The string is
                // parsed to a float, so "7.5" becomes 7.5f; a non-numeric value throws into the
                // catch before assignment, so the old score stays.
                if (packet.getInt("id") == this.owner.message.id && packet.has("hotScore")) {
                    String numberText = packet.getString("hotScore");
                    this.owner.message.hotScore = Float.parseFloat(numberText);
                    this.owner.scoreView.post(new HotScoreUpdater(this));
                }
            } catch (Exception e4) {
                Logger.logDebug("DEBUG", "Exception thrown updateing Vote score");
            }
        } else {
            // Location-unavailable hands off to PostLoadingDialogRunnable on the UI thread; all
            // other flags are ignored.
            if (event == EventFlags.FLAG_LOCATION_UNAVAILABLE) {
                owner.runOnUiThread(new PostLoadingDialogRunnable(this));
            }
        }
        return false;
    }



    /**
     * No action on cancel.
     */
    public void onCancel() {
    }
}
