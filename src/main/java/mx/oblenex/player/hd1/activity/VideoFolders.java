/*
 * Lists the device's video folders, one row per MediaStore bucket name, in a list or grid that the
 * toolbar toggles, and opens VideosGridView for a tapped folder. onCreate either asks for storage
 * permission or starts LoadAlbum. LoadAlbum queries MediaStore off the UI thread, then on the UI
 * thread refills albumList and calls SetAdapterData, which builds a fresh VideoFolderList_Adapter
 * over it. The adapter and the activity share albumList, mFilteredList and the static
 * Player_Utils.layoutType, which picks both the layout manager and which row views are shown.
 * Returning from a folder with request code 200 reloads the list and, on first run, may offer the
 * floating WhatsApp Play service.
 */
package mx.oblenex.player.hd1.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import mx.oblenex.player.hd1.Const;
import mx.oblenex.player.hd1.R;
import mx.oblenex.player.hd1.player.Player_Utils;
import mx.oblenex.player.hd1.service.OsmFloatNotification;
import mx.oblenex.player.hd1.util.ActivityAnimation;
import mx.oblenex.player.hd1.util.Function;
import mx.oblenex.player.hd1.util.MapComparator;

public class VideoFolders extends BaseActivity {
    private static final int REQUEST_PERMISSION_KEY = 1;
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE_FLOATVIEW = 5469;
    /**
     * Backing list of folder rows, each a map with keys such as album_name, path and date. It
     * stays the same object: LoadAlbum only clears and refills it, so every adapter built over it
     * sees the new rows.
     */
    private final ArrayList<HashMap<String, String>> albumList = new ArrayList<>();
    VideoFolderList_Adapter adapter;
    public Toolbar toolbar;
    Menu menu;
    public SwipeRefreshLayout swipeRefresh;
    public RelativeLayout rlAdview;
    /**
     * Rows currently shown. The adapter constructor points it at albumList and the search filter
     * replaces it with its result, so getItemCount and binding follow whichever of the two
     * happened last.
     */
    public ArrayList<HashMap<String, String>> mFilteredList = new ArrayList<>();
    public boolean isMultiSelect = false;
    /**
     * The adapter constructor assigns the list passed to it back into this field, so the adapter
     * and the activity share one selection list.
     */
    public ArrayList<HashMap<String, String>> multiSelectItems = new ArrayList<>();
    private boolean isFirstRun;
    private SharedPreferences prefs;
    private float px;
    private LoadAlbum loadAlbumTask;
    /**
     * Set true when a folder row is tapped. onActivityResult reloads the folders only when it is
     * set, so a result that arrives before any tap changes nothing.
     */
    private boolean isActivityAlive = false;
    private int selectedPos = 0;
    private RecyclerView galleryGridView;
    /**
     * Grid column count, chosen in onCreate from the screen width in dp and used only while the
     * grid layout is active.
     */
    int numColumns = 3;
    private MenuItem whatsAppPlay;
    private Menu contextMenu;
    private Intent osmFloatNotif;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_folders_grid);

        // Starts the ads SDK. The completion callback does nothing, so the banner below is
        // requested without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        toolbar = findViewById(R.id.toolbar);
        rlAdview = findViewById(R.id.rlAdview);
        Player_Utils.loadBanner(getApplicationContext(),rlAdview);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        swipeRefresh = findViewById(R.id.swipeRefresh);
        galleryGridView = findViewById(R.id.galleryFolderGridView);

        prefs = PreferenceManager.getDefaultSharedPreferences(VideoFolders.this);
        // Read once here. Clearing the preference later does not change this field, only the
        // stored value.
        isFirstRun = prefs.getBoolean("isFirstRun", true);

        //Check How many Colums we Have to set
        final float scale = getResources().getDisplayMetrics().widthPixels / (getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160f);
        // scale is the screen width in dp: widthPixels divided by densityDpi/160. For example,
        // 1080 px at 420 dpi gives 1080/2.625 ≈ 411 dp, which falls in the 380–480 band and yields
        // 4 columns; 1080 px at 480 dpi gives 360 dp and 3 columns.
        if (scale < 380) {
            numColumns = 3;
        } else if (scale < 480) {
            numColumns = 4;
        } else if (scale < 580) {
            numColumns = 5;
        } else {
            numColumns = 6;
        }
        px = Function.convertDpToPixel(1.090519E9f, getApplicationContext());
        int columnWidth = Math.round(px);

        // If either storage permission is missing, the load waits for onRequestPermissionsResult;
        // otherwise it starts here. isActivityAlive is still false at this point in a new
        // instance, so the load starts whenever both permissions are held.
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!Function.hasPermissions(this, permissions)) {
            // REQUEST_PERMISSION_KEY ties the user's answer to the check in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_KEY);
        } else {
            if (!isActivityAlive) {
                loadAlbumTask = new LoadAlbum();
                loadAlbumTask.execute();
            }
        }
        // Each pull to refresh starts another LoadAlbum; that task's onPreExecute and
        // onPostExecute turn the spinner on and off.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadAlbum().execute();
            }
        });
    }

    /**
     * Records the layout choice in the static Player_Utils.layoutType (0 means list, any other
     * value a grid with numColumns) and installs a new adapter over albumList. The new adapter
     * resets mFilteredList to albumList, so text still in the search box no longer filters the
     * rows. The menu icon is not touched here; callers update it.
     */
    public void SetAdapterData(int flag) {
        try {
            Player_Utils.layoutType = flag;
            if (Player_Utils.layoutType == 0) {
                LinearLayoutManager ll = new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false);
                galleryGridView.setLayoutManager(ll);
            }
            else{
                galleryGridView.setLayoutManager(new GridLayoutManager(this, numColumns));
            }
            galleryGridView.setHasFixedSize(true);
            // A new adapter is built on every call, so each layout switch and each finished load
            // rebinds every row from scratch.
            adapter = new VideoFolderList_Adapter(VideoFolders.this, albumList, multiSelectItems);
            galleryGridView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try{
            getMenuInflater().inflate(R.menu.folder_menu, menu);
            this.menu=menu;
            // The search field filters through the current adapter. Before the first load
            // finishes, adapter is null and typing does nothing.
            MenuItem item = menu.findItem(R.id.search);
            SearchManager searchManager = (SearchManager) VideoFolders.this.getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(VideoFolders.this.getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (adapter != null)
                        adapter.getFilter().filter(newText);
                    return false;
                }
            });
            // The toolbar turns black while the search field is expanded and returns to
            // colorPrimary when it collapses.
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    toolbar.setBackgroundColor(getResources().getColor(android.R.color.black));
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    return true;
                }
            });
            // Item 0 is taken to be the layout toggle. Its icon shows the layout a tap would
            // switch to, so the list layout shows the grid icon.
            if(Player_Utils.layoutType==0)
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_grid_layout));
            else
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_list));

        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns true even when inflating or wiring the menu throws, so the menu is still shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to super.onOptionsItemSelected, whose result is returned.
        switch (item.getItemId()) {
            case R.id.itemViewChange:
                // Switches to the other layout and swaps the toggle icon to match; the new adapter
                // rebuilds the rows.
                if (Player_Utils.layoutType == 0) {
                    SetAdapterData(1);
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_list));
                } else {
                    SetAdapterData(0);
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_grid_layout));
                }
                break;
            case R.id.more_apps:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Const.MoreApp)));
                break;
            case R.id.rate:
                // The market: link opens the store app. When no app handles it, the web store page
                // for the same package is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.refresh:
                // A second load is started only while none is refreshing; the running one brings
                // the list up to date.
                if (swipeRefresh != null && !swipeRefresh.isRefreshing())
                    new LoadAlbum().execute();
                break;

            case R.id.share:

                try {
                    // Shares a plain-text store link for this package through the system chooser;
                    // any failure is only printed.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");

                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());

                    startActivity(Intent.createChooser(sharingIntent, "Share Via:"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The albums that onCreate could not load are loaded once both permissions are granted.
        if (requestCode == REQUEST_PERMISSION_KEY && Function.hasPermissions(this, permissions)) {
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only request code 200, the code used when a folder row opens VideosGridView, does
        // anything here. Every code, including the overlay-settings one, reaches super at the end.
        if (requestCode == 200) {
            if (isActivityAlive) {
                // The toggle icon is reset from the static layoutType, which is read again on
                // return.
                if (Player_Utils.layoutType == 0) {
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_grid_layout));
                } else {
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_list));
                }
                // The folder list is reloaded on every return from a folder, so it reflects the
                // media store as it stands at that moment.
                loadAlbumTask = new LoadAlbum();
                loadAlbumTask.execute();
                // The WhatsApp Play prompt is offered only on first run, only if the floating
                // service is not running, and only when overlays can be drawn: granted on M and
                // later, or on any earlier release. Only then is the isFirstRun preference
                // cleared. On M and later without overlay permission nothing is shown and the flag
                // stays set, so the check runs again on a later return.
                if (isFirstRun && !isMyServiceRunning(OsmFloatNotification.class)) {
                    // Check if the application has draw over other apps permission or not?
                    //This permission is by default available for API<23. But for API > 23
                    //you have to ask for the permission in runtime.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getApplicationContext())) {
                        showWhatAppPlayDialog(VideoFolders.this);
                        prefs.edit().putBoolean("isFirstRun",false).apply();
                    }
                    else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        showWhatAppPlayDialog(VideoFolders.this);
                        prefs.edit().putBoolean("isFirstRun",false).apply();
                    }
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Scans the services that ActivityManager reports as running and matches on the fully
     * qualified class name. Returns false when the manager is unavailable or no entry matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if(manager!=null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts or stops the floating service with one intent: the action is stop if the service
     * already runs, otherwise start. On M and later without overlay permission, it instead shows a
     * dialog that leads to the overlay settings screen.
     */
    public void whatsAppPlayStateToggle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            //Show GoTo screen
            dialogBuildOverlay("Overlay permission needed", "Enable overlay permission to enjoy WhatsApp Play feature", ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE_FLOATVIEW);
        }
        else{
            osmFloatNotif = new Intent(this, OsmFloatNotification.class);
            if(isMyServiceRunning(OsmFloatNotification.class)){
                osmFloatNotif.setAction("action.osmstopforeground");
            }
            else{
                osmFloatNotif.setAction("action.osmstartforeground");
            }
            // The service receives the chosen action string through startService and acts on it
            // there.
            startService(osmFloatNotif);
        }
    }


    /**
     * Binds rows from the activity's mFilteredList rather than from its own data field. data keeps
     * the unfiltered list that every search runs against.
     */
    class VideoFolderList_Adapter extends RecyclerView.Adapter<VideoFolderList_Adapter.ViewHolder> implements Filterable {
        private ArrayList<HashMap<String, String>> data;

        private AppCompatActivity activity;

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    FilterResults filterResults = new FilterResults();
                    if (charString.isEmpty()) {
                        // An empty query gives back the full data list itself, not a copy.
                        filterResults.values = data;
                    } else {
                        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
                        // Matches case-insensitively anywhere in album_name. For example, the
                        // query "cam" keeps both "Camera" and "WhatsApp Camera".
                        for (int i = 0; i < data.size(); i++) {
                            String val = data.get(i).get("album_name");
                            if (val.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(data.get(i));

                            }
                        }

                        filterResults.values = filteredList;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread after filtering. It swaps the shared mFilteredList and
                    // redraws, leaving data untouched so the next query still searches every
                    // folder.
                    mFilteredList = (ArrayList<HashMap<String, String>>) results.values;
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView galleryImage,galleryImage1;
            TextView gallery_count, gallery_title,gallery_count1,gallery_title1;
            LinearLayout llGridView,llListView,llMain,llMain1;
            RelativeLayout viewPlace,viewPlace1;

            /**
             * One row layout holds both a list variant and a grid variant; binding shows one and
             * hides the other.
             */
            ViewHolder(View view) {
                super(view);
                llGridView = view.findViewById(R.id.llGridView);
                llListView = view.findViewById(R.id.llListView);

                llMain = view.findViewById(R.id.llMain);
                viewPlace = view.findViewById(R.id.view_place);
                galleryImage = view.findViewById(R.id.galleryImage);
                gallery_count = view.findViewById(R.id.gallery_count);
                gallery_title = view.findViewById(R.id.gallery_title);

                llMain1 = view.findViewById(R.id.llMain1);
                gallery_count1= view.findViewById(R.id.gallery_count1);
                gallery_title1 = view.findViewById(R.id.gallery_title1);
            }
        }

        /**
         * Points the activity's mFilteredList and multiSelectItems at the lists passed in. The
         * filter later replaces mFilteredList, while data keeps the original list.
         */
        public VideoFolderList_Adapter(AppCompatActivity activity, ArrayList<HashMap<String, String>> list, ArrayList<HashMap<String, String>> multi_selected_list) {
            this.activity = activity;
            mFilteredList = list;
            this.data = list;
            multiSelectItems = multi_selected_list;
        }


        @Override
        public VideoFolderList_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_folders_row, parent, false);
            return new VideoFolderList_Adapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(VideoFolderList_Adapter.ViewHolder holder, final int position) {
            try{
                // layoutType is read at bind time, so rows follow the static value even if it
                // changed after this adapter was built.
                if(Player_Utils.layoutType == 0){
                    holder.llListView.setVisibility(View.VISIBLE);
                    holder.llGridView.setVisibility(View.GONE);
                    // The row's second line shows the map's "date" entry.
                    String album = mFilteredList.get(position).get("album_name");
                    String count = mFilteredList.get(position).get("date");
                    holder.gallery_title.setText(album);

                    holder.gallery_count.setText(count);

                    String path = mFilteredList.get(position).get("path");
                    // Only the list variant loads a thumbnail, through Glide from the row's path
                    // entry.
                    Glide.with(activity).load(new File(path)).into(holder.galleryImage);

                    holder.llMain.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Player_Utils.loadFullScreen(activity);
                            // Marks the activity so onActivityResult reloads on return, records
                            // the tapped position, and clears VideosGridView's shared image list.
                            // It then opens that folder by album name with request code 200.
                            isActivityAlive = true;
                            selectedPos = position;
                            VideosGridView.imageList=new ArrayList<>();
                            Intent intent = new Intent(VideoFolders.this, VideosGridView.class);
                            intent.putExtra("name", mFilteredList.get(position).get("album_name"));
                            startActivityForResult(intent, 200);
                            ActivityAnimation.rightToLeftAnimation(VideoFolders.this);
                        }
                    });

                }
                else{
                    holder.llListView.setVisibility(View.GONE);
                    holder.llGridView.setVisibility(View.VISIBLE);
                    String album = mFilteredList.get(position).get("album_name");
                    String count = mFilteredList.get(position).get("date");
                    holder.gallery_title1.setText(album);
                    holder.gallery_count1.setText(count);
                    String path = mFilteredList.get(position).get("path");
                    holder.llMain1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Same steps as the list click, except that
                                // VideosGridView.imageList is not reset here and failures are
                                // caught and printed.
                                Player_Utils.loadFullScreen(activity);
                                isActivityAlive = true;
                                selectedPos = position;
                                Intent intent = new Intent(VideoFolders.this, VideosGridView.class);
                                intent.putExtra("name", mFilteredList.get(position).get("album_name"));
                                startActivityForResult(intent, 200);
                                ActivityAnimation.rightToLeftAnimation(VideoFolders.this);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public int getItemCount() {
            // Counts the shown, possibly filtered, rows rather than data.
            return mFilteredList.size();
        }

    }


    /**
     * Builds one row per video folder. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker; the returned string is empty and unused. Several tasks can be
     * started, because the refresh paths do not wait for each other. Each task fills its own
     * loaded list and replaces albumList's contents when it finishes.
     */
    private class LoadAlbum extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        // Filled off the UI thread; it takes albumList's place on the UI thread in onPostExecute.
        private final ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // albumList is the adapter's backing list, so it keeps what is shown until
            // onPostExecute. The spinner stays on until then.
            swipeRefresh.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            String path = null;
            String albumName = null;
            Cursor c = null;
            HashSet<String> buckets = new HashSet<>();

            try{
                // Reads the file path, bucket display name and modification time of every video
                // whose path is not null.
                String projection[] = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
                // Newest first, so the first row of each bucket display name whose file exists
                // stands for that folder; later rows of the bucket are skipped.
                String selection = MediaStore.Video.Media.DATA + " IS NOT NULL";
                c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                while(c != null && c.moveToNext()) {
                    try{
                        path = c.getString(c.getColumnIndexOrThrow(projection[0]));
                        albumName = c.getString(c.getColumnIndexOrThrow(projection[1]));
                        // A row counts only if its bucket name is new and its file is still on
                        // disk. For example, if the newest Camera video was deleted but its media
                        // row remains, the next Camera row whose file exists stands for the
                        // folder.
                        if(!buckets.contains(albumName) && new File(path).exists()) {
                            buckets.add(albumName);
                            // Each folder map gets the bucket name, the chosen file path, that
                            // row's DATE_MODIFIED value and a count from Function.getCount for
                            // that bucket name.
                            loaded.add(Function.mappingInbox(albumName, path, c.getString(c.getColumnIndexOrThrow(projection[2])), Function.getCount(getApplicationContext(), albumName), null));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                if (c != null){
                    c.close();
                }
                Collections.sort(loaded, new MapComparator("timestamp", "dsc")); // Sort albums by timestamp, descending
            }catch(Exception e){
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                // albumList is refilled in place because it is final and is the list every adapter
                // is built on. SetAdapterData then installs a new adapter with the current layout.
                swipeRefresh.setRefreshing(false);
                albumList.clear();
                albumList.addAll(loaded);
                SetAdapterData(Player_Utils.layoutType);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a non-cancelable dialog. OK opens the system overlay-permission screen for this
     * package with the given request code; CANCEL only closes the dialog.
     */
    private void dialogBuildOverlay(String title,String message, final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {

        AlertDialog.Builder builder = new AlertDialog.Builder(VideoFolders.this, R.style.AlertDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                String packageName = getPackageName();
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)),
                        ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
        // The dialog's buttons exist only after show(), so their text size is set here, 18 dip
        // each.
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
    }
    /**
     * Asks whether to enable WhatsApp Play. OK hands over to whatsAppPlayStateToggle, which starts
     * the service, or stops it if it is already running.
     */
    public void showWhatAppPlayDialog(AppCompatActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
        builder.setTitle("WhatsApp Play");
        builder.setMessage("Play newly received WhatsApp videos in a popup over other apps?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                whatsAppPlayStateToggle();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}
