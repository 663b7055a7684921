/*
 * Each Builder call goes straight to the platform Notification.Builder. In the support library,
 * the Builder keeps the values itself, and its setColor does nothing below API 21. Here setColor
 * relies on the platform method, which exists only from API 21.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for support-v4's NotificationCompat: 19.1.0's Builder lacks setColor(int), which the
 * chat library calls. This class comes before the support-v4 jar on the class path; its Builder
 * and styles hand each member on to the platform's Notification.Builder and styles.
 */
public class NotificationCompat {

    public static final int PRIORITY_DEFAULT = Notification.PRIORITY_DEFAULT;

    public static class Builder {

        private final Notification.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        public Builder setPriority(int priority) {
            mBuilder.setPriority(priority);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setWhen(long when) {
            mBuilder.setWhen(when);
            return this;
        }

        public Builder setColor(int argb) {
            mBuilder.setColor(argb);
            return this;
        }

        public Builder setStyle(Style style) {
            if (style != null) {
                mBuilder.setStyle(style.mStyle);
            }
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }

    public abstract static class Style {

        final Notification.Style mStyle;

        Style(Notification.Style style) {
            mStyle = style;
        }
    }

    public static class BigTextStyle extends Style {

        public BigTextStyle() {
            super(new Notification.BigTextStyle());
        }

        public BigTextStyle bigText(CharSequence cs) {
            ((Notification.BigTextStyle) mStyle).bigText(cs);
            return this;
        }
    }

    public static class BigPictureStyle extends Style {

        public BigPictureStyle() {
            super(new Notification.BigPictureStyle());
        }

        public BigPictureStyle bigPicture(Bitmap b) {
            ((Notification.BigPictureStyle) mStyle).bigPicture(b);
            return this;
        }

        public BigPictureStyle setSummaryText(CharSequence cs) {
            ((Notification.BigPictureStyle) mStyle).setSummaryText(cs);
            return this;
        }
    }
}
