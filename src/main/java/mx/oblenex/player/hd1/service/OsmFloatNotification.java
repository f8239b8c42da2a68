/*
 * Runs as a started service that keeps a foreground notification and watches the external video
 * MediaStore for changes. On each change it reads the newest video row. If that row's path differs
 * from the last one handled, it hands the file to showPopup, which starts OsmFloatViewService only
 * when the file was modified under five seconds ago. Buttons in the notification send intents back
 * into onStartCommand, which toggles showNote and rebuilds the notification or stops the service.
 * The shared handler sets previousPath back to "_" thirty seconds after each accepted change.
 */
package mx.oblenex.player.hd1.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Date;

import mx.oblenex.player.hd1.R;

public class OsmFloatNotification extends Service {

    /**
     * Created on the thread that constructs the service and used only for the delayed path reset;
     * onDestroy clears every message on it.
     */
    private final Handler handler = new Handler();
    private ContentObserver contentObserver;
    /**
     * Last-modified time of the file most recently sent to the popup service, so a second change
     * report for the same file timestamp sends nothing.
     */
    private long prevModifiedTime = 0;
    private Intent osmFloatNotif;
    /**
     * Starts as "_" and is set back to it by ResetPathRunnable, so after a reset the next change
     * for any path passes the path check again.
     */
    private String previousPath = "_";
    private Notification status;
    /**
     * Chooses between the collapsed layout and the note layout each time showNotification
     * rebuilds.
     */
    private boolean showNote = false;
    private Runnable setDefaultPath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the observer and any pending reset keeps either from running after the service
        // has ended.
        getContentResolver().unregisterContentObserver(contentObserver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


   @Override
   public int onStartCommand(final Intent intent, int flags, int startId) {


       if (osmFloatNotif == null) {
           osmFloatNotif = new Intent(this, OsmFloatViewService.class);
       }

       String action = intent.getAction();
       if (action != null) {
           switch (action) {
               case "action.osmstartforeground":
                   showNotification();
                   break;
               case "action.osmshownote":
                   showNote = true;
                   showNotification();
                   break;
               case "action.osmhidenote":
                   showNote = false;
                   showNotification();
                   break;
               case "action.osmstopforeground":
                   // Removing the foreground notification before stopSelf leaves no ongoing
                   // notification behind; onDestroy then unregisters the observer.
                   stopForeground(true);
                   stopSelf();
                   break;
           }
       }

       // One observer for the service's life: later start commands only change the notification.
       if (contentObserver != null) {
           return START_REDELIVER_INTENT;
       }
       // The Handler here ties onChange to the thread that runs onStartCommand, the same thread
       // that reads and writes previousPath.
       contentObserver = new ContentObserver(new Handler()) {
           @Override
           public void onChange(boolean selfChange) {
               super.onChange(selfChange);
               Media media = readFromMediaStore(OsmFloatNotification.this.getApplicationContext());

               // here we read newly added video full local path
               if (media != null && !previousPath.equals(media.getFile().getPath())) {
                   previousPath = media.getFile().getPath();
                   showPopup(media);

                   // forget the last path after a while so the same file can pop up again
                   handler.removeCallbacks(setDefaultPath);
                   handler.postDelayed(setDefaultPath, 30000);

               }
           }
       };
       // The true flag means changes to single item URIs under the video collection also reach
       // onChange.
       this.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);

       // onChange runs on this same thread, so it cannot see setDefaultPath before this assignment
       // finishes.
       setDefaultPath = new ResetPathRunnable();

       return START_REDELIVER_INTENT;
   }

    /**
     * Every call builds a new Notification and passes it to startForeground under id 103, which
     * replaces the one already shown. The PendingIntents share request code 0, but their intents
     * differ by action, so each keeps its own target.
     */
    private void showNotification() {

        RemoteViews collapsedStatus = new RemoteViews(getPackageName(), R.layout.osm_float_notification);
        RemoteViews expandedNote = new RemoteViews(getPackageName(), R.layout.osm_float_note_content);
        RemoteViews expandedStatus = new RemoteViews(getPackageName(), R.layout.osm_float_notification_expanded);

        if (showNote) {
            Intent stopIntent = new Intent(this, OsmFloatNotification.class);
            stopIntent.setAction("action.osmstopforeground");
            PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, 0);
            expandedStatus.setOnClickPendingIntent(R.id.close_btn, pendingStopIntent);

            Intent hideNoteIntent = new Intent(this, OsmFloatNotification.class);
            hideNoteIntent.setAction("action.osmhidenote");
            PendingIntent pendingHideNoteIntent = PendingIntent.getService(this, 0, hideNoteIntent, 0);
            expandedStatus.setOnClickPendingIntent(R.id.cancel_btn, pendingHideNoteIntent);
        } else {
            Intent noteIntent = new Intent(this, OsmFloatNotification.class);
            noteIntent.setAction("action.osmshownote");
            PendingIntent pendingnoteIntent = PendingIntent.getService(this, 0, noteIntent, 0);
            collapsedStatus.setOnClickPendingIntent(R.id.start_stop_text, pendingnoteIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = "WhatsApp Play";
            String description = "Needed to show recently added video popup";
            // Creating a channel whose id already exists does not make a second channel, so repeat
            // calls are harmless.
            String CHANNEL_ID = "103";
            int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.setSound(null, null);
            mChannel.setVibrationPattern(null);


            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
            status = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            status = builder.build();
        }

        // In note mode the note layout is the normal view and the close and cancel buttons sit in
        // the expanded view; otherwise only the collapsed view, with its show-note link, is set.
        if (showNote) {
            status.contentView = expandedNote;
            status.bigContentView = expandedStatus;
        } else {
            status.contentView = collapsedStatus;
        }

        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.half_moon;
        startForeground(103, status);
    }


    /**
     * Scans the running-service list and matches on fully qualified class name; it returns false
     * when the ActivityManager is null.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Sorts by DATE_ADDED descending and breaks after the first row, so the result is the newest
     * video. It is null if the query returns no cursor or no rows.
     */
    private Media readFromMediaStore(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

        Media media = null;

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                media = new Media(new File(path), type);
                break;
            }
            cursor.close();

        }
        return media;
    }

    private class Media {
        private File file;
        private String type;

        Media(File file, String type) {
            this.file = file;
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public File getFile() {
            return file;
        }
    }

    /**
     * A file counts as fresh when now minus its last-modified time is under 5000 ms. For example,
     * modified at 1000 and checked at 3500 gives 2500 and passes, while checked at 6000 gives 5000
     * and fails. A missing file reports 0 and fails.
     */
    private void showPopup(Media media) {
        File file = new File(media.getFile().getPath());
        Date lastModDate = new Date(file.lastModified());

        if (osmFloatNotif == null) {
            osmFloatNotif = new Intent(this, OsmFloatViewService.class);
        }

        // Paths containing the fixed folder text get the first action pair with no path extra.
        // Other fresh files fall to the second pair below, which carries the path.
        if (media.getFile().getPath().contains("WhatsApp Video") && prevModifiedTime != lastModDate.getTime() && System.currentTimeMillis() - lastModDate.getTime() < 5000) {
            prevModifiedTime = lastModDate.getTime();
            // The action depends on whether the popup service already runs: one that runs gets a
            // new-video action, and one that does not gets a start action.
            if (isMyServiceRunning(OsmFloatViewService.class)) {
                osmFloatNotif.setAction("action.osmnewvideoaded");
            } else {
                osmFloatNotif.setAction("action.osmfloatstart");
            }
            startService(osmFloatNotif);
        } else if (prevModifiedTime != lastModDate.getTime() && System.currentTimeMillis() - lastModDate.getTime() < 5000) {
            prevModifiedTime = lastModDate.getTime();
            if (isMyServiceRunning(OsmFloatViewService.class)) {
                osmFloatNotif.setAction("action.osmnewvideoaded2");
            } else {
                osmFloatNotif.setAction("action.osmfloatstart2");
            }
            osmFloatNotif.putExtra("VideoPath", file.toString());
            startService(osmFloatNotif);
        }
    }

    /**
     * Posted 30000 ms after each accepted change. A newer change removes the pending post first,
     * so the reset counts from the latest change.
     */
    class ResetPathRunnable implements Runnable {

        public void run() {
            previousPath = "_";
        }

    }
}
