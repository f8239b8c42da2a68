package mx.oblenex.player.hd1.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mx.oblenex.player.hd1.util.SharedPref;

/**
 * Applies the saved theme, or the dark one in night mode, before the screen makes its views. The
 * screens set their own Toolbar, so the NoActionBar styles are used.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new SharedPref(this).setThemeWithoutToolBar(this);
        super.onCreate(savedInstanceState);
    }
}
