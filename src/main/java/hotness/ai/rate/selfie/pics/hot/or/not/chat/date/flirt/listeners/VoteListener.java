/*
 * Handles a tap on an up or down vote icon of one post. A vote is accepted only while
 * LocalPostStore reports -1 for the post. It then tints the tapped icon, records and sends the
 * vote, moves the cached score by one and greys out the opposite icon. Which ancestor view is
 * searched for the sibling views depends on detailView, because the list row and the detail screen
 * nest the icons differently.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.ColorTextView;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

public class VoteListener implements View.OnClickListener {

    int messageId;
    /**
     * 1 means upvote and 0 means downvote, as in LocalPostStore. Any other value is still stored
     * and sent, but changes neither the score nor the opposite icon.
     */
    int vote;
    Message message;
    boolean readOnly;
    boolean detailView;

    public VoteListener(int messageId, int vote, Message message, boolean readOnly, boolean detailView) {
        this.messageId = messageId;
        this.vote = vote;
        this.message = message;
        this.readOnly = readOnly;
        this.detailView = detailView;
    }

    @Override
    public void onClick(View v) {
        if (this.readOnly) {
            // read-only: voting is not allowed
            AppUtils.showToast(R.string.travel_feed_readonly, Toast.LENGTH_SHORT);
        } else {
            // A tracked post whose own vote is -1 also returns -1 here, so a post loaded without a
            // vote can still be voted on.
            if (LocalPostStore.getInstance().getVote(messageId) == -1) {
                ((ImageView) v).setColorFilter(AppContext.getContext().getResources()
                        .getColor(R.color.accent_male_active));
                // This saves the post and sends the vote to the backend, creating a local entry if
                // the post was not yet tracked.
                LocalPostStore.getInstance().setVote(messageId, vote);
                if (vote == 1) {
                    message.score = message.score + 1;
                    Analytics.getInstance().trackPostUpvoted();
                } else if (vote == 0) {
                    message.score = message.score - 1;
                    Analytics.getInstance().trackPostDownvoted();
                }
                View parent = (View) v.getParent();

                // In a list row, the votes text lives under the icon's grandparent. Example: score
                // 4 plus an upvote shows 5.
                if (!this.detailView) {
                    ColorTextView scoreView = (ColorTextView) ((View) v.getParent().getParent())
                            .findViewById(R.id.votes);
                    scoreView.setText(message.score + "");
                }
                this.updateVoteViews(v, parent);
            } else {
                AppUtils.showToast(R.string.vote_error_already_voted, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Example: an upvote in a list row looks up downvote under the icon's grandparent and tints it
     * vote_disabled, while the same upvote in the detail view searches the icon's parent.
     */
    private void updateVoteViews(View v, View parent) {
        if (this.detailView) {

            if (vote == 1) {
                ImageView iv = (ImageView) ((View) v.getParent()).findViewById(R.id.downvote);
                iv.setColorFilter(AppContext.getContext().getResources()
                        .getColor(R.color.vote_disabled));
            } else if (vote == 0) {
                ImageView iv = (ImageView) ((View) v.getParent()).findViewById(R.id.viewPostUpvote);
                iv.setColorFilter(AppContext.getContext().getResources()
                        .getColor(R.color.vote_disabled));
            }

        } else {
            ColorTextView score = (ColorTextView) ((View) v.getParent().getParent())
                    .findViewById(R.id.votes);
            score.setText(message.score + "");

            if (vote == 1) {
                ImageView iv = (ImageView) ((View) v.getParent().getParent())
                        .findViewById(R.id.downvote);
                iv.setColorFilter(AppContext.getContext().getResources()
                        .getColor(R.color.vote_disabled));
            } else if (vote == 0) {
                ImageView iv = (ImageView) ((View) v.getParent().getParent())
                        .findViewById(R.id.viewPostUpvote);
                iv.setColorFilter(AppContext.getContext().getResources()
                        .getColor(R.color.vote_disabled));
            }
        }
    }
}
