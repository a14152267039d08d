/*
 * Snapshot of one notification's display data: icon bitmap, id, title, text, count, owning
 * package, post time, and a PendingIntent that can be sent to act on it.
 */
package com.fenvitra.computer.win10.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class NotificationInfo {
    public Bitmap icon;
    public String id;
    public String title;
    public String text;
    public int count;
    public String pkg;
    public long postTime;
    public PendingIntent pendingIntent;

    /**
     * Every field is set here from the arguments; the bitmap and intent parameters are stored as
     * icon and pendingIntent.
     */
    public NotificationInfo(String id, Bitmap bitmap, String title,
                            String text, int count, String pkg, long postTime,
                            PendingIntent intent) {
        this.id = id;
        icon = bitmap;
        this.title = title;
        this.text = text;
        this.count = count;
        this.pkg = pkg;
        this.postTime = postTime;
        pendingIntent = intent;
    }
}
