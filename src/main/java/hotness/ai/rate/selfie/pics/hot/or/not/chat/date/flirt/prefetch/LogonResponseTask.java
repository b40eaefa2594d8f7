/*
 * Runnable that AppSettings.handleLogonResponse queues on the UI thread to turn a logon packet
 * into feedback for the user. A packet with errorCode shows a fixed one-button dialog for code 7
 * or a network error toast for code 1000, and does nothing for any other code. Without errorCode,
 * the message, title and buttons come from the packet and go to showChoiceDialog.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch;

import android.content.Context;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.TextItem;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.MessageParser;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

import java.util.ArrayList;

class LogonResponseTask implements Runnable
{
    final AppSettings owner;
    private final Packet logonPacket;
    private final Context context;

    LogonResponseTask(AppSettings owner, Packet logonPacket, Context context)
    {
        this.owner = owner;
        this.logonPacket = logonPacket;
        this.context = context;
    }

    @Override
    public void run()
    {
        if (logonPacket.has("errorCode"))
        {
            try
            {

                // This is an error packet.
                int errorCode = logonPacket.getInt("errorCode");
                // Any exception from reading the code or showing the dialog is caught and ignored,
                // so this branch never throws to the UI thread.
                if (errorCode == 7)
                {
                    // User is banned, show a dialog with a fixed message.
                    String message = context.getString(R.string.banned_message);
                    String title = context.getString(R.string.banned_title);
                    String buttonLabel = context.getString(R.string.okay);
                    TextItem okButton = new TextItem(buttonLabel, "", 0, 0);
                    // One button makes showChoiceDialog take its one-button branch.
                    ArrayList btns = new ArrayList();
                    btns.add(okButton);

                    owner.showChoiceDialog(context, message, title, btns);
                }
                else if (errorCode == 1000)
                {
                    // Network error
                    AppUtils.showToast(R.string.error_network, Toast.LENGTH_SHORT);
                }
            }
            catch (Exception ex)
            {
                // Perhaps another malformed response packet.
            }
        }
        else
        {
            String message = logonPacket.getString("logonMessage");
            String title = logonPacket.getString("logonTitle");
            // showChoiceDialog shows nothing unless this list holds one to three TextItem entries.
            ArrayList btns = MessageParser.parseLogonButtons(logonPacket);

            owner.showChoiceDialog(context, message, title, btns);
        }
    }
}
