/*
 * Checks two helpers on a Robolectric activity. ProportionalImageView sets its height from its
 * drawable's shape, and MyProgress keeps a single progress dialog across repeated show calls.
 */
package mx.oblenex.player.hd1.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mx.oblenex.player.hd1.player.utility.MyProgress;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void thumbnailHeightFollowsTheImagesAspectRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProportionalImageView image = new ProportionalImageView(activity);
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        image.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(1080, image.getMeasuredWidth());
        // 1080 × 300 / 400 = 810: the width comes from the exact spec and the height is scaled by
        // the bitmap's 3:4 ratio, although the height spec was UNSPECIFIED.
        assertEquals(810, image.getMeasuredHeight());

        // A colour has no width of its own: measured as usual.
        image.setImageDrawable(new ColorDrawable(0xFF000000));
        image.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        // The exact height of 50 is kept, which shows the proportional path was skipped.
        assertEquals(50, image.getMeasuredHeight());
    }

    @Test
    public void progressKeepsOneDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyProgress.show(activity, "Wait", "first");
        Dialog first = ShadowDialog.getLatestDialog();
        MyProgress.show(activity, "Wait", "second");
        Dialog second = ShadowDialog.getLatestDialog();
        // A second show replaces the first dialog, so the earlier one is no longer showing and
        // dialogs never stack up.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // dismiss takes no argument and closes the dialog that was shown last.
        MyProgress.dismiss();
        assertFalse(second.isShowing());
    }
}
