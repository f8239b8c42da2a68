/*
 * Static helpers with no shared state: a runtime permission check, builders for the string maps
 * that describe one media row, a media-store count of videos in one folder, and a dp-to-pixel
 * conversion. The map builders write the same keys that the KEY_ constants name, so code reading a
 * row should use those constants to look values up. The count query needs read access to external
 * video media, which hasPermissions can check first.
 */
package mx.oblenex.player.hd1.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

public class Function {

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android M permissions are granted at install, so the loop is skipped and true is
        // returned; a null context, null array or empty array also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission not granted, so the result is true only when every
                // listed permission is granted.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Builds one row map. Arguments fill the album, path, timestamp, date and size keys in that
     * order.
     */
    public static HashMap<String, String> mappingInbox(String album, String path, String timestamp,
                                                       String date, String size) {
        HashMap<String, String> localHashMap=new HashMap<>();
        localHashMap.put("album_name", album);
        localHashMap.put("path", path);
        localHashMap.put("timestamp", timestamp);
        localHashMap.put("date", date);
        localHashMap.put("size", size);
        return localHashMap;
    }
    /**
     * Same row as mappingInbox plus a "duration" entry, for rows that show a video length.
     */
    public static HashMap<String, String> mappingInbox1(String album, String path, String timestamp,
                                                       String date, String size,String duration) {
        HashMap<String, String> localHashMap=new HashMap<>();
        localHashMap.put("album_name", album);
        localHashMap.put("path", path);
        localHashMap.put("timestamp", timestamp);
        localHashMap.put("date", date);
        localHashMap.put("size", size);
        localHashMap.put("duration",duration);
        return localHashMap;
    }
    public static final String KEY_ALBUM= "album_name";
    public static final String KEY_PATH = "path";
    public static final String KEY_TIMESTAMP = "timestamp";
    /**
     * Despite its name, this key reads the entry that the date argument of the builders fills.
     */
    public static final String KEY_COUNT = "date";
    public static final String KEY_SIZE = "size";
    public static final String KEY_DURATION = "duration";






    /**
     * Counts videos whose bucket display name equals folderName exactly and returns text such as
     * "12 Videos", or "0 Videos" when the media store gives no cursor. A null folderName is sent as
     * the string "null".
     */
    public static String getCount(Context context, String folderName) {
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The projection only limits the returned columns; the count below reads no column values.
        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_MODIFIED};

        // Make the query.
        Cursor cur = context.getContentResolver().query(videoUri,
                projection, // Which columns to return
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " = ?", // Videos in the given folder
                new String[]{String.valueOf(folderName)}, // Folder name
                null        // Ordering
        );

        // The count is read before the cursor is closed, and closing it releases the query's
        // resources.
        String count = (cur == null ? 0 : cur.getCount()) + " Videos";
        if (cur != null) {
            cur.close();
        }
        return count;
    }
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density where one dp equals one pixel; for example 10 dp on a
        // 480 dpi screen gives 10 × 3 = 30 pixels.
        return dp * (metrics.densityDpi / 160f);
    }
}
