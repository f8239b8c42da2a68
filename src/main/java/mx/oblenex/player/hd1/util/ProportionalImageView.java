/*
 * Image view whose height follows the drawable's aspect ratio: it takes the width offered by the
 * parent and scales the drawable's intrinsic height to match. Without a drawable of known width it
 * measures as a normal image view.
 */
package mx.oblenex.player.hd1.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ProportionalImageView extends AppCompatImageView {
    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Drawables without an intrinsic size report zero or -1, so this guard avoids dividing by
        // zero and falls back to default measuring.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // The width spec's size is used whatever its mode, and the height spec is ignored in
            // this branch.
            int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps integer precision; a 400×300 drawable in a
            // 1080-wide spec gives 1080 × 300 / 400 = 810.
            int scaledHeight = measuredWidth * intrinsicHeight / intrinsicWidth;
            setMeasuredDimension(measuredWidth, scaledHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
