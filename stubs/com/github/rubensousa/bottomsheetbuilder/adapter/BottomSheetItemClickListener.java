/*
 * Small working replacement for the bottom-sheet builder library, which no registry serves: a
 * dialog at the bottom of the screen that lists a menu's items.
 */
package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {
    void onBottomSheetItemClick(MenuItem item);
}
