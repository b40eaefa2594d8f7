/*
 * Builds an alert from a message, a title and up to three optional TextItems, one per button slot.
 * Each button's click opens the item's url with an ACTION_VIEW intent through the owning activity.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.TextItem;

/**
 * A server or ban message with one to three buttons labelled by their TextItems. A button with a
 * url opens it; every button closes the dialog.
 */
public class ChoiceDialog extends AlertDialog {
    final Activity activity;

    public ChoiceDialog(Activity activity, String message, String title, TextItem button1,
                        TextItem button2, TextItem button3) {
        super(activity);
        this.activity = activity;
        setTitle(title);
        setMessage(message);
        addButton(BUTTON_POSITIVE, button1);
        addButton(BUTTON_NEGATIVE, button2);
        addButton(BUTTON_NEUTRAL, button3);
    }

    private void addButton(int which, final TextItem item) {
        // A null item leaves that slot without a button.
        if (item == null) {
            return;
        }
        setButton(which, item.text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int w) {
                // A null or empty url starts nothing.
                if (!TextUtils.isEmpty(item.url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
                }
            }
        });
    }
}
