/*
 * Listens for notifications posted on the device and, one second after each arrives, repackages it
 * as a local "Msg" broadcast for receivers inside this app. onCreate stores the application
 * context. onNotificationPosted schedules sendNotification on the handler. sendNotification reads
 * the ticker, title and text, picks an id by API level, and loads the posting app's icon, falling
 * back to a bundled icon when that fails. Removals are only logged, never broadcast.
 */
package com.fenvitra.computer.win10.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.util.AppUtils;

import java.io.ByteArrayOutputStream;

public
class NotificationService extends NotificationListenerService
{
    /**
     * Application context set in onCreate; sendNotification needs it for the fallback icon and the
     * broadcast manager, so it must be set before any notification is handled.
     */
    Context context;

    /**
     * Created with the service, so it is bound to the looper of the thread that built the service,
     * and the delayed sends run there one after another.
     */
    Handler handler = new Handler();

    @Override
    public
    void onCreate()
    {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public
    void onNotificationPosted(final StatusBarNotification sbn)
    {
        // Defers the work by 1000 ms. sbn is final so the runnable can capture it, and every
        // posting, including repeated updates of one notification, gets its own delayed send.
        handler.postDelayed(new Runnable()
        {
            @Override
            public
            void run()
            {
                sendNotification(sbn);
            }
        }, 1000);
    }

    @Override
    public
    void onNotificationRemoved(StatusBarNotification sbn)
    {
        // Removal is not broadcast, so receivers are never told that a notification went away.
        Log.i("Msg", "Notification Removed");
    }

    private
    void sendNotification(StatusBarNotification sbn)
    {
        if ( sbn.getNotification() != null )
        {
            String key = "";
            String pack = sbn.getPackageName();
            String ticker = null;
            String title = null;
            String text = null;
            Bitmap bmp = null;
            Bitmap largeIconBmp = null;

            if ( sbn.getNotification().tickerText != null )
            {
                ticker = sbn.getNotification().tickerText.toString();
            }

            if ( sbn.getNotification().largeIcon != null )
            {
                largeIconBmp = sbn.getNotification().largeIcon;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                largeIconBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.toByteArray();
            }

            // Title and text are read from the extras bundle only on API 19 and up; below that
            // both stay null in the broadcast.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
            {
                if ( sbn.getNotification().extras != null )
                {
                    Bundle bundle = sbn.getNotification().extras;
                    if ( bundle.getCharSequence(Notification.EXTRA_TITLE) != null )
                    {
                        title = bundle.getCharSequence(Notification.EXTRA_TITLE).toString();
                    }
                    if ( bundle.getCharSequence(Notification.EXTRA_TEXT) != null )
                    {
                        text = bundle.getCharSequence(Notification.EXTRA_TEXT).toString();
                    }
                }
            }

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH )
            {
                // On API 20 and up the third "|"-separated field of the key (user|package|id|tag|uid)
                // becomes the id; a key with fewer than three fields throws here and nothing is
                // broadcast.
                key = sbn.getKey().split("\\|")[2];
            }
            else
            {
                // Below API 20 the notification's integer id is used as text, so id 7 gives "7".
                key = String.valueOf(sbn.getId());
            }

            try
            {
                // The small icon is a resource id inside the posting app, so it must be resolved
                // against that package's resources. A missing package or resource throws, is
                // caught below and leaves bmp null.
                Context remotePackageContext = createPackageContext(pack, 0);
                Resources resources = remotePackageContext.getResources();
                Drawable iconDrawable = resources.getDrawable(sbn.getNotification().icon);
                if ( iconDrawable != null )
                {
                    bmp = AppUtils.drawableToBmp(null, iconDrawable, 20);
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }

            Log.i("Package", pack);
            // Ticker, title and text may be null here. Only receivers registered for action "Msg"
            // through LocalBroadcastManager in this process get the intent.
            Intent msgrcv = new Intent("Msg");
            msgrcv.putExtra("id", key);
            msgrcv.putExtra("package", pack);
            msgrcv.putExtra("ticker", ticker);
            msgrcv.putExtra("title", title);
            msgrcv.putExtra("postTime", sbn.getPostTime());
            msgrcv.putExtra("text", text);

            if ( bmp == null )
            {
                // Reached when the icon could not be loaded or the drawable was null; it uses this
                // app's own icon with the same null first argument and size 20 as the loaded path.
                msgrcv.putExtra("icon", AppUtils.drawableToBmp(null, ContextCompat.getDrawable(context, R.drawable.android_icon), 20));
            }
            else
            {
                msgrcv.putExtra("icon", bmp);
            }

            // The tap intent can be null; it is passed along so a receiver can fire the
            // notification's action.
            msgrcv.putExtra("pendingIntent", sbn.getNotification().contentIntent);
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgrcv);
        }
    }
}
