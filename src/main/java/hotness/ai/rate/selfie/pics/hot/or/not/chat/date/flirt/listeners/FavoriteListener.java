/*
 * Toggles a favorite icon for a Placeable. Favoriting happens at once: the icon changes first,
 * then a save request goes to the API. Unfavoriting goes through a yes/no dialog whose buttons
 * share this listener's state, and only the yes button clears favorited.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Placeable;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;

public class FavoriteListener implements View.OnClickListener {

    /**
     * FavoriteConfirmListener in the same package reads this field and resets favorited below.
     */
    Placeable location;

    boolean favorited;

    public FavoriteListener(Placeable p, boolean favorited) {
        this.location = p;
        this.favorited = favorited;
    }

    @Override
    public void onClick(View v) {

        if (this.favorited) {
            this.showUnfavoriteDialog(v);

        } else {
            // favorite
            favorited = true;
            ((ImageView) v).setImageResource(R.drawable.favorite);

            ApiClient.getInstance().saveLocation(location.getName(), location.getLatitude(),
                    location.getLongitude(), true, true);
        }
    }

    private void showUnfavoriteDialog(View v) {

        // The theme is set on the view's context before the builder is created from that context,
        // so the dialog uses this style.
        v.getContext().setTheme(R.style.AppBaseTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setMessage(String.format(AppContext.getContext().getResources().
                getString(R.string.unfavorite_location_prompt), this.location.getName()));

        builder.setPositiveButton(R.string.yes, new FavoriteConfirmListener(this, v));

        builder.setNegativeButton(R.string.no, new FavoriteCancelListener(this));

        builder.show();

    }
}
