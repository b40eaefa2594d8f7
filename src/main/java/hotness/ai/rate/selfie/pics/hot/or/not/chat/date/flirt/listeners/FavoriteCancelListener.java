package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.listeners;

import android.content.DialogInterface;

class FavoriteCancelListener implements android.content.DialogInterface.OnClickListener {

    final FavoriteListener fl;

    FavoriteCancelListener(FavoriteListener fl) {
        this.fl = fl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
