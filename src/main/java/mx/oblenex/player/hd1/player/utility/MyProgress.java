/*
 * Keeps a single static ProgressDialog for the whole app; show replaces it, and dismiss closes and
 * clears it.
 */
package mx.oblenex.player.hd1.player.utility;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgress {
    private static ProgressDialog progressDialog;

    public static void show(Context c , String title, String message){
        // Closing the previous dialog first keeps two dialogs from stacking.
        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = new ProgressDialog(c);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // Back or outside taps cannot close it, so only dismiss() does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismiss(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
