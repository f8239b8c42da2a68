/*
 * Small working replacement for the bottom-sheet builder library, which no registry serves: a
 * dialog at the bottom of the screen that lists a menu's items.
 */
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

public class BottomSheetBuilder {
    /**
     * The only mode made here: one row a menu item.
     */
    public static final int MODE_LIST = 0;
    private final Context context;
    private final int theme;
    private int menuRes;
    private BottomSheetItemClickListener listener;

    public BottomSheetBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    public BottomSheetBuilder setMode(int mode) {
        return this;
    }

    public BottomSheetBuilder setMenu(int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    /**
     * A list sheet always opens whole here.
     */
    public BottomSheetBuilder expandOnStart(boolean expand) {
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomSheetMenuDialog createDialog() {
        PopupMenu popupMenu = new PopupMenu(context, new View(context));
        popupMenu.inflate(menuRes);
        return new BottomSheetMenuDialog(context, theme, popupMenu.getMenu(), listener);
    }
}
