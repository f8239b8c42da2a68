/*
 * Lists the videos of one media-store folder, named by the "name" intent extra, in a RecyclerView
 * that switches between a vertical list and a two-column grid. onCreate and pull-to-refresh call
 * callData, which after half a second runs LoadAlbumImages to query MediaStore off the UI thread,
 * refill the static imageList in place and rebuild the adapter through SetAdapterData. The adapter
 * constructor points data and mFilteredList at that same list, so a search swaps only
 * mFilteredList while data keeps the full set. A long press starts an action mode whose callback,
 * deleteProgressBar and updateGrid share isMultiSelect, multiSelectItems, actionMode and
 * removeMultiSelect to run bulk share and delete. A per-row bottom sheet offers rename, details,
 * share and single delete.
 */
package mx.oblenex.player.hd1.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import mx.oblenex.player.hd1.R;
import mx.oblenex.player.hd1.player.Player_Utils;
import mx.oblenex.player.hd1.player.utility.Util;
import mx.oblenex.player.hd1.util.ActivityAnimation;
import mx.oblenex.player.hd1.util.Function;
import mx.oblenex.player.hd1.util.MapComparator;
import mx.oblenex.player.hd1.util.SharedPref;

/**
 * Most state lives in outer fields that the inner adapter, the action-mode callback and the
 * background loader read and write directly, so these fields are the contract between those parts.
 */
public class VideosGridView extends AppCompatActivity {
    /**
     * The adapter and the layout manager of this view are replaced as a pair on every
     * SetAdapterData call.
     */
    RecyclerView galleryGridView;
    public Toolbar toolbar;
    /**
     * The bucket display name from the launching intent, used as the toolbar title and as the
     * query's selection argument. If the extra is absent this is null, and String.valueOf turns it
     * into the text "null" for the query.
     */
    private String album_name = "";
    private float px;
    /**
     * Static and shared with MainActivity through the row click handler. onPostExecute refills it
     * with clear and addAll instead of assigning a new list, so every holder of this reference
     * sees the new rows.
     */
    public static ArrayList<HashMap<String, String>> imageList = new ArrayList<>();
    /**
     * True from the first long press until the action mode ends with removeMultiSelect set, or
     * until updateGrid runs. Row clicks toggle selection while it is true and open the player
     * while it is false.
     */
    public boolean isMultiSelect = false;
    VideoList_Adapter videoList_adapter;
    /**
     * Holds the same map objects that mFilteredList holds. contains and remove compare maps by
     * their keys and values, not by identity.
     */
    public ArrayList<HashMap<String, String>> multiSelectItems = new ArrayList<>();
    private MenuItem deleteItem;
    /**
     * Created when the activity is constructed, so it posts to the main thread. deleteProgressBar
     * schedules its ticks here.
     */
    private final Handler progressHandler = new Handler();
    private Runnable progressRunnable;
    public ActionMode actionMode;
    /**
     * Read by onDestroyActionMode: true clears the selection at once, false keeps it for
     * deleteProgressBar and updateGrid. The bulk-delete confirmation sets it to false; updateGrid
     * and bulk share set it back to true.
     */
    private boolean removeMultiSelect = true;
    /**
     * The full, unfiltered list the search filter scans. The adapter constructor and onMultiSelect
     * point it at imageList.
     */
    private ArrayList<HashMap<String, String>> data;
    public RelativeLayout rlAdview;
    private Menu contextMenu;
    public SwipeRefreshLayout swipeRefresh;
    Menu menu;
    /**
     * The list the adapter shows; every row position indexes into it. It is the same object as
     * imageList until a non-empty search replaces it with a new list, and an empty search points
     * it back at data.
     */
    public ArrayList<HashMap<String, String>> mFilteredList = new ArrayList<>();
    /**
     * Chosen from the screen width in onCreate, from 3 to 6 columns.
     */
    int gridCount = 3;
    private SharedPref sharedpref;
    private AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.videos_grid);
            // The completion callback is empty, so the banner load below does not wait for
            // initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Null when the launching intent has no "name" extra.
            album_name = getIntent().getStringExtra("name");

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(album_name);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            rlAdview = findViewById(R.id.rlAdview);
            Player_Utils.loadBanner(getApplicationContext(), rlAdview);
            swipeRefresh = findViewById(R.id.swipeRefresh);
            this.galleryGridView = findViewById(R.id.galleryGridView);
            // Converts the screen width to dp as pixels divided by dpi/160. For example, 1080 px
            // at 480 dpi gives 1080 / 3 = 360 dp.
            float density = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
            float dpWidth = getResources().getDisplayMetrics().widthPixels / (density / 160f);
            // Steps of 100 dp set gridCount: below 380 gives 3, below 480 gives 4, below 580 gives
            // 5, and anything wider gives 6. The 360 dp example takes the first branch.
            if (dpWidth < 380) {
                dpWidth = ((dpWidth - 1.090519E09F) / 3);
                gridCount = 3;
            } else if (dpWidth < 480) {
                dpWidth = ((dpWidth - 1.090519E09F) / 4);
                gridCount = 4;
            } else if (dpWidth < 580) {
                dpWidth = ((dpWidth - 1.090519E09F) / 5);
                gridCount = 5;
            } else {
                dpWidth = ((dpWidth - 1.090519E09F) / 6);
                gridCount = 6;
            }
            this.px = Function.convertDpToPixel(dpWidth, this.getApplicationContext());
            // The first load runs through the same path as a pull to refresh, so the spinner shows
            // until onPostExecute clears it.
            callData();
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    callData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the refresh spinner on at once, then starts a new LoadAlbumImages half a second later
     * from the main-thread handler. The spinner stays on until that task's onPostExecute turns it
     * off.
     */
    public void callData() {
        try {
            swipeRefresh.setRefreshing(true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoadAlbumImages().execute();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the mode in the static Player_Utils.layoutType, which onBindViewHolder and
     * onCreateOptionsMenu both read: 0 gives a vertical list and any other value a two-column
     * grid. A new adapter is built each time, and its constructor resets data and mFilteredList to
     * imageList, so an active search result is dropped.
     */
    public void SetAdapterData(int layoutType) {
        try {
            Player_Utils.layoutType = layoutType;
            if (layoutType == 0) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                galleryGridView.setLayoutManager(mLayoutManager);
            } else {
                galleryGridView.setLayoutManager(new GridLayoutManager(this, 2));
            }
            videoList_adapter = new VideoList_Adapter(this, imageList, multiSelectItems);
            galleryGridView.setAdapter(videoList_adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // ------------RENAME IMAGE------------- //

    public static boolean renameImageFile(Context context, File from, File to, String filename) {
        // Returns File.renameTo's result. Only on success does it delete the media-store row of
        // the old path and ask for a scan of the new one.
        boolean flag;
        if (from.renameTo(to)) {
            removeMedia(context, from);
            addMedia(context, to);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public static void addMedia(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileUri = Uri.fromFile(file);
        mediaScanIntent.setData(fileUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Deletes rows in the external video table whose DATA column equals the file's absolute path.
     * A path that has no row deletes nothing.
     */
    private static void removeMedia(Context context, File file) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            // Kept so that onOptionsItemSelected can swap the icon of the first item later.
            this.menu = menu;
            getMenuInflater().inflate(R.menu.video_list_menu, menu);
            MenuItem searchItem = menu.findItem(R.id.search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Each keystroke re-runs the adapter filter. Returning false from submit leaves the
            // search view's default handling in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // The adapter is null until the first load finishes, and typing before then
                    // does nothing.
                    if (videoList_adapter != null) {
                        videoList_adapter.getFilter().filter(newText);
                    }
                    return false;
                }
            });
            // The toolbar turns black while the search field is open and returns to the primary
            // color when it closes. Returning true lets both the expand and the collapse proceed.
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    toolbar.setBackgroundColor(getResources().getColor(android.R.color.black));
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    return true;
                }
            });
            // The first menu item is treated as the layout toggle. Its icon shows the layout a tap
            // switches to, so list mode shows the grid icon.
            if (Player_Utils.layoutType == 0) {
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_grid_layout));
            } else {
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_list));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true even when setup threw, so whatever was inflated is still shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
        } else if (i == R.id.itemViewChange) {
            // Swaps modes and icon together. Rebuilding the adapter also clears any search results
            // on screen.
            if (Player_Utils.layoutType == 0) {
                SetAdapterData(1);
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_list));
            } else {
                SetAdapterData(0);
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_grid_layout));
            }
        }  else if (i == R.id.refresh) {
            // Skipped while a load is running; the running one brings the list up to date.
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                callData();
            }
        }
        // Also reached for the home and refresh items after they are handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Sets RESULT_OK again on destroy, so the caller receives OK however the screen is closed.
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity. The transition
        // animation runs after finish.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
        ActivityAnimation.leftToRightAnimation(this);
    }

    /**
     * Toggles the map at this position of mFilteredList in or out of the selection and updates the
     * action-mode title. For example, 2 maps give "2  items" and 1 gives "1  item". Reaching 0
     * finishes the action mode, and with removeMultiSelect true that clears isMultiSelect. Nothing
     * happens when no action mode is active.
     */
    private void onMultiSelect(int position) {
        try {
            if (actionMode != null) {
                // The action mode draws its own bar, so the toolbar is hidden for the mode's
                // lifetime and shown again in onDestroyActionMode.
                toolbar.setVisibility(View.GONE);
                if (multiSelectItems.contains(mFilteredList.get(position))) {
                    multiSelectItems.remove(mFilteredList.get(position));
                } else {
                    multiSelectItems.add(mFilteredList.get(position));
                }
                if (multiSelectItems.size() > 1) {
                    actionMode.setTitle(multiSelectItems.size() + "  items");
                } else if (multiSelectItems.size() == 1) {
                    actionMode.setTitle(multiSelectItems.size() + "  item");
                } else if (multiSelectItems.size() == 0) {
                    actionMode.finish();
                }
                // Points the filter's source back at the full list.
                data = imageList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the long-press selection bar. Its menu offers bulk delete and bulk share, and its
     * teardown either clears the selection or hands it to deleteProgressBar, depending on
     * removeMultiSelect.
     */
    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            actionMode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            // deleteVisible and deleteInvisible look up the delete item in this menu, so they need
            // this method to have run first.
            contextMenu = menu;
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            return true; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            try {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(VideosGridView.this);
                        // The message uses the singular for exactly one selected video and
                        // includes the count otherwise.
                        if (multiSelectItems.size() == 1)
                            alertDialog.setMessage("Do you want to delete this video?");
                        else
                            alertDialog.setMessage("Do you want to delete " + multiSelectItems.size() + " videos?");
                        alertDialog.setCancelable(true);
                        alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // For each selected path that still exists on disk, a scan
                                    // starts, and when it completes the content URI it returns is
                                    // deleted from the resolver. The scans are asynchronous, so
                                    // the loop returns before any deletion happens.
                                    for (int i = 0; i < multiSelectItems.size(); i++) {
                                        File file = new File(String.valueOf(multiSelectItems.get(i).get("path")));
                                        if (file.exists()) {
                                            try {
                                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{String.valueOf(multiSelectItems.get(i).get("path"))}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        getApplicationContext().getContentResolver().delete(uri, null, null);
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Makes onDestroyActionMode keep the selection and run
                                    // deleteProgressBar, which later removes these maps from the
                                    // lists in updateGrid.
                                    removeMultiSelect = false;
                                    dialog.dismiss();
                                    actionMode.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        alertDialog.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {

                                    // Cancelling only closes the dialog, so the action mode and
                                    // the selection stay as they were.
                                    dialog.dismiss();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        AlertDialog alert = alertDialog.create();
                        // The window can be null, so the 0.8 dim is applied only when it exists.
                        if (alert.getWindow() != null) {
                            alert.getWindow().setDimAmount(0.8f);
                        }
                        alert.show();
                        break;
                    case R.id.action_share:
                        ArrayList<Uri> files = new ArrayList<>();
                        // Below Lollipop plain file URIs are shared; from Lollipop on, content
                        // URIs come from the FileProvider with a fixed authority, which must match
                        // a declared provider.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            for (int i = 0; i < multiSelectItems.size(); i++) {
                                files.add(Uri.fromFile(new File(String.valueOf(multiSelectItems.get(i).get("path")))));
                            }
                        } else {
                            for (int i = 0; i < multiSelectItems.size(); i++) {
                                files.add(FileProvider.getUriForFile(VideosGridView.this, "mx.oblenex.player.hd1.provider", new File(String.valueOf(multiSelectItems.get(i).get("path")))));
                            }
                        }
                        // All selected videos go in one ACTION_SEND_MULTIPLE intent with the
                        // generic video type, offered through a chooser.
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("video/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        startActivity(Intent.createChooser(intent, "Share via"));
                        // Sharing does not change the list, so ending the mode clears the
                        // selection at once.
                        removeMultiSelect=true;
                        actionMode.finish();
                        break;
                    default:
                        // Returning false reports the item as unhandled.
                        return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when the handling above threw and the exception was caught.
            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing actionMode lets the next long press start a fresh mode. The branch below
            // either drops the selection and redraws, or starts the timed delete dialog that keeps
            // the selection until updateGrid.
            try {
                toolbar.setVisibility(View.VISIBLE);
                actionMode = null;
                if (removeMultiSelect) {
                    isMultiSelect = false;
                    multiSelectItems = new ArrayList<>();
                    if (videoList_adapter != null)
                        videoList_adapter.notifyDataSetChanged();
                } else {
                    deleteProgressBar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the bulk-delete action; it needs contextMenu to have been set by onCreateActionMode.
     */
    private void deleteInvisible() {
        deleteItem = contextMenu.findItem(R.id.action_delete);
        deleteItem.setVisible(false);
    }

    /**
     * Shows the bulk-delete action again, with the same need for contextMenu.
     */
    private void deleteVisible() {
        deleteItem = contextMenu.findItem(R.id.action_delete);
        deleteItem.setVisible(true);
    }

    /**
     * Shows a non-cancelable horizontal bar whose maximum is the selection count, advanced by one
     * every 500 ms. The tick that finds progress equal to the maximum dismisses the dialog and
     * calls updateGrid. For 3 items, ticks at 0, 500 and 1000 ms reach 3, and the tick at 1500 ms
     * finishes. With 0 items the first tick finishes. The bar advances on a timer; the scans
     * started by the confirmation run on their own.
     */
    private void deleteProgressBar() {
        final ProgressDialog mProgressDialog = new ProgressDialog(VideosGridView.this);
        mProgressDialog.setMax(multiSelectItems.size());// Progress Dialog Max Value
        mProgressDialog.setMessage("Deleting...");// Setting Message
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// Progress Dialog Style Horizontal
        mProgressDialog.setProgress(0);
        mProgressDialog.show();// Display Progress Dialog
        progressRunnable = new Runnable() {

            @Override
            public void run() {
                // The check comes before the increment, so one extra half-second tick passes after
                // the bar is full.
                if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
                    progressHandler.removeCallbacks(this);
                    mProgressDialog.dismiss();
                    updateGrid();
                } else {
                    mProgressDialog.incrementProgressBy(1); // Incremented By Value 1

                    progressHandler.postDelayed(this, 500); // Delay half a second

                }
            }

        };

        // A zero delay still posts the first tick to the queue instead of running it inline.
        progressHandler.postDelayed(progressRunnable, 0);
    }

    /**
     * Removes the deleted maps from imageList, and from a search's list, by map equality. It then
     * clears the selection and restores removeMultiSelect for the next action mode.
     */
    private void updateGrid() {
        // Removes each selected map from imageList and from mFilteredList. Without a search these
        // are the same list, and the second remove finds nothing.
        for (int i = 0; i < multiSelectItems.size(); i++) {
            imageList.remove(multiSelectItems.get(i));
            mFilteredList.remove(multiSelectItems.get(i));
            data = imageList;
        }
        isMultiSelect = false;
        multiSelectItems = new ArrayList<>();
        // videoList_adapter must exist here. It does whenever a load has finished, because rows
        // can only be selected after that.
        videoList_adapter.notifyDataSetChanged();
        removeMultiSelect=true;
    }

    /**
     * Binds the maps in mFilteredList to rows and filters them by name. Its listeners act on the
     * outer activity's fields and on the row position captured at binding time.
     */
    class VideoList_Adapter extends RecyclerView.Adapter<VideoList_Adapter.ViewHolder> implements Filterable {

        private AppCompatActivity activity;
        /**
         * The bottom sheet that is open, if any. showPopupWindow dismisses it before building a
         * new one, so at most one is shown.
         */
        private BottomSheetMenuDialog mBottomSheetDialog;

        /**
         * Each row view contains both a list variant (rlMain) and a grid variant (rlMainGrid).
         * onBindViewHolder fills both and shows only the one matching layoutType.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            //LIST
            final TextView tvSrtGrid, tvSrtList, tvVideoTime, tvVideoTitle;
            final RelativeLayout rlMain, viewPlace;
            final LinearLayout selectedView;
            final ImageView galleryImage, videoIcon, more;
            //GRID
            final TextView tvVideoTime1, tvVideoTitle1;
            RelativeLayout rlMain1, viewPlace1;
            ImageView galleryImage1, videoIcon1, more1;
            final LinearLayout selectedView1;

            /**
             * Every row is inflated from the same layout, so these lookups serve both modes.
             */
            ViewHolder(View view) {
                super(view);

                tvSrtGrid = view.findViewById(R.id.tvSrtGrid);
                tvSrtList = view.findViewById(R.id.tvSrtList);
                tvVideoTime = view.findViewById(R.id.tvVideoTime);
                tvVideoTitle = view.findViewById(R.id.tvVideoTitle);
                rlMain = view.findViewById(R.id.rlMain);
                viewPlace = view.findViewById(R.id.view_place);
                selectedView = view.findViewById(R.id.selected_view);
                galleryImage = view.findViewById(R.id.galleryImage);
                videoIcon = view.findViewById(R.id.video_icon);
                more = view.findViewById(R.id.more);
                //GRID
                tvVideoTime1 = view.findViewById(R.id.tvVideoTime1);
                tvVideoTitle1 = view.findViewById(R.id.tvVideoTitle1);
                rlMain1 = view.findViewById(R.id.rlMainGrid);
                galleryImage1 = view.findViewById(R.id.galleryImage1);
                more1 = view.findViewById(R.id.more1);
                selectedView1 = view.findViewById(R.id.selected_view1);

            }
        }

        /**
         * Writes the outer activity's fields, not fields of this adapter. data and mFilteredList
         * both become the passed list, which SetAdapterData passes as imageList, so an unfiltered
         * adapter shows imageList itself.
         */
        public VideoList_Adapter(AppCompatActivity activity, ArrayList<HashMap<String, String>> data, ArrayList<HashMap<String, String>> multiSelectItems) {

            VideosGridView.this.activity = activity;
            VideosGridView.this.data = data;
            mFilteredList = data;
            VideosGridView.this.multiSelectItems = multiSelectItems;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_grid_row, parent, false));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            String path;
            try {
                // Reads the map at this position of mFilteredList, so the position is only
                // meaningful against the list currently shown.
                path = mFilteredList.get(position).get("path");
                // The .srt name replaces everything after the last dot of the whole path.
                // "/a/b/clip.mp4" becomes "/a/b/clip.srt". For "/a.b/clip" the dot is in the
                // folder name, giving "/a.srt".
                if (path != null && path.contains(".")) {
                    // subtitle file next to the video, same base name
                    String srtPath = path.substring(0, path.lastIndexOf(".")) + ".srt";
                    if (new File(srtPath).exists()) {
                        holder.tvSrtGrid.setVisibility(View.VISIBLE);
                        holder.tvSrtList.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvSrtGrid.setVisibility(View.GONE);
                        holder.tvSrtList.setVisibility(View.GONE);
                    }
                }
                // A null path throws here, and the catch below leaves the rest of the row unbound.
                String name = new File(path).getName();
                // The title is cut at the first dot, so "a.b.mp4" shows as "a" and "a" as "a". The
                // .srt check above cuts at the last dot instead.
                String text = name.split("\\.", 2)[0];
                // The duration is parsed as milliseconds. A null or non-numeric value throws
                // NumberFormatException, and the catch skips the rest of this binding, including
                // the click listeners.
                String duration = Util.milliSecondsToTimer(Long.parseLong(mFilteredList.get(position).get("duration")));
                holder.tvVideoTime.setText(duration);
                holder.tvVideoTitle.setText(text);
                //GRID
                holder.tvVideoTime1.setText(duration);
                holder.tvVideoTitle1.setText(text);

                // Glide loads a frame from the video file into the list thumbnail and the grid
                // thumbnail alike.
                Glide.with(VideosGridView.this)
                        .load(new File(path))
                        .into(holder.galleryImage);
                Glide.with(VideosGridView.this)
                        .load(new File(path))
                        .into(holder.galleryImage1);
                // The first long press vibrates for 100 ms, sets isMultiSelect and starts the
                // action mode. Every long press then toggles its row.
                holder.rlMain.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        try {
                            if (!isMultiSelect) {
                                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                if (v != null) v.vibrate(100);
                                isMultiSelect = true;
                                if (actionMode == null) {
                                    startActionMode(mActionModeCallback);
                                }
                            }
                            // From KitKat on, the bulk-delete action is hidden when the pressed
                            // video's path lacks "/storage/emulated/" and shown otherwise. Only
                            // the most recent long press decides, whatever else is selected.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !mFilteredList.get(position).get("path").contains("/storage/emulated/")) {
                                deleteInvisible();
                            } else {
                                deleteVisible();
                            }
                            onMultiSelect(position);
                            // Redraws every row so selection marks and icons match the new
                            // selection.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });

                // While selecting, a tap toggles the row. Otherwise the player opens with this
                // video's path, the full imageList, and the video's index in imageList rather than
                // its index in the filtered list.
                holder.rlMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isMultiSelect) {
                            onMultiSelect(position);
                            notifyDataSetChanged();
                        } else {
                            // The static list is also handed to MainActivity directly, in addition
                            // to the "pathList" extra.
                            MainActivity.imageList = VideosGridView.imageList;
                            Intent i = new Intent(VideosGridView.this, MainActivity.class);
                            i.putExtra("path", mFilteredList.get(position).get("path"));
                            i.putExtra("position", VideosGridView.imageList.indexOf(mFilteredList.get(position)));
                            i.putExtra("pathList", VideosGridView.imageList);
                            startActivity(i);
                        }
                    }
                });
                // Opens the bottom sheet for this row, with the title view that rename and details
                // read and rename updates.
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupWindow(view, position, holder.tvVideoTitle);
                    }
                });
                //GRID
                holder.rlMain1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        try {
                            if (!isMultiSelect) {
                                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                if (v != null) v.vibrate(100);
                                isMultiSelect = true;
                                if (actionMode == null) {
                                    startActionMode(mActionModeCallback);
                                }
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !mFilteredList.get(position).get("path").contains("/storage/emulated/")) {
                                deleteInvisible();
                            } else {
                                deleteVisible();
                            }
                            onMultiSelect(position);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });

                holder.rlMain1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isMultiSelect) {
                            onMultiSelect(position);
                            notifyDataSetChanged();
                        } else {
                            // indexOf compares maps by content. For example, when a search shows
                            // one row that is the fifth entry of imageList, the "position" extra
                            // is 4.
                            Intent i = new Intent(VideosGridView.this, MainActivity.class);
                            i.putExtra("path", mFilteredList.get(position).get("path"));
                            i.putExtra("position", VideosGridView.imageList.indexOf(mFilteredList.get(position)));
                            i.putExtra("pathList", VideosGridView.imageList);
                            startActivity(i);
                        }
                    }
                });
                holder.more1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the list-layout title view even in grid mode. Both title views
                        // hold the same text after binding.
                        showPopupWindow(view, position, holder.tvVideoTitle);
                    }
                });
                // In list mode, selection hides the video icon on every row and shows the selected
                // overlay only on chosen rows. In grid mode only the grid overlay marks chosen
                // rows.
                if (Player_Utils.layoutType == 0) {
                    holder.rlMain.setVisibility(View.VISIBLE);
                    holder.rlMain1.setVisibility(View.GONE);
                    if (isMultiSelect) {
                        if (multiSelectItems.contains(mFilteredList.get(position))) {
                            holder.videoIcon.setVisibility(View.GONE);
                            holder.selectedView.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectedView.setVisibility(View.GONE);
                            holder.videoIcon.setVisibility(View.GONE);
                        }
                    } else {
                        holder.selectedView.setVisibility(View.GONE);
                        holder.videoIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.rlMain.setVisibility(View.GONE);
                    holder.rlMain1.setVisibility(View.VISIBLE);
                    // The list overlay is cleared here so a recycled row cannot carry a list-mode
                    // mark into grid mode.
                    holder.selectedView.setVisibility(View.GONE);
                    if (isMultiSelect) {
                        if (multiSelectItems.contains(mFilteredList.get(position))) {
                            holder.selectedView1.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectedView1.setVisibility(View.GONE);
                        }
                    } else {
                        holder.selectedView1.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            // Counts the filtered list, so the row count shrinks while a search is active.
            return mFilteredList.size();
        }

        @Override
        public Filter getFilter() {
            // Each call returns a new Filter. performFiltering runs on a worker thread and reads
            // data, and publishResults runs on the UI thread and swaps mFilteredList.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    // An empty query restores the full list. Otherwise the match is a
                    // case-insensitive substring test on the name before its first dot, if any.
                    FilterResults filterResults = new FilterResults();
                    if (charString.isEmpty()) {
                        // Returns the data object itself, so after the search is cleared
                        // mFilteredList is imageList again.
                        filterResults.values = data;
                    } else {
                        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();

                        for (int i = 0; i < data.size(); i++) {
                            String path = data.get(i).get("path");

                            String name = new File(path).getName();

                            // name match condition. this might differ depending on your requirement
                            if (name.split("\\.", 2)[0].toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(data.get(i));
                            }
                        }

                        filterResults.values = filteredList;
                    }

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The unchecked cast relies on performFiltering having stored a list of maps,
                    // which both of its branches do.
                    mFilteredList = (ArrayList<HashMap<String, String>>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * pos is the row position at binding time and indexes mFilteredList. The sheet offers
         * rename, details, share and delete for that one video.
         */
        void showPopupWindow(View view, final int pos, final TextView tvVideoTitle) {
            try {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                mBottomSheetDialog = new BottomSheetBuilder(VideosGridView.this, R.style.AppTheme_BottomSheetDialog_Custom)
                        .setMode(BottomSheetBuilder.MODE_LIST)
                        .setMenu(R.menu.video_list_grid_item)
                        .expandOnStart(true)
                        .setItemClickListener(new BottomSheetItemClickListener() {

                            @Override
                            public void onBottomSheetItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.rename:
                                        // Captured when the sheet item is tapped, so the OK
                                        // handler renames the file the row pointed to at that
                                        // moment.
                                        final File from = new File(mFilteredList.get(pos).get("path"));

                                        final Dialog dialog = new Dialog(VideosGridView.this);
                                        dialog.setContentView(R.layout.video_rename_dialog);
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                        final EditText et_text = dialog.findViewById(R.id.et_text);
                                        Button cancel = dialog.findViewById(R.id.cancel);
                                        Button ok = dialog.findViewById(R.id.ok);
                                        // Prefills the field with the title shown on the row,
                                        // which is the file name cut at its first dot.
                                        et_text.setText(tvVideoTitle.getText());
                                        ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Both names stay in the video's folder. The typed
                                                // text takes the title's place in the video's name:
                                                // title "clip" and input "trip" rename
                                                // folder/clip.final.mkv to folder/trip.final.mkv.
                                                File to = new File(from.getParent(), et_text.getText().toString() + from.getName().substring(tvVideoTitle.getText().length()));


                                                // A taken name is only logged here. The check on the
                                                // next statement keeps the rename from running.
                                                if (to.exists()) {
                                                    try {
                                                        throw new IOException("File Already Exist");
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // A taken name or a false return leaves both the file
                                                // and the list entry unchanged.
                                                boolean success = !to.exists() && from.renameTo(to);
                                                if (!success) {
                                                    Toast.makeText(getApplicationContext(), "Couldn't Rename File", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // The map is changed in place. It is the same object
                                                    // held in imageList, so the new path shows up there
                                                    // too. date and album_name are set to null.
                                                    tvVideoTitle.setText(et_text.getText().toString());
                                                    HashMap<String, String> map = mFilteredList.get(pos);
                                                    map.put("date", null);
                                                    map.put("album_name", null);
                                                    map.put("path", to.getAbsolutePath());

                                                    try {
                                                        // The new path is scanned so it gets a media store
                                                        // row. The old path is scanned and the URI it
                                                        // returns, if any, is deleted, removing the old
                                                        // row. The folder scan only logs.
                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{to.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {
                                                                Log.v("grokkingandroid",
                                                                        "file " + path + " was scanned seccessfully: "
                                                                                + uri);
                                                                // Scan callbacks may arrive on another thread, so
                                                                // the redraw is posted to the UI thread.
                                                                runOnUiThread(VideoList_Adapter.this::notifyDataSetChanged);
                                                            }
                                                        });
                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{from.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {
                                                                Log.v("grokkingandroid",
                                                                        "file " + path + " was scanned seccessfully: "
                                                                                + uri);
                                                                // A null URI means the old path had no row, and
                                                                // nothing is deleted.
                                                                if (uri != null) getContentResolver().delete(uri, null, null);

                                                            }
                                                        });
                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{from.getParent()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {
                                                                Log.v("grokkingandroid",
                                                                        "file " + path + " was scanned seccessfully: "
                                                                                + uri);
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    Toast.makeText(getApplicationContext(), "File rename Successfully!", Toast.LENGTH_SHORT).show();
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                        cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                        break;
                                    case R.id.detail:
                                        final File fdetail = new File(mFilteredList.get(pos).get("path"));
                                        // Size comes from the file on disk and duration from the
                                        // container metadata, not from the values cached in the
                                        // map. A container without a duration shows 0.
                                        String size = Util.getFileSize(fdetail.length());
                                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                        // The path is parsed as a URI without a scheme and handed
                                        // to the retriever as the data source.
                                        mmr.setDataSource(getApplicationContext(), Uri.parse(mFilteredList.get(pos).get("path")));
                                        String durationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                        // Duration arrives as a string of milliseconds. Null gives
                                        // 0, and Util.convert then formats it.
                                        long durationLong = durationText == null ? 0 : Long.parseLong(durationText);
                                        try {
                                            mmr.release();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        String duration = Util.convert(durationLong);
                                        final Dialog detailDialog = new Dialog(VideosGridView.this);
                                        detailDialog.setContentView(R.layout.video_alert_dialog);
                                        TextView tvOk = detailDialog.findViewById(R.id.tvOk);
                                        TextView tvName = detailDialog.findViewById(R.id.tvName);
                                        TextView tvLocation = detailDialog.findViewById(R.id.tvLocation);
                                        TextView tvDuration = detailDialog.findViewById(R.id.tvDuration);
                                        TextView tvSize = detailDialog.findViewById(R.id.tvSize);
                                        // The name comes from the row's title text, not from the
                                        // file name.
                                        tvName.setText(tvVideoTitle.getText());
                                        tvLocation.setText(fdetail.getAbsolutePath());
                                        tvDuration.setText(duration);
                                        tvSize.setText(size);
                                        tvOk.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                detailDialog.dismiss();
                                            }
                                        });
                                        detailDialog.show();
                                        break;
                                    case R.id.share:
                                        final File fshare = new File(mFilteredList.get(pos).get("path"));
                                        Uri imageUri;
                                        // The authority is getPackageName() + ".provider" and
                                        // must match a provider declared in the manifest. The read
                                        // grant lets the receiving app open the content URI.
                                        imageUri = FileProvider.getUriForFile(getApplicationContext(),
                                                getPackageName() + ".provider", fshare);
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        // Adds a text line with the app name and its store page
                                        // address alongside the video stream.
                                        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id=" + getPackageName());
                                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                                        share.setType("video/*");
                                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(Intent.createChooser(share, "Share images..."));
                                        break;
                                    case R.id.delete:

                                        // Captured at the tap. The confirmation deletes the file
                                        // from disk and, on success, requests a scan of the
                                        // now-missing path and removes the row from the shown
                                        // list.
                                        final File file = new File(mFilteredList.get(pos).get("path"));
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(VideosGridView.this);
                                        builder.setIcon(R.mipmap.ic_launcher);
                                        builder.setMessage("Are you sure you want to delete?");
                                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                try {
                                                    String filePath = file.getAbsolutePath();
                                                    final File fileToDelete = new File(filePath);
                                                    if (fileToDelete.exists()) {
                                                        if (fileToDelete.delete()) {
                                                            Toast.makeText(getApplicationContext(), "file Deleted :" + filePath, Toast.LENGTH_SHORT).show();

                                                            MediaScannerConnection.scanFile(VideosGridView.this, new String[]{filePath}, null, null);
                                                            // Only mFilteredList loses the map. Without a search
                                                            // that list is imageList; during a search the map
                                                            // remains in imageList until the next load.
                                                            mFilteredList.remove(pos);
                                                            notifyItemRemoved(pos);
                                                            // Rebinds rows from pos onward so their listeners
                                                            // capture shifted positions. For example, after
                                                            // deleting row 2, the former row 3 rebinds as row 2.
                                                            notifyItemRangeChanged(pos, mFilteredList.size());
                                                        } else {
                                                            Toast.makeText(getApplicationContext(), "file not Deleted :" + filePath, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.show();
                                        break;
                                }
                            }
                        })
                        .createDialog();
                // The cancel listener is empty, so dismissing the sheet changes nothing.
                mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                mBottomSheetDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the media-store query on a background thread and applies the result on the UI thread.
     */
    private class LoadAlbumImages extends AsyncTask<String, Void, String> {
        // Filled off the UI thread; it takes imageList's place on the UI thread in onPostExecute.
        private final ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the query. imageList keeps what is shown until
            // onPostExecute.
        }

        @Override
        protected String doInBackground(String... strings) {
            // Queries path, modified time, size and duration of external videos whose bucket
            // display name equals album_name, with no sort order. Sorting happens below.
            @SuppressLint("Recycle") final Cursor cursor = getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.DATE_MODIFIED, MediaStore.Video.Media.SIZE, MediaStore.Video.VideoColumns.DURATION},
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{String.valueOf(album_name)}, null);
            // execute() with no arguments passes an empty, non-null array, so the strings check
            // does not stop the loop.
            while (strings != null && cursor != null && cursor.moveToNext()) {
                String absolutePathOfImage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String timestamp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                try {
                    // Keeps only videos larger than 20 KiB (1024 × 20 = 20480 bytes) whose file
                    // still exists. A size of "15000" is skipped, and a null size throws
                    // NumberFormatException, is caught, and skips only that row.
                    if (Long.parseLong(size) > 1024 * 20) {
                        if (new File(absolutePathOfImage).exists())
                            loaded.add(Function.mappingInbox1(null, absolutePathOfImage, timestamp, null, size, duration));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null) cursor.close();
            // Ordered by MapComparator on the "timestamp" key with the "dsc" argument, before the
            // list reaches the UI thread.
            Collections.sort(loaded, new MapComparator("timestamp", "dsc"));
            // The result is ignored; onPostExecute reads the loaded field instead.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Refills the shared list in place on the UI thread. SetAdapterData then builds a new
            // adapter, which drops any search result and keeps the current layout mode.
            imageList.clear();
            imageList.addAll(loaded);
            SetAdapterData(Player_Utils.layoutType);
            // Ends the spinner turned on by callData.
            swipeRefresh.setRefreshing(false);
        }
    }
}
