/*
 * Robolectric tests of the home screen against a camera process the tests start as needed: its
 * idle texts, the battery, minutes and name shown from the camera's answers, the return to
 * Unconnected when answers stop, and that connectivity broadcasts and restarts leave one set of
 * network callbacks and one receiver. Apps.cmdSocket and HomePagerActivity.isConnected are static,
 * so tearDown stops the thread and resets the flag to keep one test's camera state out of the
 * next.
 */
package com.rennedor.activity;

import static com.rennedor.TestHost.startCamera;
import static com.rennedor.TestHost.stopCamera;
import static com.rennedor.TestHost.texts;
import static com.rennedor.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.ahwl.ahscope.R;
import com.rennedor.config.Apps;
import com.rennedor.config.SwitchConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomePagerActivityTest {
    private Process camera;
    private HomePagerActivity home;

    @After
    public void tearDown() throws Exception {
        Apps.cmdSocket.stopRunKeyThread();
        stopCamera(camera);
        HomePagerActivity.isConnected = false;
    }

    private HomePagerActivity openHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher is the home screen before building it with that intent.
        assertEquals(HomePagerActivity.class.getName(), launch.getComponent().getClassName());
        home = Robolectric.buildActivity(HomePagerActivity.class, launch).setup().get();
        return home;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void waitForDevice(String battery, String minutes) throws InterruptedException {
        // Waits on both views at once; the pairs used below fit minutes = battery × 0.68 rounded,
        // e.g. 80 → 54.4 → 54 and 10 → 6.8 → 7.
        waitUntil("battery " + battery, () -> text(R.id.iv_use_time).equals(battery) && text(R.id.iv_home_Battery).equals(minutes));
    }

    @Test
    public void appStartsFromItsManifestOnTheHomeScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Apps);
        openHome();
        // With no camera running, the expected texts include OFF and two Unconnected entries, in
        // layout order.
        assertEquals(Arrays.asList("Menu", "Help", "Language", "Album", "Start", "OFF", "Start", "Unconnected", "Unconnected"),
                texts(home.getWindow().getDecorView()));
    }

    @Test
    public void deviceAnswerShowsBatteryMinutesAndName() throws Exception {
        camera = startCamera("--frames", "stubs/camera/frames", "--battery", "80", "--version", "5");
        openHome();
        waitForDevice("80%", "54min");
        assertEquals("ON", text(R.id.tv_off));
        assertTrue(((Switch) home.findViewById(R.id.forbiddenSwitch)).isChecked());
        assertEquals(home.getString(R.string.str_home_title), text(R.id.iamge_logo));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iamge_logo).getVisibility());
        assertEquals(home.getString(R.string.str_home_title), SwitchConfig.readName(home));
    }

    @Test
    public void version831NamesTheOtherDevice() throws Exception {
        // Version 5 gives str_home_title, version 831 str_home_title1; the name is awaited
        // separately after the battery.
        camera = startCamera("--frames", "stubs/camera/frames", "--battery", "100", "--version", "831");
        openHome();
        waitForDevice("100%", "68min");
        waitUntil("the name", () -> text(R.id.iamge_logo).equals(home.getString(R.string.str_home_title1)));
        assertEquals(home.getString(R.string.str_home_title1), SwitchConfig.readName(home));
    }

    @Test
    public void statusBitsShowChargingAndFull() throws Exception {
        // Status 1 shows the charging text and 3 the full text in both views, while 2 shows the
        // plain 10% and 7min.
        camera = startCamera("--frames", "stubs/camera/frames", "--battery", "10", "--status", "1");
        openHome();
        waitForDevice("充电中", "充电中");
        // Each new camera listens on the same port; the command link closes its socket on every
        // failure, so it reconnects to the new process.
        stopCamera(camera);
        camera = startCamera("--frames", "stubs/camera/frames", "--battery", "10", "--status", "3");
        waitForDevice("已充满", "已充满");
        stopCamera(camera);
        camera = startCamera("--frames", "stubs/camera/frames", "--battery", "10", "--status", "2");
        waitForDevice("10%", "7min");
    }

    @Test
    public void threeMissedAnswersShowUnconnectedAndStartOpensWifiSettings() throws Exception {
        camera = startCamera("--frames", "stubs/camera/frames", "--battery", "50");
        openHome();
        waitForDevice("50%", "34min");
        stopCamera(camera);
        // Once answers stop, both views go back to Unconnected and the link text and switch return
        // to their idle state.
        waitForDevice("Unconnected", "Unconnected");
        assertEquals("OFF", text(R.id.tv_off));
        assertFalse(((Switch) home.findViewById(R.id.forbiddenSwitch)).isChecked());
        home.findViewById(R.id.iv_start).performClick();
        // Start without a connection sends the user to the Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void connectivityChangesAndRestartsKeepOneWifiRequestAndOneReceiverEach() {
        Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        ActivityController<HomePagerActivity> controller = Robolectric.buildActivity(HomePagerActivity.class).setup();
        home = controller.get();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Callbacks registered by setup form the baseline; the rounds below must add none.
        int requests = shadowOf(manager).getNetworkCallbacks().size();
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(change);
            controller.pause().stop().restart().resume();
        }
        // Delivers the broadcasts sent in the loop before counting.
        shadowOf(app.getMainLooper()).idle();
        assertEquals(requests, shadowOf(manager).getNetworkCallbacks().size());
        // Exactly one registration of netReceiver after three resumes, and none after the last
        // stop.
        assertEquals(1, Collections.frequency(shadowOf(app).getReceiversForIntent(change), home.netReceiver));
        controller.pause().stop();
        assertFalse(shadowOf(app).getReceiversForIntent(change).contains(home.netReceiver));
    }
}
