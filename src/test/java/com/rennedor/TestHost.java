package com.rennedor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ahwl.ahscope.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.tools.ToolProvider;

/**
 * The host's part of the tests and the start: the camera stand-in (stubs/camera) as a process of
 * its own on the app's camera_port, waiting on the app's threads, and opening what it starts.
 */
public final class TestHost {
    private static final File CLASSES = new File("target/stand-in");

    /** Starts the camera stand-in with these options and waits until it listens. */
    public static Process startCamera(String... options) throws Exception {
        if (!new File(CLASSES, "CameraStandIn.class").exists()) {
            CLASSES.mkdirs();
            ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", CLASSES.getPath(), "stubs/camera/CameraStandIn.java");
        }
        int port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.camera_port);
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", CLASSES.getPath(), "CameraStandIn", "--port", String.valueOf(port)));
        command.addAll(Arrays.asList(options));
        Process camera = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/camera.log"))).start();
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                if (camera.isAlive()) {
                    return camera;
                }
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        camera.destroy();
        throw new AssertionError("the camera stand-in did not start: see target/camera.log");
    }

    public static void stopCamera(Process camera) throws InterruptedException {
        if (camera != null) {
            camera.destroy();
            camera.waitFor();
        }
    }

    /**
     * Runs the main thread's messages until the condition holds, at most fifteen seconds; the
     * app's clock goes on as the time passes.
     */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int waited = 0; waited < 15000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the activity that this one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
