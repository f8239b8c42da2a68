/*
 * Small working replacement for the bottom-sheet builder library, which no registry serves: a
 * dialog at the bottom of the screen that lists a menu's items.
 */
package com.github.rubensousa.bottomsheetbuilder;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

/**
 * A tap on a row closes the sheet and hands that row's MenuItem to the listener.
 */
public class BottomSheetMenuDialog extends Dialog {
    BottomSheetMenuDialog(Context context, int theme, Menu menu, final BottomSheetItemClickListener listener) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextSize(16);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    listener.onBottomSheetItemClick(item);
                }
            });
            list.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setContentView(list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
