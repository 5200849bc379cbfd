/*
 * onCreate applies the saved language, builds the views and creates a StreamSelf bound to the
 * surface and the handler. The stream starts in onResume, stops in onPause and is destroyed in
 * onDestroy. The handler turns the stream's message codes into button text, toasts and an FPS
 * reading. mFrames and mFpsStart hold that reading's window between onResume and the handler.
 * Going to the album or the home page finishes this activity and starts the other one.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ahwl.ahscope.R;
import com.rennedor.config.Apps;
import com.rennedor.images.MySurfaceView1;
import com.rennedor.nativelibs.StreamSelf;

import java.util.Locale;

/**
 * The live view: the camera's picture, with buttons for a photo, a recording, the album and home.
 */
public class MainActivity extends Activity {
    /** The saved language's name, as LanguageActivity stores it under "DefaultLanguage". */
    public static String Language;

    private StreamSelf mStreamSelf;
    private Button btn_record;
    private TextView tv_fps;
    /**
     * Frames counted since mFpsStart. Both fields are reset after each reading of one second or
     * more.
     */
    private int mFrames = 0;
    private long mFpsStart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLanguage(this);
        setContentView(R.layout.activity_main);
        MySurfaceView1 surfaceView = findViewById(R.id.surface_view);
        btn_record = findViewById(R.id.btn_record);
        tv_fps = findViewById(R.id.tv_fps);
        // handler and clickListener are field initializers, so they are already set before
        // onCreate runs and are never null here.
        mStreamSelf = new StreamSelf(this, surfaceView, handler);
        findViewById(R.id.btn_photo).setOnClickListener(clickListener);
        btn_record.setOnClickListener(clickListener);
        findViewById(R.id.btn_album).setOnClickListener(clickListener);
        findViewById(R.id.btn_home).setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting the window stops time spent paused from lowering the first reading.
        mFpsStart = SystemClock.uptimeMillis();
        mStreamSelf.startStream();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStreamSelf.stopStream();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStreamSelf.destroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_photo:
                    mStreamSelf.takePhoto();
                    break;
                case R.id.btn_record:
                    mStreamSelf.takeRecord();
                    break;
                case R.id.btn_album:
                    // The album comes back here with a new live view.
                    finish();
                    startActivity(new Intent(MainActivity.this, PlaybackActivity.class));
                    break;
                case R.id.btn_home:
                    // Home goes through onBackPressed, which finishes this screen and opens the
                    // home page.
                    onBackPressed();
                    break;
            }
        }
    };

    /** What the stream reports: 16/17 recording on/off, 18 no space, 12 no signal, 38 a frame. */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    btn_record.setText(R.string.str_stop);
                    break;
                case 17:
                    btn_record.setText(R.string.str_record);
                    break;
                case 18:
                    Toast.makeText(MainActivity.this, R.string.str_no_space, Toast.LENGTH_SHORT).show();
                    break;
                case 12:
                    tv_fps.setText(R.string.str_no_signal);
                    break;
                case 38:
                    // Frames are counted only while the setting is on; otherwise tv_fps keeps its
                    // last text.
                    if (Apps.mIsShowFPS) {
                        mFrames++;
                        long now = SystemClock.uptimeMillis();
                        if (now - mFpsStart >= 1000) {
                            // The integer result is truncated. Example: 45 frames over 1500 ms
                            // gives 45*1000/1500 = 30.
                            tv_fps.setText(getString(R.string.str_fps, mFrames * 1000 / (now - mFpsStart)));
                            mFpsStart = now;
                            mFrames = 0;
                        }
                    }
                    break;
            }
            // Every message, including unknown codes, counts as handled.
            return true;
        }
    });

    @Override
    public void onBackPressed() {
        // The activity finishes and the home page opens in its place.
        super.onBackPressed();
        finish();
        startActivity(new Intent(MainActivity.this, HomePagerActivity.class));
    }

    /**
     * Reads the saved language into Language and applies its locale to the screen's resources; an
     * empty or unknown name leaves the locale as it is. Call it before setContentView.
     */
    public static void setLanguage(Activity activity) {
        // The preferences file and the key share the name "DefaultLanguage". The default ""
        // matches no branch.
        Language = activity.getSharedPreferences("DefaultLanguage", Context.MODE_PRIVATE).getString("DefaultLanguage", "");
        Locale locale = null;
        // Matching is exact and case-sensitive.
        if (Language.equals("chinese")) {
            locale = Locale.CHINESE;
        } else if (Language.equals("english")) {
            locale = Locale.ENGLISH;
        } else if (Language.equals("korea")) {
            locale = Locale.KOREA;
        } else if (Language.equals("japan")) {
            locale = Locale.JAPAN;
        } else if (Language.equals("Espagnol")) {
            locale = new Locale("de");
        } else if (Language.equals("français")) {
            locale = Locale.FRANCE;
        } else if (Language.equals("italiano")) {
            locale = Locale.ITALIAN;
        } else if (Language.equals("chinesehk")) {
            locale = Locale.TRADITIONAL_CHINESE;
        }
        if (locale != null) {
            Resources resources = activity.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            // This updates the resources of this activity only, through the passed activity's
            // resources.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
