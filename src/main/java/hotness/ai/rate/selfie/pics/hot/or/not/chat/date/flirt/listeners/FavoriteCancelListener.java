/*
 * Negative button of the unfavorite dialog: it only dismisses the dialog and leaves the favorite
 * flag and icon as they are.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.listeners;

import android.content.DialogInterface;

class FavoriteCancelListener implements android.content.DialogInterface.OnClickListener {

    final FavoriteListener favoriteListener;

    FavoriteCancelListener(FavoriteListener favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
