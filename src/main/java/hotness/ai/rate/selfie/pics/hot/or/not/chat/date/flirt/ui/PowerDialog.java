/*
 * Builds an AlertDialog from the dialog_power layout, with its background set to the color from
 * AppSettings.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

public class PowerDialog extends AlertDialog {
    View okButton;

    public PowerDialog(Context context, boolean cancelable,
                       DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) AppContext.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, and setView then puts it into the dialog.
        View v = inflater.inflate(R.layout.dialog_power, null);
        v.setBackgroundColor(AppSettings.getInstance().getColor());
        // The button is found in the constructor, so setOkClickListener can be called as soon as
        // the dialog is built.
        okButton = v.findViewById(R.id.okButton);
        setView(v);
    }

    /**
     * Returns this so the call can be chained while building the dialog.
     */
    public PowerDialog setOkClickListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
        return this;
    }

}
