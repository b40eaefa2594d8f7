/*
 * Shows posts as grid cells with a thumbnail and a status label. getView reuses a cell or inflates
 * a new one through createView, which stores each child view as a tag on the cell. It then hides
 * the old picture with recycleView, sets the click listener and the 1-pixel gaps for the cell's
 * column, and sends a thumbnail request to BitmapCache. Last, it reads LocalPostStore to choose
 * the label. Own posts get their own label; other posts show whether a vote is stored.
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
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;

import java.util.List;

public class PostGridAdapter extends ArrayAdapter<Message> {

    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;

    boolean compact;
    /**
     * Used as position % columns, so it must be positive; zero makes getView throw
     * ArithmeticException.
     */
    int columns;

    Resources resources;

    public PostGridAdapter(Context context, List items, View.OnClickListener clickListener, int columns) {
        this(context, items, clickListener, false, columns);
    }

    public PostGridAdapter(Context context, List items, View.OnClickListener clickListener, boolean compact, int columns) {
        // Passes resource id 0 because the adapter inflates its own layout in createView.
        super(context, 0, items);

        resources = context.getResources();
        this.clickListener = clickListener;
        this.compact = compact;
        this.columns = columns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {

            v = createView();
            // Lookup view for data population
        }
        // Runs on new and reused cells alike, so a cell whose post has no thumbnail stays blank
        // instead of showing the last post's picture.
        recycleView(v);
        // Populate the data into the template view using the data object
        Message message = getItem(position);
        v.setOnClickListener(clickListener);
        if (longClickListener != null)
            v.setOnLongClickListener(longClickListener);

        // Only the last column loses its right padding. With 3 columns, positions 0 and 4 get
        // right and bottom gaps, while position 2 gets a bottom gap only.
        if (position % columns == 0) {
            v.setPadding(0, 0, 1, 1);
        }
        else if (position % columns == columns - 1) {
            v.setPadding(0, 0, 0, 1);
        }
        else
            v.setPadding(0, 0, 1, 1);

        // Null and empty thumbnails both skip the request, so the image stays hidden. The request
        // comes from a pool for this cell's ImageView, with retry, down-sampling and circle crop
        // off.
        if (message.thumbnail != null && message.thumbnail.length() > 0) {
            //Display Post Thumbnails
            BitmapRequest request = ImageViewRequestPool.getInstance().obtain((ImageView) v.getTag(R.id.viewPostImageView), message.thumbnail);
            request.retry = false;
            request.sampleDown = false;
            request.cropCircle = false;
            BitmapCache.getInstance().submit(request);
            ((ImageView) v.getTag(R.id.viewPostImageView)).setVisibility(View.VISIBLE);
        }

        int vote = LocalPostStore.getInstance().getVote(message.id);

        // The own-post check comes before the vote check, so an own post shows the user-post label
        // even if a vote is stored for it. A vote of -1 means no vote is recorded.
        if (!LocalPostStore.getInstance().isOwnPost(message.id)) {
            if (vote != -1)
            {
                ((TextView) v.getTag(R.id.scoreTextView)).setText(R.string.main_screen_voted);
                ((TextView) v.getTag(R.id.scoreTextView)).setTextColor(resources.getColor(R.color.gray_out));
            }
            else {
                ((TextView) v.getTag(R.id.scoreTextView)).setText(R.string.main_screen_no_vote);
                ((TextView) v.getTag(R.id.scoreTextView)).setTextColor(resources.getColor(R.color.white));
            }
        }
        else {
            ((TextView) v.getTag(R.id.scoreTextView)).setText(R.string.main_screen_user_post);
            ((TextView) v.getTag(R.id.scoreTextView)).setTextColor(resources.getColor(R.color.gray_out));
        }

        return v;

    }
    /**
     * Inflates with no parent and keys each child view by its own id, so getView reads
     * v.getTag(id) instead of searching the tree each time.
     */
    private View createView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.grid_view_item, null);
        v.setTag(R.id.viewPostImageView, v.findViewById(R.id.viewPostImageView));
        v.setTag(R.id.scoreTextView, v.findViewById(R.id.scoreTextView));
        v.setTag(R.id.downvote, v.findViewById(R.id.downvote));
        return v;
    }

    private void recycleView(View v) {
        // A reused cell hides the previous post's picture; getView shows it again for a thumbnail.
        ((ImageView) v.getTag(R.id.viewPostImageView)).setVisibility(View.INVISIBLE);
    }

}
