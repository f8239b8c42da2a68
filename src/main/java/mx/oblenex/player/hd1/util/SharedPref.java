/*
 * Saves a night-mode flag and a theme number in a private preferences file and turns them into a
 * style applied to a context. Night mode wins over the theme number, and each theme number picks a
 * style family with or without an action bar. The theme has to be applied before the context
 * inflates its views, because setTheme does not restyle views that already exist.
 */
package mx.oblenex.player.hd1.util;

import android.content.Context;
import android.content.SharedPreferences;

import mx.oblenex.player.hd1.R;

public class SharedPref {
    // preferences holding the night mode state and the chosen theme
    SharedPreferences mySharedPref;

    public SharedPref(Context context){
        mySharedPref=context.getSharedPreferences("filename",Context.MODE_PRIVATE);
    }

    //this method will save the nightMode State : True or False
    public void setNightModeState(Boolean state){
        SharedPreferences.Editor editor=mySharedPref.edit();
        // A null state fails when it is unboxed to a primitive boolean.
        editor.putBoolean("NightMode",state);
        // commit writes synchronously on the calling thread; its success result is ignored.
        editor.commit();
    }

    //this method will load the night mode State
    public Boolean loadNightModeState (){
        // Returns false until a state has been saved.
        return mySharedPref.getBoolean("NightMode",false);
    }


    public void setTheme(Integer i){
        SharedPreferences.Editor editor=mySharedPref.edit();
        // A null value fails when it is unboxed to an int.
        editor.putInt("Theme",i);
        editor.commit();
    }


    public Integer loadTheme(){
        // Returns 4 until a theme has been saved.
        return mySharedPref.getInt("Theme",4);
    }


    public void setThemeWithToolBar(Context context){
        // When night mode is on, the saved theme number is not read at all.
        if (loadNightModeState()==true){
            context.setTheme(R.style.DarkGalleryTheme);
        }else {
            // Numbers 1 to 7 select their own style; any other number, such as 0 or 9, falls
            // through to the theme 8 style.
            if (loadTheme()==1){
                context.setTheme(R.style.GalleyTheme1);
            } else if(loadTheme()==2) {
                context.setTheme(R.style.GalleyTheme2);
            } else if(loadTheme()==3) {
                context.setTheme(R.style.GalleyTheme3);
            } else if(loadTheme()==4) {
                context.setTheme(R.style.GalleyTheme4);
            } else if(loadTheme()==5) {
                context.setTheme(R.style.GalleyTheme5);
            }else if(loadTheme()==6) {
                context.setTheme(R.style.GalleyTheme6);
            }
            else if(loadTheme()==7) {
                context.setTheme(R.style.GalleyTheme7);
            }
            else {
                context.setTheme(R.style.GalleyTheme8);
            }
        }
    }

    /**
     * Uses the same number-to-style mapping as setThemeWithToolBar but with the NoActionBar
     * styles, so both chains must change together when a theme is added.
     */
    public void setThemeWithoutToolBar(Context context){
        if (loadNightModeState()==true){
            context.setTheme(R.style.DarkGalleryTheme_NoActionBar);
        }else {
            if (loadTheme()==1){
                context.setTheme(R.style.GalleyTheme1_NoActionBar);
            } else if(loadTheme()==2) {
                context.setTheme(R.style.GalleyTheme2_NoActionBar);
            } else if(loadTheme()==3) {
                context.setTheme(R.style.GalleyTheme3_NoActionBar);
            } else if(loadTheme()==4) {
                context.setTheme(R.style.GalleyTheme4_NoActionBar);
            } else if(loadTheme()==5) {
                context.setTheme(R.style.GalleyTheme5_NoActionBar);
            }else if(loadTheme()==6) {
                context.setTheme(R.style.GalleyTheme6_NoActionBar);
            }
            else if(loadTheme()==7) {
                context.setTheme(R.style.GalleyTheme7_NoActionBar);
            }
            else {
                context.setTheme(R.style.GalleyTheme8_NoActionBar);
            }
        }
    }
}
