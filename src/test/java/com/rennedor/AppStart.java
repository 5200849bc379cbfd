/*
 * Boots the app under Robolectric from the manifest's launcher intent against a camera process
 * started on the app's camera port, waits until the home screen shows the camera's answer, then
 * prints the texts on screen and on any showing dialog and saves a PNG of the screen. The finally
 * block stops the camera process whatever happens.
 */
package com.rennedor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.ahwl.ahscope.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric, its host, as Android does (the manifest's application, then
 * its launcher activity) against the camera stand-in, prints the texts of the first screen and
 * writes it to target/home.png. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Process camera = TestHost.startCamera("--frames", "stubs/camera/frames", "--battery", "80", "--version", "5");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launcher class comes from the package manager, so the run follows whichever
            // activity the manifest marks as launcher.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity home = Robolectric.buildActivity(launcher, launch).setup().windowFocusChanged(true).get();
            TextView state = home.findViewById(R.id.tv_off);
            // waitUntil runs the main looper between checks, so messages posted from other threads
            // get handled.
            TestHost.waitUntil("the camera's answer", () -> state.getText().equals("ON"));

            View screen = home.getWindow().getDecorView();
            System.out.println("== " + app.getClass().getName() + " started " + launcher.getName());
            System.out.println("Home screen: " + String.join(" | ", TestHost.texts(screen)));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog over it: " + String.join(" | ", TestHost.texts(dialog.getWindow().getDecorView())));
            }
            // The bitmap takes the decor view's laid-out size, 720×1280 px for the configured
            // 360×640 dp screen at xhdpi, 2 px per dp.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The target folder already exists, since startCamera keeps its compiled class and log
            // under it.
            try (OutputStream out = new FileOutputStream("target/home.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the home screen: target/home.png");
        } finally {
            TestHost.stopCamera(camera);
        }
    }
}
