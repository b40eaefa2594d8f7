// Stand-in for the support library's obfuscated notification builder (NotificationCompat.Builder; served only as an AAR), over android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class ai {
    private final Notification.Builder builder;

    public ai(Context context) {
        builder = new Notification.Builder(context);
    }

    public ai a(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public ai a(Bitmap largeIcon) {
        builder.setLargeIcon(largeIcon);
        return this;
    }

    public ai a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public ai b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public ai b(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    public ai a(PendingIntent contentIntent) {
        builder.setContentIntent(contentIntent);
        return this;
    }

    public ai a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public ai c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    public Notification a() {
        return builder.build();
    }
}
