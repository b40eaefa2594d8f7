/*
 * Positive button of the unfavorite dialog. For a valid Place it asks the API client to delete
 * that location, then clears the owning FavoriteListener's flag and shows the not-favorite icon.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Place;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;

class FavoriteConfirmListener implements android.content.DialogInterface.OnClickListener {

    private final View v;
    final FavoriteListener favoriteListener;

    FavoriteConfirmListener(FavoriteListener favoriteListener, View v) {
        this.favoriteListener = favoriteListener;
        this.v = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The exact class is compared, so a subclass of Place is also rejected; Category and
        // Neighborhood stop here as well, because their isValid always returns false.
        if (!this.favoriteListener.location.isValid()
                || this.favoriteListener.location.getClass() != Place.class) {
            // Only valid places can be removed from the favorites
            return;
        }

        Place p = (Place) this.favoriteListener.location;
        ApiClient.getInstance().deleteLocation(p.getId(), true);

        this.favoriteListener.favorited = false;
        ((ImageView) v).setImageResource(R.drawable.not_favorite);
    }
}
