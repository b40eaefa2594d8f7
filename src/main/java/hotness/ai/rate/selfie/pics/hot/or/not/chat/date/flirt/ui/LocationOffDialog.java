/*
 * An alert whose settings button runs a caller-set listener instead of dismissing. The listener is
 * attached in show(), so setListener must come before show to take effect.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;

/**
 * The "location is off" dialog. Its one button runs the listener (which opens the location
 * settings) and leaves the dialog up; the owner dismisses it once location is on.
 */
public class LocationOffDialog extends AlertDialog {
    View.OnClickListener listener;

    public LocationOffDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setTitle(R.string.location_off_title);
        setMessage(context.getString(R.string.location_off_message));
        // The click is taken over in show(), so the button does not close the dialog.
        setButton(BUTTON_POSITIVE, context.getString(R.string.location_settings),
                (DialogInterface.OnClickListener) null);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // getButton has a button only once the dialog has been created, which super.show() does.
        // Setting the view's listener replaces the dialog's own dismiss-on-click handler.
        getButton(BUTTON_POSITIVE).setOnClickListener(listener);
    }

}
