/*
 * Lets the user pick one of eight languages from tiles and keeps the choice. The click handler
 * applies the Locale to the current Resources, sets MainActivity.Language, saves the same name
 * under the DefaultLanguage preference, then replaces this screen with HomePagerActivity. The
 * saved names are the ones the help activities read back and map to a Locale when they are
 * created. Unlike those screens, this one applies no saved language when it opens.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ahwl.ahscope.R;

import java.util.Locale;

public class LanguageActivity extends Activity {
    private RelativeLayout layout_us,layout_zh,layout_zhhk,layout_ko,layout_ja,layout_ge,layout_fr,layout_it;
    private ImageView iv_Return;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_language1);
    layout_us = findViewById(R.id.layout_us);
    layout_ko = findViewById(R.id.layout_ko);
    layout_ja = findViewById(R.id.layout_ja);
    layout_ge = findViewById(R.id.layout_ge);
    layout_zh= findViewById(R.id.layout_zh);
    layout_zhhk = findViewById(R.id.layout_zhhk);
    layout_it = findViewById(R.id.layout_it);
    layout_fr = findViewById(R.id.layout_fr);

    iv_Return = findViewById(R.id.iv_Return);

    layout_zh.setOnClickListener(clickListener);
    layout_zhhk.setOnClickListener(clickListener);
    layout_us.setOnClickListener(clickListener);
    layout_ko.setOnClickListener(clickListener);
    layout_ja.setOnClickListener(clickListener);

    layout_ge.setOnClickListener(clickListener);
    layout_ko.setOnClickListener(clickListener);
    // The return button shares the tile listener; its case goes home without touching the language
    // or the saved preference.
    iv_Return.setOnClickListener(clickListener);
    layout_it.setOnClickListener(clickListener);
    layout_fr.setOnClickListener(clickListener);
}
   private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every language case takes the same four steps in this order: apply the locale, set
            // the shared static name, save it, then leave, so the choice is written before this
            // activity finishes.
            switch (v.getId()) {
                case R.id.layout_zh:
                    setLanguage(Locale.CHINESE);
                    MainActivity.Language = "chinese";
                    setDefaultLanguage(MainActivity.Language);
                    startIntent(LanguageActivity.this, HomePagerActivity.class);
                    break;
                case R.id.layout_zhhk:
                    setLanguage(Locale.TRADITIONAL_CHINESE);
                    MainActivity.Language = "chinesehk";
                    setDefaultLanguage(MainActivity.Language);
                    startIntent(LanguageActivity.this, HomePagerActivity.class);
                    break;
                case R.id.layout_us:
                    setLanguage(Locale.ENGLISH);
                    MainActivity.Language = "english";
                    setDefaultLanguage(MainActivity.Language);
                    startIntent(LanguageActivity.this, HomePagerActivity.class);
                    break;
                case R.id.layout_ko:
                    setLanguage(Locale.KOREA);
                    MainActivity.Language = "korea";
                    setDefaultLanguage(MainActivity.Language);
                    startIntent(LanguageActivity.this, HomePagerActivity.class);
                    break;
                case R.id.layout_ja:
                    setLanguage(Locale.JAPAN);
                    MainActivity.Language = "japan";
                    setDefaultLanguage(MainActivity.Language);
                    startIntent(LanguageActivity.this, HomePagerActivity.class);
                    break;
                case R.id.layout_ge:
                    // layout_ge pairs the Locale "de" with the saved name "Espagnol"; HpleActivity
                    // and HpleActivity1 map that name back to the same Locale, so the three must
                    // change together.
                    setLanguage(new Locale("de"));
                    MainActivity.Language = "Espagnol";
                    setDefaultLanguage(MainActivity.Language);
                    startIntent(LanguageActivity.this, HomePagerActivity.class);
                    break;
                case R.id.layout_fr:
                    // Saved as "français", which the help screens map to Locale.FRANCE rather than
                    // the Locale.FRENCH applied here.
                    setLanguage(Locale.FRENCH);
                    MainActivity.Language = "français";
                    setDefaultLanguage(MainActivity.Language);
                    startIntent(LanguageActivity.this, HomePagerActivity.class);
                    break;
                case R.id.layout_it:
                    setLanguage(Locale.ITALIAN);
                    MainActivity.Language = "italiano";
                    setDefaultLanguage(MainActivity.Language);
                    startIntent(LanguageActivity.this, HomePagerActivity.class);
                    break;
                case R.id.iv_Return:
                    startIntent(LanguageActivity.this, HomePagerActivity.class);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Changes the locale on this activity's Resources only for what is inflated or looked up
     * afterwards; views already on screen keep their text until recreated.
     */
    private void setLanguage(Locale locale)
    {
        final Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }
    /**
     * Saves the name under the key DefaultLanguage in the private file of the same name, the pair
     * both help activities read; commit writes synchronously, so the value is stored before the
     * activity finishes.
     */
    private void setDefaultLanguage(String language)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("DefaultLanguage",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("DefaultLanguage", language);
        editor.commit();
    }
    /**
     * Finishes this activity before starting the target, so the language screen leaves the back
     * stack; the context argument only sets the Intent's source.
     */
    private void startIntent(Activity context, Class<?> cls) {
        finish();
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent = new Intent(LanguageActivity.this, HomePagerActivity.class);
        startActivity(intent);
    }
}
