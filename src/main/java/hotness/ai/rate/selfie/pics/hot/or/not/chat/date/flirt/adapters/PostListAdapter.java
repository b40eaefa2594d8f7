/*
 * Shows posts as list rows with thumbnail, text, score, age, reply count and vote arrows. For each
 * row getView reuses or inflates the view, and resetView puts the tints and texts back to their
 * defaults. applyVoteState then colours the arrows from the vote stored in LocalPostStore. After
 * that the thumbnail, text, score and time fields are filled in, and each arrow gets a new
 * VoteListener. The call order matters: applyVoteState only overrides tints when a vote exists, so
 * without resetView first a reused row would keep the last post's arrow colours.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapCache;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapRequest;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.ImageViewRequestPool;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.listeners.VoteListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.ColorImageView;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.ColorTextView;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

import java.util.List;

/**
 * Raw ArrayAdapter: getView casts each item to Message, so the list must hold only Message objects
 * or getView throws ClassCastException.
 */
public class PostListAdapter extends ArrayAdapter {

    Resources resources;
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    boolean readOnly;
    /**
     * readOnly is passed unchanged to each VoteListener built in getView.
     */
    public PostListAdapter(Context context, List items, View.OnClickListener clickListener, boolean readOnly, View.OnLongClickListener longClickListener) {
        // Resource id 0 is fine because getView never uses ArrayAdapter's own inflation.
        super(context, 0, items);
        this.resources = context.getResources();
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.readOnly = readOnly;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = createView();
            // Lookup view for data population
        }
        resetView(v);

        // Populate the data into the template view using the data object
        Message message = (Message) getItem(position);
        v.setOnClickListener(clickListener);
        if (longClickListener != null)
            v.setOnLongClickListener(longClickListener);

        applyVoteState(v, message);

        // With a thumbnail, the image is circle-cropped; without one it is set to GONE, so the row
        // takes no space for it. The grid cells use INVISIBLE instead.
        if (message.thumbnail != null && message.thumbnail.length() > 0) {
            //Display Post Thumbnails
            BitmapRequest request = ImageViewRequestPool.getInstance().obtain((ImageView) v.getTag(R.id.sticker), message.thumbnail);
            request.retry = false;
            request.sampleDown = false;
            request.cropCircle = true;
            BitmapCache.getInstance().submit(request);
            ((ImageView) v.getTag(R.id.sticker)).setVisibility(View.VISIBLE);
        }
        else {

            ((ImageView) v.getTag(R.id.sticker)).setVisibility(View.GONE);
        }


        //Setup Views
        ((TextView) v.getTag(R.id.postText)).setText(message.getFilteredText());
        ((TextView) v.getTag(R.id.votes)).setText("" + message.score);
        ((TextView) v.getTag(R.id.timeText)).setText(AppUtils.timeAgo(message.timestamp));

        ((ImageView) v.getTag(R.id.viewPostUpvote)).setOnClickListener(new VoteListener(message.id, 1, message, readOnly, false));

        ((ImageView) v.getTag(R.id.downvote)).setOnClickListener(new VoteListener(message.id, 0, message, readOnly, false));

        // resetView already cleared the replies text, so rows with zero or fewer comments show
        // nothing. The count is both the plural quantity and the format argument, so 3 picks the
        // plural form and puts 3 in it.
        if (message.comments > 0)
        {
            String text = resources.getQuantityString(R.plurals.replies, message.comments, message.comments);
            ((TextView) v.getTag(R.id.replies)).setText(text);
        }

        return v;
    }

    /**
     * Same tag caching as the grid adapter: each child is stored under its own id, and the
     * ColorImageView and ColorTextView casts in resetView depend on these views.
     */
    private View createView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.listview_post, null);
        v.setTag(R.id.sticker, v.findViewById(R.id.sticker));
        v.setTag(R.id.postText, v.findViewById(R.id.postText));
        v.setTag(R.id.timeImage, v.findViewById(R.id.timeImage));
        v.setTag(R.id.timeText, v.findViewById(R.id.timeText));
        v.setTag(R.id.replies, v.findViewById(R.id.replies));
        v.setTag(R.id.viewPostUpvote, v.findViewById(R.id.viewPostUpvote));
        v.setTag(R.id.votes, v.findViewById(R.id.votes));
        v.setTag(R.id.downvote, v.findViewById(R.id.downvote));
        return v;
    }

    /**
     * Makes both arrows visible. A stored vote of 1 highlights upvote and greys downvote, and 0
     * does the reverse. For -1 or any other value the unvoted tints from resetView stay as they
     * are.
     */
    private void applyVoteState(View v, Message message)
    {
        ((ImageView) v.getTag(R.id.downvote)).setVisibility(View.VISIBLE);
        ((ImageView) v.getTag(R.id.viewPostUpvote)).setVisibility(View.VISIBLE);
        int vote = LocalPostStore.getInstance().getVote(message.id);
        if (vote != -1) {
            if (vote == 1) {
                ((ImageView) v.getTag(R.id.viewPostUpvote)).setColorFilter(resources.getColor(R.color.vote_score_8));
                ((ImageView) v.getTag(R.id.downvote)).setColorFilter(resources.getColor(R.color.vote_disabled));
            } else if (vote == 0) {
                ((ImageView) v.getTag(R.id.downvote)).setColorFilter(resources.getColor(R.color.vote_score_8));
                ((ImageView) v.getTag(R.id.viewPostUpvote)).setColorFilter(resources.getColor(R.color.vote_disabled));
            }
        }
    }
    /**
     * Restores defaults on every row, new or reused: unvoted tint on both arrows, empty replies
     * text, white time icon and text, black score text, and the replies typeface. timeImage must
     * be a ColorImageView, and timeText, replies and votes must be ColorTextView, or the casts
     * fail.
     */
    private void resetView(View v) {

        ((ImageView) v.getTag(R.id.viewPostUpvote)).setColorFilter(resources.getColor(R.color.unvoted));
        ((ImageView) v.getTag(R.id.downvote)).setColorFilter(resources.getColor(R.color.unvoted));
        ((TextView) v.getTag(R.id.replies)).setText("");
        ((ColorImageView) v.getTag(R.id.timeImage)).setColorFilter(resources.getColor(R.color.white));
        ((ColorTextView) v.getTag(R.id.timeText)).setTextColor(resources.getColor(R.color.white));
        ((ColorTextView) v.getTag(R.id.replies)).applyTypeface();
        ((ColorTextView) v.getTag(R.id.votes)).setTextColor(resources.getColor(R.color.black));
    }
}
