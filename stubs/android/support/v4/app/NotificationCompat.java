/*
 * Stand-in for the support library's NotificationCompat (support-v4 r7, the newest served, has one
 * without styles, colour or build()). Compiled with the app, so it is loaded ahead of r7's class;
 * built on the platform's Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {

    public abstract static class Style {
        abstract void apply(Notification.Builder builder);
    }

    public static class BigTextStyle extends Style {
        private CharSequence bigText;

        public BigTextStyle bigText(CharSequence text) {
            bigText = text;
            return this;
        }

        @Override
        void apply(Notification.Builder builder) {
            builder.setStyle(new Notification.BigTextStyle().bigText(bigText));
        }
    }

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setStyle(Style style) {
            style.apply(builder);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setColor(int argb) {
            builder.setColor(argb);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
