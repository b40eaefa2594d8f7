/*
 * Turns GCM push messages into system notifications that open ActivityViewPost. onMessage parses
 * the text, token, messageId and pushType extras, keeps a newest-first list of (messageId,
 * notificationId) pairs so a repeated message reuses its notification id, and attaches a one-shot
 * PendingIntent. Only push types 1, 2, 4 and 5 put the message id and token into that intent.
 * onRegistered hands the registration id to ApiClient. The list and flags are static and shared by
 * all instances, and each constructor call resets them.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gcm.GCMBaseIntentService;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.IntPair;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;

import java.util.Vector;

public class GCMIntentService extends GCMBaseIntentService {
    /**
     * IntPair entries with first as messageId and second as notificationId; the newest is at index
     * 0.
     */
    static volatile Vector recentMessages;
    static int counter;
    static int notificationFlags;
    public static String senderId = "YOUR_GCM_SENDER_ID";
    public static volatile String pendingToken = "";

    public GCMIntentService() {
        super(senderId);
        counter = 0;
        recentMessages = new Vector();
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // The service can run when nothing has initialised AppContext yet, so it is initialised
        // here from the service's context.
        if (AppContext.getContext() == null) {
            AppContext.init(context);
        }

        // Bitmask of lights, sound and vibration that is later passed to setDefaults.
        notificationFlags = Notification.DEFAULT_LIGHTS;
        int notificationId = newNotificationId();
        notificationFlags |= Notification.DEFAULT_SOUND;
        notificationFlags |= Notification.DEFAULT_VIBRATE;

        String text = intent.getStringExtra("text");
        String token = intent.getStringExtra("token");
        String messageIdStr = intent.getStringExtra("messageId");
        String pushTypeStr = intent.getStringExtra("pushType");

        // Both values are parsed in one try, so a failure in messageId also leaves pushType at -1;
        // for example messageId "12" with pushType "x" gives 12 and -1. A missing extra is null,
        // which parseInt also rejects.
        int messageId = -1;
        int pushType = -1;
        try {
            messageId = Integer.parseInt(messageIdStr);
            pushType = Integer.parseInt(pushTypeStr);
        } catch (NumberFormatException e) {
            // values that could not be parsed stay at -1
        }

        IntPair foundMessage;
        // A message id already in the list keeps its old notification id and moves to the front,
        // so notify replaces that notification instead of adding another; a new id is inserted at
        // the front.
        int foundIndex = indexOfMessage(recentMessages, messageId);
        if (foundIndex > -1) {
            foundMessage = (IntPair) recentMessages.get(foundIndex);
            notificationId = foundMessage.second;
            recentMessages.remove(foundIndex);
            recentMessages.insertElementAt(new IntPair(messageId, notificationId), 0);
        } else {
            recentMessages.insertElementAt(new IntPair(messageId, notificationId), 0);
        }

        // The large icon is cast to BitmapDrawable, so the launcher icon resource must decode to a
        // bitmap.
        Notification.Builder notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setDefaults(notificationFlags);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent openApp = new Intent(this, ActivityViewPost.class);
        // CLEAR_TOP removes activities above an existing ActivityViewPost instead of stacking
        // another copy.
        openApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Other push types, or an id that failed to parse, open ActivityViewPost with no messageId
        // or token extras; for example pushType 3 adds neither.
        if(messageId > -1) {
            if (carriesPost(pushType)) {
                openApp.putExtra("messageId", messageId);
                openApp.putExtra("token", token);
            }
        }

        Analytics.getInstance().trackPushReceived();
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; FLAG_UPDATE_CURRENT gives it
        // this push's extras, not those of an earlier push under the same request code.
        notification.setContentIntent(PendingIntent.getActivity(context, 0, openApp,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));

        // Auto-cancel removes the notification when it is tapped.
        notification.setAutoCancel(true);
        notification.setTicker(text);
        notificationManager.notify(notificationId, notification.build());
    }

    private static boolean carriesPost(int pushType) {
        return pushType == 2 || pushType == 1 || pushType == 4 || pushType == 5;
    }

    @Override protected void onUnregistered(Context context, String s) {

    }

    @Override
    protected void onError(Context context, String s) {

    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        ApiClient.getInstance().setPushToken(registrationId);
    }

    /**
     * Linear scan returning the first matching index or -1. Pushes whose id failed to parse are
     * stored as -1, so they match each other.
     */
    private static int indexOfMessage(Vector vector, int messageId) {
        for (int i = 0; i < vector.size(); i++) {
            IntPair pair =(IntPair) vector.elementAt(i);
            if (pair.first == messageId)
                return i;
        }

        return -1;
    }

    public static synchronized int newNotificationId() {
        return 0;
    }
}
