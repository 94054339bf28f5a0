/*
 * Builds and posts status-bar notifications, using the platform Notification.Builder on Android O
 * and later and NotificationCompat.Builder below it. Each of the three public show methods checks
 * the design argument: "bt" gives a big-text or collapsed-only custom notification, and any other
 * value gives a big-picture or expanded custom one whose image loadBitmap fetches from the URL.
 * Tap actions come from createContentIntent, which opens destinationClass with extras, or
 * createUrlIntent, which opens the check string as a URI. All posting goes through one
 * NotificationManager that is fetched on first use, and the constructor registers the "default"
 * channel that every builder names.
 */
package brinoria.milkmanagement;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Extends ContextWrapper so that getResources, getSystemService and getPackageName resolve against
 * the context passed to the constructor.
 */
class NotificationHelper extends ContextWrapper {
    /**
     * Channel id given to every builder; on O and later it must match the channel created in the
     * constructor, because the platform does not show a notification posted to a channel that does
     * not exist.
     */
    private static final String PRIMARY_CHANNEL = "default";
    /**
     * Null until getNotificationManager first runs; after that the same manager is reused for
     * every post.
     */
    private NotificationManager notificationManager;
    /**
     * Stays null below O, where no channel is created.
     */
    NotificationChannel channel = null;
    /**
     * Same object as the base context; the builders, TaskStackBuilder and intents use it.
     */
    Context context;

    public NotificationHelper(Context base) {
        super(base);
        this.context = base;

        // Channels exist only from API 26, so every new helper registers the channel again; for an
        // existing id the platform keeps the importance that channel already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On O and later this importance, not the builders' priority or sound calls, sets how
            // intrusive posts are.
            channel = new NotificationChannel(PRIMARY_CHANNEL,
                    "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            // On a secure lock screen, VISIBILITY_PRIVATE hides the content and shows only a
            // redacted version.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // Goes through the getter because the manager field is still null at this point.
            getNotificationManager().createNotificationChannel(channel);
        }
    }


    // Loads the image from the URL; falls back to the launcher icon when the URL is too short or cannot be read
    private Bitmap loadBitmap(String url) {
        BitmapFactory.decodeResource(getResources(), getLauncherIconRes());
        // Strings of five characters or fewer, such as "", skip the network and get the launcher
        // icon. A null url throws NullPointerException, which is not caught here and reaches the
        // caller's catch block.
        if (url.length() > 5) {
            try {
                // try-with-resources closes the stream after decoding. A malformed URL string
                // raises MalformedURLException, an IOException, so it also falls back.
                try (InputStream in = (InputStream) new URL(url).getContent()) {
                    // decodeStream returns null when the bytes are not a decodable image, so the
                    // caller may get a null bitmap.
                    return BitmapFactory.decodeStream(in);
                }

            } catch (IOException e) {
                // After logging, control falls through to the launcher-icon return below.
                e.printStackTrace();
            }
        }
        return BitmapFactory.decodeResource(getResources(), getLauncherIconRes());
    }

    /**
     * Fetches the system service on the first call and caches it in the field.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Drawable shown in the status bar for every notification built here.
     */
    private int getSmallIconRes() {
        return R.drawable.noti_vivasayam;
    }

    /**
     * Launcher icon, used as the fallback image and as the icon inside the custom layouts.
     */
    private int getLauncherIconRes() {
        return R.mipmap.ic_launcher;
    }

    /**
     * Decodes the resource again on each call. Below O it serves as the large icon in place of the
     * URL image.
     */
    private Bitmap getDefaultBitmap() {
        return BitmapFactory.decodeResource(getResources(), getLauncherIconRes());
    }

    /**
     * Posts a notification with title as both content title and group key. With design "bt", a tap
     * opens destinationClass with check and message as extras; otherwise a tap opens check itself
     * as a URI with ACTION_VIEW. The expanded view shows big text, or the picture at url.
     */
    public void showNotification(int id, String title, String message, String url, String design, String check, int s, Class destinationClass) {

        try {
            // Only the pre-O builders apply this sound; on O and later the channel decides.
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification n;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Both designs load the URL image as the large icon. The big-picture style loads
                // it a second time, so a non-"bt" post fetches the URL twice. The big-text style
                // gets "" as its text, so expanded it shows only title and summary.
                Notification.Builder builder = (design.equals("bt") ? (new Notification.Builder(context, PRIMARY_CHANNEL)
                        .setContentTitle(title)
                        .setContentText("")
                        .setContentIntent(createContentIntent(check, message, id, destinationClass))
                        .setSmallIcon(getSmallIconRes())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(loadBitmap(url))
                        .setGroup(title + "")
                        .setStyle(buildBigTextStyle(title, "MilkManagement", ""))) : (new Notification.Builder(context, PRIMARY_CHANNEL)
                        .setContentTitle(title)
                        .setContentText("")
                        .setContentIntent(createUrlIntent(check))
                        .setSmallIcon(getSmallIconRes())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(loadBitmap(url))
                        .setGroup(title + "")
                        .setStyle(buildBigPictureStyle(title, "MilkManagement", url))));
                // Auto-cancel removes the notification from the shade once it is tapped.
                builder.setAutoCancel(true);
                // Posting again with the same id replaces the notification already shown under
                // that id.
                notifyBuilder(id, builder);
            } else {
                // Below O the large icon is always the launcher bitmap. The big-picture style
                // still fetches url, and priority MAX makes the notification intrusive on these
                // versions.
                n = (design.equals("bt") ? (new NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                        .setSound(defaultSound)
                        .setSmallIcon(getSmallIconRes())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(getDefaultBitmap())
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(createContentIntent(check, message, id, destinationClass))
                        .setContentTitle(title)
                        .setContentText("")
                        .setGroup(title + "")
                        .setStyle(buildCompatBigTextStyle(title, "MilkManagement", "")
                        )
                        .build()) : (new NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                        .setSound(defaultSound)
                        .setSmallIcon(getSmallIconRes())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(getDefaultBitmap())
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(createUrlIntent(check))
                        .setContentTitle(title)
                        .setGroup(title + "")
                        .setContentText("")
                        .setStyle(buildCompatBigPictureStyle(title, "MilkManagement", url)
                )
                        .build()));
                notifyNotification(id, n);
            }
        } catch (Exception e) {
            // Any exception, such as a null design or url, is only logged, and nothing is posted.
            e.printStackTrace();
        }
    }

    /**
     * Works like showNotification but puts the check text on screen instead of title, and both
     * designs open destinationClass on tap. With "bt", the content title is the fixed app-name
     * string and check is the big text. Otherwise, check is the content title and the picture
     * summary.
     */
    public void showBigNotification(int id, String title, String message, String url, String design, String check, int s, Class destinationClass) {
        try {
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification n;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The large icon and the big-picture style each call loadBitmap, so the URL is
                // fetched twice for non-"bt" designs.
                Notification.Builder builder = (design.equals("bt") ? (new Notification.Builder(context, PRIMARY_CHANNEL)
                        .setContentTitle("MilkManagement")
                        .setContentText("")
                        .setContentIntent(createContentIntent(check, message, id, destinationClass))
                        .setSmallIcon(getSmallIconRes())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(loadBitmap(url))
                        .setGroup(title + "")
                        .setStyle(buildBigTextStyle("MilkManagement", "MilkManagement", check))) : (new Notification.Builder(context, PRIMARY_CHANNEL)
                        .setContentTitle(check)
                        .setContentText("")
                        .setContentIntent(createContentIntent(check, message, id, destinationClass))
                        .setSmallIcon(getSmallIconRes())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(loadBitmap(url))
                        .setGroup(title + "")
                        .setStyle(buildBigPictureStyle("MilkManagement", check, url))));
                builder.setAutoCancel(true);
                notifyBuilder(id, builder);
            } else {
                // Below O the large icon is the launcher bitmap, while the picture style still
                // downloads url.
                n = (design.equals("bt") ? (new NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                        .setSound(defaultSound)
                        .setSmallIcon(getSmallIconRes())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(getDefaultBitmap())
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(createContentIntent(check, message, id, destinationClass))
                        .setContentTitle("MilkManagement")
                        .setContentText("")
                        .setGroup(title + "")
                        .setStyle(buildCompatBigTextStyle("MilkManagement", "MilkManagement", check)
                        )
                        .build()) : (new NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                        .setSound(defaultSound)
                        .setSmallIcon(getSmallIconRes())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(getDefaultBitmap())
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(createContentIntent(check, message, id, destinationClass))
                        .setContentTitle(check)
                        .setGroup(title + "")
                        .setContentText("")
                        .setStyle(buildCompatBigPictureStyle("MilkManagement", check, url)
                        )
                        .build()));
                notifyNotification(id, n);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification with custom RemoteViews. The collapsed layout always shows the launcher
     * icon and the check text. For designs other than "bt", an expanded layout also shows the URL
     * image in imgg. The tap target is always createContentIntent, which is set on the built
     * Notification rather than through the builder.
     */
    public void showAppNotification(int id, String title, String message, String url, String design, String check, int s, Class destinationClass) {
        try {
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            RemoteViews rvsm;
            RemoteViews rvs;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The collapsed view is built first because both designs use it as the custom
                // content view.
                rvsm = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
                rvsm.setImageViewResource(R.id.image, getLauncherIconRes());
                rvsm.setTextViewText(R.id.title, check);

                Notification.Builder n;
                if (design.equals("bt")) {
                    n = new Notification.Builder(context, PRIMARY_CHANNEL)
                            .setSmallIcon(getSmallIconRes())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup(title + "")
                            .setCustomContentView(rvsm);
                } else {
                    // Only created when the design is not "bt"; the "bt" design has no expanded
                    // view.
                    rvs = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                    rvs.setImageViewResource(R.id.image, getLauncherIconRes());
                    rvs.setTextViewText(R.id.title, check);
                    rvs.setImageViewBitmap(R.id.imgg, loadBitmap(url));
                    n = new Notification.Builder(context, PRIMARY_CHANNEL)
                            .setSmallIcon(getSmallIconRes())
                            .setGroup(title + "")
                            .setColor(Color.parseColor("#6460AA"))
                            .setCustomContentView(rvsm)
                            .setCustomBigContentView(rvs);
                }

                // Builds first and then edits the public fields of the Notification, so the flags
                // and intent set below are not overwritten by the builder.
                Notification notification = n.build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    notification.priority |= Notification.PRIORITY_MAX;
                }
                // Set directly because setAutoCancel is not called on these builders.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Only this direct field assignment gives the notification a tap action.
                notification.contentIntent = createContentIntent(check, message, id, destinationClass);
                // Posts directly, which is the same as notifyNotification.
                getNotificationManager().notify(id, notification);
            } else {
                rvsm = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
                rvsm.setImageViewResource(R.id.image, getLauncherIconRes());
                rvsm.setTextViewText(R.id.title, check);

                NotificationCompat.Builder compatBuilder;
                if (design.equals("bt")) {
                    compatBuilder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                            .setSmallIcon(getSmallIconRes())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup(title + "")
                            .setCustomContentView(rvsm);
                } else {
                    rvs = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                    rvs.setImageViewResource(R.id.image, getLauncherIconRes());
                    rvs.setTextViewText(R.id.title, check);
                    rvs.setImageViewBitmap(R.id.imgg, loadBitmap(url));
                    compatBuilder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                            .setSmallIcon(getSmallIconRes())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup(title + "")
                            .setCustomContentView(rvsm)
                            .setCustomBigContentView(rvs);
                }
                // Below O the sound is also set on the built object, because the builder here gets
                // no setSound call.
                Notification n2 = compatBuilder.build();
                // Either branch plays the default notification sound: s == 0 adds the
                // DEFAULT_SOUND bit to defaults, and any other s, such as 1, stores the default
                // notification URI in the sound field.
                if (s == 0) {
                    n2.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    n2.sound = defaultSound;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    n2.priority |= Notification.PRIORITY_MAX;
                }
                n2.flags |= Notification.FLAG_AUTO_CANCEL;
                // Asks for the notification LED on pre-O devices; on O and later the channel
                // settings control lights.
                n2.flags = n2.flags | Notification.FLAG_SHOW_LIGHTS;
                n2.contentIntent = createContentIntent(check, message, id, destinationClass);
                getNotificationManager().notify(id, n2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike buildBigPictureStyle, sets no summary text, so the message argument does not reach
     * the style. Each call runs loadBitmap, and so performs a network fetch.
     */
    public NotificationCompat.BigPictureStyle buildCompatBigPictureStyle(
            String title, String message, String url
    ) {
        return new NotificationCompat.BigPictureStyle().setBigContentTitle(title).bigPicture(loadBitmap(url));
    }

    /**
     * Used by the O-and-later path; message becomes the summary line under the expanded picture.
     */
    public Notification.BigPictureStyle buildBigPictureStyle(String title,
                                                             String message, String url) {
        return new Notification.BigPictureStyle().bigPicture(loadBitmap(url)).setBigContentTitle(title).setSummaryText(message);
    }

    public NotificationCompat.BigTextStyle buildCompatBigTextStyle(
            String title, String message, String text

    ) {
        // text is what shows expanded; passing "" leaves only the title and summary visible.
        return new NotificationCompat.BigTextStyle().setBigContentTitle(title).setSummaryText(message).bigText(text);
    }

    public Notification.BigTextStyle buildBigTextStyle(String title,
                                                       String message, String text) {
        return new Notification.BigTextStyle().bigText(text).setBigContentTitle(title).setSummaryText(message);
    }

    /**
     * Builds at post time, so changes to the builder made before this call still take effect.
     */
    public void notifyBuilder(int id, Notification.Builder notification) {
        getNotificationManager().notify(id, notification.build());
    }

    public void notifyNotification(int id, Notification notification) {
        getNotificationManager().notify(id, notification);
    }

    /**
     * The first argument goes into the "title" extra and the second into "message". addParentStack
     * adds the parent activities declared for destinationClass, so Back goes up to them. The
     * request code is the low 32 bits of the current time, so posts in different milliseconds get
     * separate PendingIntents. Two calls in the same millisecond share one code, and
     * FLAG_UPDATE_CURRENT lets the later extras replace the earlier ones. FLAG_IMMUTABLE states
     * the mutability that API 31 and later require.
     */
    public PendingIntent createContentIntent(String message, String message2, int id, Class destinationClass) {
        Intent resultIntent = createExtrasIntent(context, id, message, message2, destinationClass);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(destinationClass);
        stackBuilder.addNextIntent(resultIntent);
        return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent createUrlIntent(String url) {
        // Uri.parse does no validation, so any string is accepted here.
        Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // No parent stack is added, so only the viewing activity is launched.
        stackBuilder.addNextIntent(resultIntent);
        return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public Intent createExtrasIntent(Context context, int id, String message, String message2, Class destinationClass) {
        Intent in = new Intent(context, destinationClass);
        // CLEAR_TOP means that if destinationClass is already in the task, the activities above it
        // are closed and the intent goes to that existing instance.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("message", message2);
        in.putExtra("title", message);
        // Passes the notification id back to the opened activity; "Noti_add" is always 1.
        in.putExtra("idd", id);
        in.putExtra("Noti_add", 1);
        return in;
    }
}
