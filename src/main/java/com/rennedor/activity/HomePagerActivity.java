/*
 * Runs the home screen of a Wi-Fi device viewer: it lays out the entry buttons from the screen
 * size, shows the device's battery and connection state, and opens the capture, playback,
 * language, help and side-menu screens. The layout and saved locale are applied in onCreate. From
 * then on, battery results from the shared Apps.cmdSocket arrive as messages on the handler and
 * update the labels, the ON/OFF switch and the cached version. While the activity is started on
 * API 24 and above, a connectivity receiver and bindNetworkToWiFi keep the process bound to a
 * Wi-Fi network. The static isConnected flag decides whether the start buttons open MainActivity
 * or the system Wi-Fi settings.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ahwl.ahscope.R;
import com.rennedor.config.AgreementDialog;
import com.rennedor.config.AlbumNotifyHelper;
import com.rennedor.config.Apps;
import com.rennedor.config.SwitchConfig;
import com.rennedor.images.LeftDialog;
import com.rennedor.images.QMUITouchableSpan;
import com.rennedor.images.ScaleTextView;
import com.rennedor.nativelibs.CmdSocket;
import com.rennedor.nativelibs.NativeLibs;

import java.util.Locale;

/**
 * @Desc 主页
 * @Class HomePagerActivity
 */
public class HomePagerActivity extends AppCompatActivity {


    /**
     * Saved language key read from the "DefaultLanguage" preferences; an empty string means no
     * choice has been saved. onCreate uses it to shrink text for two languages.
     */
    String Language;
    private ImageView iv_start, iv_set, iv_help, iv_to_start, iv_close, iv_to_connect, iv_to_play;
    private ScaleTextView iv_home_Battery, iv_use_time;
    private EditText iv_wifi_name;
    private TextView iamge_logo, tv_off;
    private int screenHeight, screenWidth;
    private ImageView iv_show_left, imageview_progress_spinner;
    private Switch forbiddenSwitch;
    /**
     * Counts battery-read failures. It is reset to 0 only after reaching 3 and is not reset on
     * success, so the third failure since the last reset marks the device as disconnected, whether
     * or not the failures were consecutive.
     */
    private int count = 0;
    /**
     * Device version taken from the native layer on the first successful battery read. Zero means
     * not yet read. It is cleared in onStart, onStop and after three failures, so the next
     * successful read fetches it again.
     */
    public long version;
    //是否链接硬件默认没有
    public static boolean isConnected = false;
    /**
     * Resized only when the saved language is "Espagnol".
     */
    private TextView text;
    private RelativeLayout pop_relativelayout, start_layout, play_layout, time_layout, batter_layout;

    // 左侧弹窗
    private LeftDialog leftDialog = null;
    /**
     * Connection popup built by initPopupPhotoinfo and shown by popupWindowPhotoinfo; it stays
     * null until initPopupPhotoinfo runs.
     */
    private PopupWindow pWindow1;// 弹窗信息显示
    private View rootview;  //根视图
    private PopupWindow pWindow;// 首页弹窗信息显示

    /**
     * Measures the screen before anything else, because every size and margin below is a fraction
     * of screenWidth or screenHeight.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics(); //获取屏幕信息
        screenWidth = dm.widthPixels; //设备宽度
        screenHeight = dm.heightPixels;
        // Must run before setContentView so the layout inflates with strings from the saved
        // locale.
        setLanguage();
        setContentView(R.layout.activity_homepage);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        iv_start = findViewById(R.id.iv_start);
        iv_set = findViewById(R.id.iv_set);
        iv_help = findViewById(R.id.iv_help);
        iv_to_start = findViewById(R.id.iv_to_start);
        iv_use_time = findViewById(R.id.iv_use_time);
        iv_wifi_name = findViewById(R.id.iv_wifi_name);
        iv_home_Battery = findViewById(R.id.iv_home_Battery);
        iv_show_left = findViewById(R.id.iv_show_left);
        text = findViewById(androidx.media.R.id.text);
        tv_off = findViewById(R.id.tv_off);
        iv_to_play = findViewById(R.id.iv_to_play);
        start_layout = findViewById(R.id.start_layout);
        play_layout = findViewById(R.id.play_layout);
        time_layout = findViewById(R.id.time_layout);
        batter_layout = findViewById(R.id.batter_layout);
        forbiddenSwitch = findViewById(R.id.forbiddenSwitch);
        iamge_logo = findViewById(R.id.iamge_logo);
        iv_start.setOnClickListener(onClickListener);
        iv_to_start.setOnClickListener(onClickListener);
        //设置语言
        iv_set.setOnClickListener(onClickListener);
        // 帮助文档
        iv_help.setOnClickListener(onClickListener);
        iv_show_left.setOnClickListener(onClickListener);
        iv_to_play.setOnClickListener(onClickListener);
        start_layout.setOnClickListener(onClickListener);
        play_layout.setOnClickListener(onClickListener);
        // Points the shared command socket's messages at this activity's handler; onResume does
        // the same again.
        Apps.cmdSocket.setHandler(handler);
        leftDialog = new LeftDialog(HomePagerActivity.this, HomePagerActivity.this);
        Language = getDefaultLanguage();
        // Per-language text size changes, made after inflation so they override the layout's
        // values.
        if (Language.equals("italiano")) {
            iv_wifi_name.setTextSize(8);

        } else if (Language.equals("Espagnol")) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
        }
        //显示已保存的设备名称
        String sdcard_name = SwitchConfig.readName(HomePagerActivity.this);
        iamge_logo.setText(sdcard_name);
        if (!"".equals(sdcard_name)) {
            iamge_logo.setVisibility(View.VISIBLE);
        }
        // On a 1080 x 1920 screen this gives a 270 x 288 box with a 27 px left margin and a 64 px
        // top margin, placed below the side-menu button.
        RelativeLayout.LayoutParams play_layout_params = new RelativeLayout.LayoutParams((int) (screenWidth * 0.25), (int) (screenHeight * 0.15));
        play_layout_params.leftMargin = (int) (screenWidth * 0.1 / 4);
        play_layout_params.topMargin = (int) (screenHeight * 0.1 / 3);
        play_layout_params.addRule(RelativeLayout.BELOW, R.id.iv_show_left);
        play_layout.setLayoutParams(play_layout_params);

        RelativeLayout.LayoutParams start_layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.15));
        // These side margins come from the height, not the width: on 1920 px they are 48 px each.
        // The box fills the remaining width to the right of play_layout.
        start_layout_params.leftMargin = (int) (screenHeight * 0.1 / 4);
        start_layout_params.rightMargin = (int) (screenHeight * 0.1 / 4);
        start_layout_params.topMargin = (int) (screenHeight * 0.1 / 3);
        start_layout_params.addRule(RelativeLayout.BELOW, R.id.iv_show_left);
        start_layout_params.addRule(RelativeLayout.RIGHT_OF, R.id.play_layout);
        start_layout.setLayoutParams(start_layout_params);

        //设置按钮位置
        RelativeLayout.LayoutParams home_imageviewparams = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        home_imageviewparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        home_imageviewparams.topMargin = (int) (screenHeight * 0.1 / 3);
        iv_start.setLayoutParams(home_imageviewparams);

        // The time and battery boxes sit side by side below the start button, each 42% of the
        // width and 10% of the height; on 1080 x 1920 that is 453 x 192 with a 192 px top margin.
        RelativeLayout.LayoutParams time_layout_params = new RelativeLayout.LayoutParams((int) (screenWidth * 0.42), (int) (screenHeight * 0.1));
        time_layout_params.addRule(RelativeLayout.BELOW, R.id.iv_start);
        time_layout_params.leftMargin = (int) (screenHeight * 0.1 / 4);
        time_layout_params.topMargin = (int) (screenHeight * 0.1);
        time_layout.setLayoutParams(time_layout_params);
        RelativeLayout.LayoutParams batter_layout_params = new RelativeLayout.LayoutParams((int) (screenWidth * 0.42), (int) (screenHeight * 0.1));
        batter_layout_params.addRule(RelativeLayout.BELOW, R.id.iv_start);
        batter_layout_params.addRule(RelativeLayout.RIGHT_OF, R.id.time_layout);
        batter_layout_params.leftMargin = (int) (screenHeight * 0.1 / 4);
        batter_layout_params.topMargin = (int) (screenHeight * 0.1);
        batter_layout.setLayoutParams(batter_layout_params);

    }

    /**
     * Maps the saved language key to a Locale and applies it. An empty or unknown key leaves the
     * current configuration untouched.
     */
    private void setLanguage() {
        Language = getDefaultLanguage();
        if (!"".equals(Language)) {
            if (Language.equals("chinese")) {
                setLanguage(Locale.CHINESE);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("english")) {
                setLanguage(Locale.ENGLISH);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("korea")) {
                setLanguage(Locale.KOREA);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("japan")) {
                setLanguage(Locale.JAPAN);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("Espagnol")) {
                setLanguage(new Locale("de"));
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("français")) {
                setLanguage(Locale.FRANCE);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("italiano")) {
                setLanguage(Locale.ITALIAN);
                Log.e("Language", "Language" + Language);
            } else if (Language.equals("chinesehk")) {
                setLanguage(Locale.TRADITIONAL_CHINESE);
            }
        }
    }

    /**
     * Overwrites the locale in the app Resources' configuration and pushes it back with
     * updateConfiguration, so later getString and inflate calls on these Resources use that
     * locale.
     */
    private void setLanguage(Locale locale) {
        //获取资源对象
        Resources resources = getResources();
        //获取配置对象
        Configuration configuration = resources.getConfiguration();
        //获取屏幕信息
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = locale;
        //更新设置
        resources.updateConfiguration(configuration, dm);
    }

    //协议弹窗是否尚未显示
    private boolean isAgreementPending = true;

    /**
     * On agree, writeFirst stores false so readFirst stops showing the dialog at later launches.
     * On disagree, the activity finishes, and the dialog will show again at the next launch
     * because the flag is still true. The message text comes from generateSp, which makes the
     * policy text clickable.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus gain. readFirst stays true until the user agrees, and
        // isAgreementPending limits the dialog to one showing per activity instance.
        if (readFirst(this)) {
            if (isAgreementPending) {
                isAgreementPending = false;
                new AgreementDialog(HomePagerActivity.this, generateSp(HomePagerActivity.this.getResources().getString(R.string.str_home_Prompt_privacy)), null, HomePagerActivity.this.getResources().getString(R.string.str_home_reminder))
                        .setBtName(HomePagerActivity.this.getResources().getString(R.string.str_home_agree), HomePagerActivity.this.getResources().getString(R.string.str_home_disagree))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_dialog_ok:
                                        HomePagerActivity.writeFirst(HomePagerActivity.this, false);
                                        break;
                                    case R.id.tv_dialog_no:
                                        finish();
                                        break;
                                }
                            }
                        })
                        .show();
            }
        }


    }

    /*弹窗的开启关闭*/
    private static String wifiname = "点击链接WiFi";

    /**
     * Builds the full-screen connection popup and wires its buttons to the shared click listener.
     * The second inflate of activity_homepage gives rootview, the parent view that
     * popupWindowPhotoinfo passes to showAtLocation.
     */
    private void initPopupPhotoinfo() {
        //布局文件
        View popupwindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_connect, null);
        pWindow = new PopupWindow(popupwindow, screenWidth, screenHeight);
        rootview = LayoutInflater.from(HomePagerActivity.this).inflate(R.layout.activity_homepage, null);
        pWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent1));

        imageview_progress_spinner = popupwindow.findViewById(R.id.imageview_progress_spinner);
        iv_close = popupwindow.findViewById(R.id.iv_home_clos);
        iv_to_connect = popupwindow.findViewById(R.id.iv_to_connect);
        imageview_progress_spinner.setOnClickListener(onClickListener);
        iv_close.setOnClickListener(onClickListener);
        iv_to_connect.setOnClickListener(onClickListener);
        pop_relativelayout = popupwindow.findViewById(R.id.pop_relativelayout);
        pop_relativelayout.setOnClickListener(onClickListener);
        DisplayMetrics d = getResources().getDisplayMetrics();//获取屏幕尺寸信息
        int widthPixels = d.widthPixels;//获取屏幕宽度
        int heightPixels = d.heightPixels;//获取屏幕高度
        //一般屏幕的长宽比是固定的（如16:10)，也可以根据该长宽比求出另一个图片的大小
        RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(widthPixels, (int) (widthPixels * 1.4));
        paras.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageview_progress_spinner.setLayoutParams(paras);
        // Deferred with post so getTop, getHeight and getWidth return laid-out values instead of
        // 0.
        imageview_progress_spinner.post(
                new Runnable() {
                    @Override
                    public void run() {

                        // The connect button is 60% x 15% of the screen width, and its top sits
                        // halfway down the spinner.
                        RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams((int) (widthPixels * 0.6), (int) (widthPixels * 0.15));
                        paras.topMargin = imageview_progress_spinner.getTop() + imageview_progress_spinner.getHeight() / 2;
                        paras.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        iv_to_connect.setLayoutParams(paras);
                        RelativeLayout.LayoutParams paras1 = new RelativeLayout.LayoutParams((int) (widthPixels * 0.1), (int) (widthPixels * 0.1));
                        // The close button is a square 10% of the width. Its left margin is the
                        // spinner's half-width times 1.75, with the integer division done first: a
                        // 1080 px spinner gives 540 * 1.75 = 945.
                        paras1.topMargin = (int) (imageview_progress_spinner.getTop() + widthPixels * 1.4 * 0.15);
                        paras1.leftMargin = (int) (imageview_progress_spinner.getWidth() / 2 * 1.75);
                        iv_close.setLayoutParams(paras1);

                    }
                });
    }

    /**
     * 在屏幕中央显示连接弹窗
     */
    private void popupWindowPhotoinfo() {
        // Needs initPopupPhotoinfo to have run first, because it uses pWindow and rootview from
        // there. The popup does not take focus and is closed by a touch outside it.
        pWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent1));
        pWindow.setFocusable(false); // PopupWindow不获取焦点
        pWindow.setOutsideTouchable(true); // 点击外部可关闭
        pWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        pWindow.update();
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Closes the popup only if it exists and is showing, so it can be called before the popup is
     * ever built.
     */
    private void pWindowGone() {
        if (pWindow != null) {
            if (pWindow.isShowing()) {
                pWindow.dismiss();
            }
        }
    }

    /**
     * Returns the SSID reported by WifiManager for the current connection.
     */
    private String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    /**
     * Built in a field initializer, so it runs on the looper of the thread that creates the
     * activity. Each message is consumed, since handleMessage returns true.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //获取句柄信息
            switch (msg.what) {
                // A successful read carries the percentage in obj and, for new equipment, a status
                // byte in arg1.
                case CmdSocket.GET_BATTERY_OK: // 获取电量成功
                    int battery = (int) msg.obj;
                    isConnected = true;
                    tv_off.setText("ON");
                    Log.e("SelectActivity", "Battery" + battery);
                    if (version == 0) {
                        long nativeCmdGetRemoteVersion = NativeLibs.nativeCmdGetRemoteVersion();
                        // Keeps the upper 32 bits of the native 64-bit result, shifted down, as
                        // the version. It is fetched only while version is 0, so later reads reuse
                        // the cached value.
                        version = nativeCmdGetRemoteVersion >> 32 & 0xFFFFFFFFFFFFFFFFL;
                    }
                    // Version 831 selects the str_home_title1 name, and any other value selects
                    // str_home_title. The name is also saved, so onCreate and the side menu can
                    // show it while the device is offline.
                    if (version == 831) {
                        SwitchConfig.writeName(HomePagerActivity.this, HomePagerActivity.this.getResources().getString(R.string.str_home_title1));
                        iamge_logo.setText(R.string.str_home_title1);
                        iamge_logo.setVisibility(View.VISIBLE);
                    } else {
                        SwitchConfig.writeName(HomePagerActivity.this, HomePagerActivity.this.getResources().getString(R.string.str_home_title));
                        iamge_logo.setText(R.string.str_home_title);
                        iamge_logo.setVisibility(View.VISIBLE);
                    }

                    forbiddenSwitch.setChecked(true);
                    Drawable drawable1 = getResources().getDrawable(R.drawable.switch_track1);
                    forbiddenSwitch.setTrackDrawable(drawable1);
                    if (CmdSocket.newEquipment) {
                        int batterymsg = msg.arg1;
                        //转2进制
                        String binarySeatList = decimalToBinary(batterymsg);
                        //不足8位时前面补0
                        if (binarySeatList.length() < 8) {
                            String binary = "";
                            for (int i = 0; i < 8 - binarySeatList.length(); i++) {
                                binary = binary + "0";
                            }
                            binarySeatList = binary + binarySeatList;
                        }
                        //第8位
                        String binarySeat9 = binarySeatList.substring(binarySeatList.length() - 8, binarySeatList.length() - 7);
                        boolean chiche = "1".equals(binarySeat9);
                        //第5位
                        String binarySeat5 = binarySeatList.substring(binarySeatList.length() - 5, binarySeatList.length() - 4);
                        boolean isFault = "1".equals(binarySeat5);
                        //第4位
                        String binarySeat4 = binarySeatList.substring(binarySeatList.length() - 4, binarySeatList.length() - 3);
                        boolean isFull = "1".equals(binarySeat4);
                        //第3位
                        String binarySeat3 = binarySeatList.substring(binarySeatList.length() - 3, binarySeatList.length() - 2);
                        boolean chargering = "1".equals(binarySeat3);
                        //第1位
                        String binarySeat = binarySeatList.substring(binarySeatList.length() - 1);
                        if ("1".equals(binarySeat)) {

                            //第2位为1表示已充满
                            String binarySeat1 = binarySeatList.substring(binarySeatList.length() - 2, binarySeatList.length() - 1);
                            if ("1".equals(binarySeat1)) {
                                iv_use_time.setText("已充满");
                                iv_home_Battery.setText("已充满");
                            } else {
                                iv_use_time.setText("充电中");
                                iv_home_Battery.setText("充电中");
                            }
                        } else {
                            Log.e("SelectActivity", "battery" + battery);
                            // Estimated minutes of use: 100% or more shows a fixed 68. At 20% and
                            // above the estimate is 15 + (battery - 20) * 0.665, truncated: 50%
                            // gives 34 and 99% gives 67. Below 20% it is battery * 15 / 20 in
                            // integer maths: 10% gives 7.
                            if (battery >= 100) {
                                iv_use_time.setText(battery + "%");
                                iv_home_Battery.setText(68 + "min");
                            } else {
                                int min = 0;
                                if (battery >= 20) {
                                    min = (int) (15 + (battery - 20) * 0.665);
                                } else {
                                    min = battery * 15 / 20;
                                }
                                iv_use_time.setText(battery + "%");
                                iv_home_Battery.setText(min + "min");
                            }
                        }
                    } else {
                        // Older equipment has no status byte, so the same minutes estimate is
                        // always shown from the percentage.
                        if (battery >= 100) {
                            iv_use_time.setText(battery + "%");
                            iv_home_Battery.setText(68 + "min");
                        } else {
                            int min = 0;
                            if (battery >= 20) {
                                min = (int) (15 + (battery - 20) * 0.665);
                            } else {
                                min = battery * 15 / 20;
                            }
                            iv_use_time.setText(battery + "%");
                            iv_home_Battery.setText(min + "min");
                        }
                    }
                    break;
                // One failure alone changes nothing on screen; the labels and the switch switch to
                // unconnected only when count reaches 3.
                case CmdSocket.GET_BATTERY_FAIL: // 获取电量失败
                    count++;
                    Log.e("SelectActivity", "GET_BATTERY_FAIL");
                    if (count >= 3) {
                        // Clearing version and isConnected makes the start button open Wi-Fi
                        // settings and forces the next success to re-read the version.
                        version = 0;
                        tv_off.setText("OFF");
                        forbiddenSwitch.setChecked(false);
                        Drawable drawable = getResources().getDrawable(R.drawable.switch_track);
                        forbiddenSwitch.setTrackDrawable(drawable);
                        isConnected = false;
                        count = 0;
                        iv_use_time.setText(R.string.Unconnected);
                        iv_home_Battery.setText(R.string.Unconnected);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * 10进制转2进制
     */
    public static String decimalToBinary(int decimal) {
        // Builds the binary string by repeated division by 2, adding each remainder to the front;
        // for example 6 gives "110". For 0 the loop never runs and the result is empty, which the
        // caller pads.
        String binary = "";
        int remain;
        while (decimal != 0) {
            remain = decimal % 2;
            binary = String.valueOf(remain) + binary;
            decimal = decimal / 2;
        }
        return binary;
    }


    /**
     * Starts cls from this activity; the context argument only serves as the intent's source
     * context.
     */
    private void startIntent(Activity context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    /**
     * Function 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // One listener serves the home buttons, the popup buttons and the side-menu button,
        // choosing by view id.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_set:
                    startIntent(HomePagerActivity.this, LanguageActivity.class);
                    break;
                case R.id.iv_help:
                    startIntent(HomePagerActivity.this, HpleActivity.class);
                    break;
                // All three start controls share one action: if a battery read has succeeded, open
                // the capture screen; otherwise open the system Wi-Fi settings so the user can
                // join the device network.
                case R.id.start_layout:
                case R.id.iv_to_start:
                case R.id.iv_start:
                    // 如果已经连接上了硬件。则進入数采页面
                    if (isConnected) {
                        startIntent(HomePagerActivity.this, MainActivity.class);
                    } else {//否则进行链接硬件
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                    break;
                case R.id.play_layout:
                case R.id.iv_to_play:
                    // The "activity" extra tells PlaybackActivity which screen opened it.
                    Intent intent = new Intent();
                    intent.setClass(HomePagerActivity.this, PlaybackActivity.class);
                    intent.putExtra("activity", "HomeActivity");
                    startActivity(intent);
                    break;
                // Closes the connection popup before leaving for the Wi-Fi settings.
                case R.id.iv_to_connect:
                    pWindowGone();
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    break;
                case R.id.iv_home_clos:
                    Log.e("11111", "iv_home_clos");
                    pWindowGone();
                    break;
                // 左滑点击事件
                case R.id.iv_show_left:
                    // Both branches fill the menu the same way; the else branch first recreates
                    // the dialog if it is null. While offline, a saved name equal to
                    // str_home_title1 passes 831 in place of the cleared version, so the menu
                    // matches the last device seen. While connected, the cached version decides
                    // the title.
                    if (leftDialog != null) {
                        leftDialog.show();
                        leftDialog.setCancelable(true);
                        if (!isConnected) {
                            String sdcard_name = SwitchConfig.readName(HomePagerActivity.this);
                            if (sdcard_name.equals(HomePagerActivity.this.getResources().getString(R.string.str_home_title1))) {
                                leftDialog.setText(HomePagerActivity.this.getResources().getString(R.string.str_home_title1), 831);
                            } else {
                                leftDialog.setText(HomePagerActivity.this.getResources().getString(R.string.str_Smart_ear_pick), version);
                            }

                        } else {
                            if (version == 831)
                                leftDialog.setText(HomePagerActivity.this.getResources().getString(R.string.str_home_title1), version);
                            else {
                                leftDialog.setText(HomePagerActivity.this.getResources().getString(R.string.str_Smart_ear_pick), version);
                            }
                        }

                    } else {
                        leftDialog = new LeftDialog(HomePagerActivity.this, HomePagerActivity.this);
                        leftDialog.show();
                        leftDialog.setCancelable(true);
                        if (!isConnected) {
                            String sdcard_name = SwitchConfig.readName(HomePagerActivity.this);
                            if (sdcard_name.equals(HomePagerActivity.this.getResources().getString(R.string.str_home_title1))) {
                                leftDialog.setText(HomePagerActivity.this.getResources().getString(R.string.str_home_title1), 831);
                            } else {
                                leftDialog.setText(HomePagerActivity.this.getResources().getString(R.string.str_Smart_ear_pick), version);
                            }

                        } else {
                            if (version == 831)
                                leftDialog.setText(HomePagerActivity.this.getResources().getString(R.string.str_home_title1), version);
                            else {
                                leftDialog.setText(HomePagerActivity.this.getResources().getString(R.string.str_Smart_ear_pick), version);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        // Clearing version here makes the first battery success after a restart fetch it from the
        // native layer again.
        super.onStart();
        Log.e("SelectActivity", "onStart");
        version = 0;
        // Network binding and the connectivity receiver are set up only on API 24 and above. The
        // receiver is registered on every onStart and unregistered on every onStop.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The bind and the receiver use the same API check as onStop, so each registerReceiver
            // here is matched by an unregisterReceiver there.
            bindNetworkToWiFi(getApplicationContext());
            initReceiver();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches this activity's handler each time it comes to the foreground, then starts the
        // socket's polling thread, which onStop stops.
        Apps.cmdSocket.setHandler(handler);
        Apps.cmdSocket.startRunKeyThread();
    }

    @Override
    protected void onStop() {
        super.onStop();
        version = 0;
        // Stopping the thread and clearing version here means no battery messages arrive while the
        // screen is hidden, and the version is read again on return.
        Apps.cmdSocket.stopRunKeyThread();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            unregisterReceiver(netReceiver);
        }
    }

    /**
     * Listens for Ethernet, connectivity and Wi-Fi state actions, but onReceive acts only on
     * CONNECTIVITY_CHANGE.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        // On API 26 and above, the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts allowed for non-exported receivers are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //兼容8.0
            registerReceiver(netReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(netReceiver, intentFilter);
        }
    }

    //声明ConnectivityManager
    ConnectivityManager connectivityManager;

    /** The Wi-Fi request still waiting for a network; a new request releases it first. */
    private static ConnectivityManager.NetworkCallback wifiCallback;

    //注册WiFi网络
    public static void bindNetworkToWiFi(final Context context) {
        //注册网络变化的监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Requests any network with Wi-Fi transport. Any request still waiting is unregistered
            // first, so at most one callback from here is pending at a time.
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            Log.e("Apps", "Find the network....111111");
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            if (wifiCallback != null) {
                connectivityManager.unregisterNetworkCallback(wifiCallback);
            }
            // On the first matching network, the whole process is bound to it, so this app's
            // sockets go through Wi-Fi even when another network is the system default. The
            // callback then unregisters itself and clears wifiCallback, so each call binds at most
            // once.
            connectivityManager.requestNetwork(builder.build(), wifiCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Log.e("Apps", "Find the network....");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }

                    connectivityManager.unregisterNetworkCallback(this);
                    wifiCallback = null;

                }
            });

        }
    }


    /**
     * 解绑网络
     */
    private void unbindNetwork() {
        // Clears the process binding so sockets follow the system default network again, using the
        // pre-M call on older versions.
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.bindProcessToNetwork(null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }

    /**
     * Each connectivity change on mobile, Wi-Fi or no network first clears the old binding and
     * then asks for Wi-Fi again, so the process follows the current Wi-Fi network. Ethernet
     * changes are only logged.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(AlbumNotifyHelper.TAG, "AppsName:" + action);
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                //获取联网状态的NetworkInfo对象
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo can return null when nothing is connected; the null check
                // sends that case to the no-network branch.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    int currentNetType = networkInfo.getType();
                    String typeName = networkInfo.getTypeName();
                    Log.e(AlbumNotifyHelper.TAG, "AppsName:" + typeName);

                    switch (currentNetType) {
                        case ConnectivityManager.TYPE_MOBILE: {
                            Log.e(AlbumNotifyHelper.TAG, "Apps有网络:" + typeName);
                            unbindNetwork();
                            bindNetworkToWiFi(getApplicationContext());

                            break;
                        }
                        case ConnectivityManager.TYPE_WIFI:
                            Log.e(AlbumNotifyHelper.TAG, "Appswifi:" + typeName);
                            unbindNetwork();
                            bindNetworkToWiFi(getApplicationContext());

                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            Log.e(AlbumNotifyHelper.TAG, "Apps有网络:" + typeName);
                            break;
                    }

                } else {
                    Log.e(AlbumNotifyHelper.TAG, "Apps无网络");
                    unbindNetwork();
                    bindNetworkToWiFi(getApplicationContext());
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Lets the default back handling run, then finishes the activity explicitly.
        super.onBackPressed();
        finish();
    }

    /**
     * Turns every occurrence of the agreement text, and then of the privacy text, in the dialog
     * message into a blue touchable span. Each search resumes at the end of the last match, so
     * overlapping occurrences are not marked twice.
     */
    private SpannableString generateSp(String content) {
        String agreement = HomePagerActivity.this.getResources().getString(R.string.str_Privacy1);
        String privacy = HomePagerActivity.this.getResources().getString(R.string.str_Privacy1);
        SpannableString sp = new SpannableString(content);
        int start = 0;
        int index = content.indexOf(agreement, start);
        while (index > -1) {
            int end = index + agreement.length();

            // Tapping the agreement link opens PolicyActivity with extra activity = 1 and finishes
            // this screen, so the agreement dialog shows again when home is reopened until the
            // user agrees.
            QMUITouchableSpan clickableSpan = new QMUITouchableSpan(getResources().getColor(R.color.blue),
                    getResources().getColor(R.color.blue), getResources().getColor(R.color.white), getResources().getColor(R.color.white)) {
                @Override
                public void onSpanClick(View widget) {
                    Log.e("SelectActivity", "11111111");
                    Intent intent = new Intent();
                    intent.setClass(HomePagerActivity.this, PolicyActivity.class);
                    intent.putExtra("activity", 1);
                    startActivity(intent);
                    HomePagerActivity.this.finish();

                }
            };
            sp.setSpan(clickableSpan, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            index = content.indexOf(agreement, end);
        }
        int start1 = 0;
        int index1 = content.indexOf(privacy, start1);
        while (index1 > -1) {
            int end = index1 + privacy.length();
            // Tapping the privacy link opens PolicyActivity without the extra and finishes this
            // screen.
            QMUITouchableSpan clickableSpan = new QMUITouchableSpan(getResources().getColor(R.color.blue),
                    getResources().getColor(R.color.blue), getResources().getColor(R.color.white), getResources().getColor(R.color.white)) {
                @Override
                public void onSpanClick(View widget) {
                    Log.e("SelectActivity", "11111111----");
                    Intent intent = new Intent();
                    intent.setClass(HomePagerActivity.this, PolicyActivity.class);
                    startActivity(intent);
                    HomePagerActivity.this.finish();
                }
            };
            sp.setSpan(clickableSpan, index1, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            index1 = content.indexOf(privacy, end);
        }
        return sp;
    }

    /**
     * 获取默认语言
     */
    private String getDefaultLanguage() {
        // Returns "" when no language has been saved; setLanguage then keeps the system locale.
        SharedPreferences prefs = getSharedPreferences("DefaultLanguage", Context.MODE_PRIVATE);
        return prefs.getString("DefaultLanguage", "");
    }

    /**
     * @Desc 记录是否首次启动
     */
    public static void writeFirst(Context context, boolean state) {
        // commit writes synchronously, so the value is stored before the dialog's click handler
        // returns.
        SharedPreferences.Editor editor = context.getSharedPreferences("First", Context.MODE_PRIVATE).edit();
        editor.putBoolean("First", state);
        editor.commit();
    }

    /**
     * Defaults to true, so the agreement dialog shows until writeFirst(context, false) has been
     * stored.
     */
    public static boolean readFirst(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return prefs.getBoolean("First", true);
    }

}
