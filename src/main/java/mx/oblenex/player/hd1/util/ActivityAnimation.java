/*
 * Static helpers that replace an activity's next transition with the app's enter or exit slide
 * animations; each call only affects a transition started or finished just before it.
 */
package mx.oblenex.player.hd1.util;

import androidx.appcompat.app.AppCompatActivity;

import mx.oblenex.player.hd1.R;

public final class ActivityAnimation {
    /**
     * Private constructor keeps the class static-only.
     */
    private ActivityAnimation() {
    }

    public static void rightToLeftAnimation(AppCompatActivity activity) {
        activity.overridePendingTransition(R.anim.enter_animation_start, R.anim.enter_animation_end)
        ;
    }

    public static void leftToRightAnimation(AppCompatActivity activity) {
        activity.overridePendingTransition(R.anim.exit_animation_start, R.anim.exit_animation_end);
    }


}
