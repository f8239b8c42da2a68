/*
 * Runs a bubble drawn over other apps through WindowManager, driven by start intents whose action
 * picks between building it, counting a new video and showing it again. A short tap expands the
 * bubble into a grid, filled by a background MediaStore query for the newest matching video. A 300
 * ms hold instead enables dragging and shows a close button. Tapping a grid cell hides the overlay
 * and opens MainActivity with that video's path. The 60 s auto-stop, the long-press timer and the
 * bounce all run on one Handler, and the listeners share the expanded and long-pressed flags that
 * decide what each touch does. init must run before the other actions, since it creates the views
 * and runnables they use.
 */
package mx.oblenex.player.hd1.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import mx.oblenex.player.hd1.R;
import mx.oblenex.player.hd1.activity.MainActivity;
import mx.oblenex.player.hd1.util.Function;

public class OsmFloatViewService extends Service {

    /**
     * Set in init; onDestroy removes mFloatingView through it.
     */
    public WindowManager mWindowManager;
    public View mFloatingView;

    /**
     * Created with the service on the main thread, so every runnable posted here runs on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler();
    private Runnable longPressRunnable;
    private Runnable jumpAnimRunnable;
    private Runnable floatCloseRunnable;

    private View collapsedView, expandedView, outSideView;
    private ImageView floatCloseBtn;

    /**
     * True while the grid shows and also after a grid cell is tapped; it blocks the expand on
     * touch-up, dragging, and the bounce and timer restart in onNewVideoAdded.
     */
    private boolean isExpandedView = false;
    /**
     * Picks the query in LoadAlbumImages: the WhatsApp Video bucket when true, the single file at
     * videoPath when false.
     */
    private boolean isFromWhatsApp = true;
    /**
     * Set by LongPressRunnable and cleared by the close button or a grid tap; while true, moves
     * drag the bubble and a touch-up does not expand it.
     */
    private boolean isLongPressed = false;

    private boolean isVideoPlaying = false;

    private GridView galleryGridView;
    private ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();

    /**
     * Badge count; it starts at 1, so before any reset the first onNewVideoAdded shows 2, while
     * after the reset to 0 on expand or long press the next video shows 1.
     */
    private int newlyAddedVideos = 1;
    private TextView newVideoCount;
    private LoadAlbumImages loadAlbumTask;
    /**
     * List the current adapter reads, assigned by the SingleAlbumAdapter constructor.
     */
    private ArrayList<HashMap<String, String>> data;

    private View longPressView;
    private ArrayList<HashMap<String, String>> newlyDownloaded = new ArrayList<>();

    /**
     * Wall-clock milliseconds taken when the grid expands; the adapter divides it by 1000 and
     * compares it with each item's timestamp.
     */
    private long currentTime;
    /**
     * Bounce step counter, running 1 to 12 and reset to 1 when the run ends.
     */
    private int numberOfJumps = 1;
    private String videoPath;

    /**
     * Context for inflating cells and for Glide, set by the adapter constructor.
     */
    private Service service;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions are matched as exact strings; an unknown action does nothing.
        String action = intent.getAction();
        // The "2" actions come for a video outside WhatsApp's folder: the grid shows that video.
        if (action.endsWith("2")) {
            videoPath = intent.getStringExtra("VideoPath");
            isFromWhatsApp = false;
        }
        switch (action) {
            case "action.osmfloatstart":
            case "action.osmfloatstart2":
                init();
                break;
            case "action.osmnewvideoaded":
            case "action.osmnewvideoaded2":
                // Needs init to have run first, since it writes to newVideoCount and posts the
                // runnables init creates.
                onNewVideoAdded();
                break;
            case "action.osmfloatvissible":
                // Back from the player: the hidden overlay shows again, collapsed as the grid's
                // close button leaves it, with the auto-stop running again.
                mFloatingView.setVisibility(View.VISIBLE);
                new GridCloseClickListener().onClick(mFloatingView);
                break;
            default:
                break;
        }
        // The system does not recreate this service after killing it, so the overlay returns only
        // with a new start intent.
        return Service.START_NOT_STICKY;
    }

    public void init() {
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_osm_float, null);

        // From API 26 on, windows over other apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE.
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Not focusable, so keys and input focus stay with the app underneath; FLAG_KEEP_SCREEN_ON
        // keeps the display on while the bubble shows.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        // With TOP|RIGHT gravity, y is the pixel offset down from the top edge; the drag and the
        // bounce change only y.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.y = 160;

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (mWindowManager != null) {
            mWindowManager.addView(mFloatingView, params);
        }

        collapsedView = mFloatingView.findViewById(R.id.collapse_view);
        expandedView = mFloatingView.findViewById(R.id.expanded_container);
        outSideView = mFloatingView.findViewById(R.id.outside_view);
        longPressView = mFloatingView.findViewById(R.id.long_press_view);

        Button hideBtn = mFloatingView.findViewById(R.id.hide);
        floatCloseBtn = mFloatingView.findViewById(R.id.close_btn);
        galleryGridView = mFloatingView.findViewById(R.id.galleryGridView);
        ImageView gridCloseBtn = mFloatingView.findViewById(R.id.grid_close_btn);
        newVideoCount = mFloatingView.findViewById(R.id.new_video_count);

        hideBtn.setOnClickListener(new HideClickListener());
        floatCloseBtn.setOnClickListener(new FloatCloseClickListener());
        gridCloseBtn.setOnClickListener(new GridCloseClickListener());
        outSideView.setOnClickListener(new OutsideClickListener());

        longPressRunnable = new LongPressRunnable();

        // Each run sets y to 170 on odd steps and 160 on even ones and reposts itself 50 ms later,
        // so twelve moves span about 550 ms; step 12 is even, so the bounce always ends at y 160,
        // whatever position a drag had left.
        jumpAnimRunnable = new Runnable() {
            @Override
            public void run() {
                if (numberOfJumps <= 12) {
                    if (numberOfJumps % 2 == 0) {
                        params.y = 160;
                    } else {
                        params.y = 170;
                    }
                    mWindowManager.updateViewLayout(mFloatingView, params);
                    numberOfJumps++;
                    handler.postDelayed(this, 50);
                } else {
                    numberOfJumps = 1;
                    handler.removeCallbacks(jumpAnimRunnable);
                }
            }
        };

        handler.postDelayed(jumpAnimRunnable, 0);

        floatCloseRunnable = new FloatCloseRunnable();
        // Unless a tap, long press or new video cancels or reschedules it, the service stops
        // itself 60 s after start.
        handler.postDelayed(floatCloseRunnable, 60000);

        final View floatViewLayout = mFloatingView.findViewById(R.id.collapse_view);
        floatViewLayout.setOnTouchListener(new View.OnTouchListener() {
            // Drag origin captured on ACTION_DOWN. Example: down at raw y 500 with params.y 160,
            // then a move to raw y 560 gives y 220.
            private int initialY;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialY = params.y;
                        initialTouchY = event.getRawY();
                        // The long press fires if the finger is still down 300 ms later; a
                        // touch-up before then cancels it below.
                        if (!isLongPressed) {
                            handler.postDelayed(longPressRunnable, 300);
                        }
                        // Returning true on DOWN is what makes the view receive the following MOVE
                        // and UP events.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        if (!isExpandedView && isLongPressed) {
                            params.y = initialY + (int) (event.getRawY() - initialTouchY);
                            mWindowManager.updateViewLayout(mFloatingView, params);
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        // A short tap expands the bubble: the long press has not fired yet, so
                        // removing it here cancels it. A hold past 300 ms leaves isLongPressed
                        // true and skips this block.
                        if (!isExpandedView && !isLongPressed) {
                            collapsedView.setVisibility(View.GONE);

                            //Loading Gallery Images
                            loadAlbumTask = new LoadAlbumImages();
                            loadAlbumTask.execute();

                            outSideView.setVisibility(View.VISIBLE);
                            expandedView.setVisibility(View.VISIBLE);
                            newVideoCount.setVisibility(View.GONE);

                            newlyAddedVideos = 0;
                            isExpandedView = true;
                            currentTime = System.currentTimeMillis();
                            handler.removeCallbacks(longPressRunnable);
                            // No auto-stop while the grid is open; collapsing it posts a fresh 60
                            // s timer.
                            handler.removeCallbacks(floatCloseRunnable);
                        }
                        return true;
                }
                // Other actions, such as cancel, are not consumed.
                return false;
            }
        });
    }

    /**
     * Collapses the grid and restarts the 60 s auto-stop from now; setSelection(0) scrolls the
     * grid back to its first cell for the next expand.
     */
    class OutsideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handler.removeCallbacks(floatCloseRunnable);
            handler.postDelayed(floatCloseRunnable, 60000);
            expandedView.setVisibility(View.GONE);
            outSideView.setVisibility(View.GONE);
            collapsedView.setVisibility(View.VISIBLE);
            isExpandedView = false;
            galleryGridView.setSelection(0);
        }
    }

    /**
     * Stops the service; onDestroy then clears the pending callbacks and removes the overlay.
     */
    class HideClickListener implements View.OnClickListener {
        public void onClick(View view) {
            stopSelf();
        }
    }

    //Gird layout close button click listener
    class GridCloseClickListener implements View.OnClickListener {
        public void onClick(View view) {
            handler.removeCallbacks(floatCloseRunnable);
            handler.postDelayed(floatCloseRunnable, 60000);
            expandedView.setVisibility(View.GONE);
            outSideView.setVisibility(View.GONE);
            collapsedView.setVisibility(View.VISIBLE);
            isExpandedView = false;
            galleryGridView.setSelection(0);
        }
    }

    //Close Button Click Listener
    class FloatCloseClickListener implements View.OnClickListener {
        /**
         * Leaves long-press mode, so a short tap expands the bubble again and a hold schedules the
         * long press again.
         */
        @Override
        public void onClick(View v) {
            handler.removeCallbacks(floatCloseRunnable);
            handler.postDelayed(floatCloseRunnable, 60000);

            longPressView.setVisibility(View.GONE);
            floatCloseBtn.setVisibility(View.GONE);

            isLongPressed = false;
        }
    }

    /**
     * Queries MediaStore off the main thread. onPreExecute gives it a new list on the main thread
     * first, so an adapter still attached keeps its own, and the new adapter is attached only in
     * onPostExecute.
     */
    private class LoadAlbumImages extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            imageList = new ArrayList<>();
        }


        @Override
        protected String doInBackground(String... args) {
            // These stay empty when the query throws or returns no row; the empty size then fails
            // parsing below, and nothing is added.
            String vidPath = "";
            String dateModified = "";
            String size = "";

            try {
                String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = \"WhatsApp Video\"";
                String[] selectionArgs = null;
                if (!isFromWhatsApp) {
                    // Otherwise match the one file whose DATA path equals videoPath, passed as a
                    // bound argument.
                    selection = MediaStore.Video.Media.DATA + " = ?";
                    selectionArgs = new String[]{videoPath};
                }
                // Only the first row the provider returns is read: newest first, it is the video
                // that just arrived. On any exception the three fields stay empty strings.
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.SIZE},
                        selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");
                if (cursor != null && cursor.moveToNext()) {

                    vidPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    dateModified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                }
                if (cursor != null) cursor.close();
            } catch (Exception ignored) {
            }

            // Only added here when the size is a valid number
            try {
                Long.parseLong(size);
                // The list therefore holds at most one entry; the adapter reads its "path" and
                // "timestamp" keys.
                imageList.add(Function.mappingInbox(null, vidPath, dateModified, null, size));
            } catch (Exception ignored) {
            }

            // The result is unused; onPostExecute reads imageList instead.
            return "";
        }

        @Override
        protected void onPostExecute(String args) {

            // Runs on the main thread, where the grid may be touched; an empty list gives an empty
            // grid.
            galleryGridView.setAdapter(new SingleAlbumAdapter(OsmFloatViewService.this, imageList));
        }
    }

    private class SingleAlbumAdapter extends BaseAdapter {


        /**
         * Writes the service's own fields service and data, so data always points at the list of
         * the latest adapter built.
         */
        SingleAlbumAdapter(Service activity, ArrayList<HashMap<String, String>> filePath) {
            service = activity;
            data = filePath;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SingleAlbumViewHolder holder;
            // The first inflation caches the three child views in the tag; recycled views reuse
            // them.
            if (convertView == null) {
                holder = new SingleAlbumViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(service);
                convertView = layoutInflater.inflate(R.layout.osm_float_grid, parent, false);
                holder.viewPlace = convertView.findViewById(R.id.view_place);
                holder.galleryImage = convertView.findViewById(R.id.galleryImage);
                holder.mintsAgo = convertView.findViewById(R.id.mints_ago);
                convertView.setTag(holder);
            } else {
                holder = (SingleAlbumViewHolder) convertView.getTag();
            }
            holder.galleryImage.setId(position);

            try {
                // Any failure here, such as a missing key or a non-numeric timestamp, is caught
                // below and leaves a recycled cell with its previous text and image.
                long videoTimestamp = Long.parseLong(data.get(position).get("timestamp"));
                long now = currentTime / 1000;
                // Example: currentTime 5,000,000 ms gives now 5,000; with timestamp 4,100, ago is
                // 900 and falls in the minutes branch as 15 mints ago.
                long ago = now - videoTimestamp;

                // Bounds are inclusive, so 60 s still shows seconds and 3600 s shows 60 mints;
                // integer division drops the rest, so 7199 s shows 1 hour. A timestamp later than
                // currentTime gives a negative seconds count.
                if (ago <= 60) {
                    holder.mintsAgo.setText(ago + " sec's ago");
                } else if (ago <= 3600) {
                    long min = ago / 60;
                    holder.mintsAgo.setText(min + " mints ago");
                } else if (ago <= 86400) {
                    long hr = ago / 3600;
                    holder.mintsAgo.setText(hr + " hours ago");
                } else {
                    long days = ago / 86400;
                    holder.mintsAgo.setText(days + " days ago");
                }
                // For paths containing videoplayback the thumbnail skips Glide's disk and memory
                // caches, so each bind decodes the file again.
                if (data.get(position).get("path").contains("videoplayback")) {
                    Glide.with(service).load(new File(data.get(position).get("path"))).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.galleryImage);
                } else {
                    Glide.with(service).load(new File(data.get(position).get("path"))).into(holder.galleryImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is set on every bind, so a recycled cell opens the item at its
            // current position.
            holder.viewPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    expandedView.setVisibility(View.GONE);
                    outSideView.setVisibility(View.GONE);
                    // Hides the overlay rather than removing it; the visible action in
                    // onStartCommand brings it back.
                    mFloatingView.setVisibility(View.GONE);

                    // With the auto-stop cancelled and isExpandedView left true, the service stays
                    // up, and onNewVideoAdded neither bounces nor restarts the timer while the
                    // overlay is hidden.
                    handler.removeCallbacks(floatCloseRunnable);

                    isExpandedView = true;
                    isLongPressed = false;

                    // move back to MainActivity with video info
                    Intent i = new Intent(OsmFloatViewService.this, MainActivity.class);
                    i.putExtra("FloatVidPath", imageList.get(position).get("path"));
                    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK;
                    // CLEAR_TASK clears the existing task first.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                }
            });
            return convertView;
        }

        class SingleAlbumViewHolder {
            RelativeLayout viewPlace;
            ImageView galleryImage;
            TextView mintsAgo;
        }
    }

    /**
     * Runs 300 ms after an unreleased touch-down; the auto-stop it cancels stays off until the
     * close button reposts it.
     */
    class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            handler.removeCallbacks(floatCloseRunnable);
            longPressView.setVisibility(View.VISIBLE);
            floatCloseBtn.setVisibility(View.VISIBLE);
            newVideoCount.setVisibility(View.GONE);
            newlyAddedVideos = 0;
            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibe != null) {
                vibe.vibrate(100);
            }
            isLongPressed = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only by start intents.
        return null;
    }

    /**
     * Posted 60 s ahead as the auto-stop; stopping the service triggers onDestroy's cleanup.
     */
    class FloatCloseRunnable implements Runnable {
        @Override
        public void run() {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable (bounce, long press, auto-stop), so none touches the
        // overlay after it is removed.
        handler.removeCallbacksAndMessages(null);
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }

    public void onNewVideoAdded() {
        newlyAddedVideos = newlyAddedVideos + 1;
        newVideoCount.setText(String.valueOf(newlyAddedVideos));
        newVideoCount.setVisibility(View.VISIBLE);
        // While collapsed, each new video restarts the 60 s auto-stop and replays the bounce;
        // while expanded, or after a grid tap, only the badge changes.
        if (!isVideoPlaying && !isExpandedView) {
            handler.removeCallbacks(floatCloseRunnable);
            handler.postDelayed(floatCloseRunnable, 60000);
            handler.postDelayed(jumpAnimRunnable, 0);
        }
    }
}
