/*
 * Shows a single instructions layout whose only control is a return button, after applying the
 * language saved under the DefaultLanguage preference; leaving, by that button or by back, always
 * opens HomePagerActivity.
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

import com.ahwl.ahscope.R;

import java.util.Locale;

public class HpleActivity1 extends Activity {
    private ImageView iv_Return;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView so the inflated layout picks up strings for the saved
        // locale.
        setLanguage();
        setContentView(R.layout.activity_instructions1);
        iv_Return = findViewById(R.id.iv_Return);
        iv_Return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The default handling finishes this screen and HomePagerActivity is then started
        // explicitly, so this screen never returns to whichever one opened it.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(HpleActivity1.this, HomePagerActivity.class);
        startActivity(intent);
    }
    /**
     * Same name-to-Locale mapping as in HpleActivity: an empty or unknown saved name changes no
     * locale but still replaces MainActivity.Language.
     */
    private void setLanguage() {
        String language = getDefaultLanguage();
        MainActivity.Language = language;
        if (!"".equals(MainActivity.Language)) {
            if (MainActivity.Language.equals("chinese")) {
                setLanguage(Locale.CHINESE);
            } else if (MainActivity.Language.equals("english")) {
                setLanguage(Locale.ENGLISH);
            } else if (MainActivity.Language.equals("korea")) {
                setLanguage(Locale.KOREA);
            } else if (MainActivity.Language.equals("japan")) {
                setLanguage(Locale.JAPAN);
            } else if (MainActivity.Language.equals("Espagnol")) {
                setLanguage(new Locale("de"));
            } else if (MainActivity.Language.equals("français")) {
                setLanguage(Locale.FRANCE);
            } else if (MainActivity.Language.equals("italiano")) {
                setLanguage(Locale.ITALIAN);
            } else if (MainActivity.Language.equals("chinesehk")) {
                setLanguage(Locale.TRADITIONAL_CHINESE);
            }
        }
    }

    /**
     * Applies the locale to this activity's Resources so later string lookups use it.
     */
    private void setLanguage(Locale locale) {
        final Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Returns "" if LanguageActivity has never stored a choice.
     */
    private String getDefaultLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "DefaultLanguage", Context.MODE_PRIVATE);
        return sharedPreferences.getString("DefaultLanguage", "");
    }

}
