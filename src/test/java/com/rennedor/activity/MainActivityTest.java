/*
 * Robolectric tests of the live view fed by a camera process: MJPEG and YUYV frames decoded,
 * turned and photographed, the no-signal state, and recording to MP4 or AVI. openLiveView reaches
 * the live view as the user does and sets the camera and controller that tearDown uses; photo
 * waits for a whole JPEG in the Photos folder, and assertServedColour checks its pixels against
 * the served frames. tearDown resets the static StreamSelf and HomePagerActivity state so a later
 * test's waits on it cannot pass early.
 */
package com.rennedor.activity;

import static com.rennedor.TestHost.startCamera;
import static com.rennedor.TestHost.stopCamera;
import static com.rennedor.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ahwl.ahscope.R;
import com.rennedor.config.PathConfig;
import com.rennedor.images.MySurfaceView1;
import com.rennedor.nativelibs.StreamSelf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Frames the camera process serves; each frame's pixel at (80, 90) is taken as its background
     * colour.
     */
    private static final File FRAMES = new File("stubs/camera/frames");
    private Process camera;
    private ActivityController<MainActivity> controller;
    private MainActivity live;

    @After
    public void tearDown() throws Exception {
        stopCamera(camera);
        controller.pause().stop().destroy();
        StreamSelf.isRecording = false;
        StreamSelf.mVideoFormat = 0;
        HomePagerActivity.isConnected = false;
    }

    /** Opens the live view as the user does: home, the camera's answer, then start. */
    private void openLiveView(String... cameraOptions) throws Exception {
        camera = startCamera(cameraOptions);
        ActivityController<HomePagerActivity> home = Robolectric.buildActivity(HomePagerActivity.class).setup();
        waitUntil("the camera's answer", () -> HomePagerActivity.isConnected);
        home.get().findViewById(R.id.iv_start).performClick();
        Intent start = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        // Stopping home follows what Android does once the live view covers it.
        home.pause().stop();
        live = controller.get();
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    private static File[] files(String folder) {
        // listFiles returns null while the folder is missing, which is turned into an empty array.
        File[] files = new File(PathConfig.getRootPath() + "/DCIM/WXHTY/" + folder).listFiles();
        return files == null ? new File[0] : files;
    }

    /** The photo taken, once it is written whole (a JPEG ends with FF D9). */
    private static Bitmap photo() throws Exception {
        waitUntil("the photo", () -> {
            // Until exactly one photo exists, a zeroed two-byte array makes the end check fail;
            // the FF D9 end marker keeps a half-written file from being decoded.
            byte[] jpeg = files("Photos").length == 1 ? readAll(files("Photos")[0]) : new byte[2];
            return jpeg.length >= 2 && jpeg[jpeg.length - 2] == (byte) 0xFF && jpeg[jpeg.length - 1] == (byte) 0xD9;
        });
        return BitmapFactory.decodeFile(files("Photos")[0].getPath());
    }

    /** The picture's colour at (x, y) is the background colour of one of the served frames. */
    private static void assertServedColour(Bitmap picture, int x, int y) {
        int pixel = picture.getPixel(x, y);
        assertTrue("not a served colour: " + Integer.toHexString(pixel), Arrays.stream(FRAMES.listFiles())
                .anyMatch(frame -> near(BitmapFactory.decodeFile(frame.getPath()).getPixel(80, 90), pixel)));
    }

    private static boolean near(int colour, int pixel) {
        // The channel differences must sum below 40, leaving room for JPEG loss: differences of
        // 10, 12 and 8 sum to 30 and pass.
        return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40;
    }

    @Test
    public void mjpegFramesShowTurnedByGravityAndStopWithNoSignal() throws Exception {
        // The gravity option goes to the camera as is; with its last two parts equal, the picture
        // is expected turned 45°.
        openLiveView("--frames", FRAMES.getPath(), "--gravity", "0,256,256");
        MySurfaceView1 surface = live.findViewById(R.id.surface_view);
        waitUntil("frames per second", () -> text(R.id.tv_fps).matches("\\d+ fps") && !text(R.id.tv_fps).equals("0 fps"));
        // Format 1 is the MJPEG stream, carrying the served 160×120 frames.
        assertEquals(1, StreamSelf.mVideoFormat);
        assertEquals(160, StreamSelf.mVideoWidth);
        assertEquals(120, StreamSelf.mVideoHeight);
        assertEquals(45, surface.getRotate());

        live.findViewById(R.id.btn_photo).performClick();
        Bitmap photo = photo();
        // A 160×120 frame turned 45° needs a box (160 + 120)·√0.5 ≈ 198 px wide, allowed off by
        // one.
        assertEquals(Math.round((160 + 120) * Math.sqrt(0.5)), photo.getWidth(), 1);
        assertServedColour(photo, photo.getWidth() / 2, photo.getHeight() / 2);

        stopCamera(camera);
        waitUntil("no signal", () -> text(R.id.tv_fps).equals(live.getString(R.string.str_no_signal)));
    }

    @Test
    public void yuyvFramesAreConvertedAndPhotographed() throws Exception {
        // The YUYV photo keeps the frame's 160×120 size, unturned, and format 4 marks that stream.
        openLiveView("--frames", FRAMES.getPath(), "--yuyv");
        waitUntil("YUYV frames", () -> StreamSelf.mVideoFormat == 4);
        live.findViewById(R.id.btn_photo).performClick();
        Bitmap photo = photo();
        assertEquals(160, photo.getWidth());
        assertEquals(120, photo.getHeight());
        assertServedColour(photo, 120, 80);
        assertTrue(near(Color.WHITE, photo.getPixel(28, 28)));
    }

    @Test
    public void recordingWritesAnMp4AndRegistersItAndNotAgainForLaterAvis() throws Exception {
        // Registers an avc encoder with 100000-byte buffers that copies each input to its output,
        // so MP4 recording can run under Robolectric.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(100000, 100000, (in, out) -> out.put(in)));
        // Frames live in a temporary folder so the test can empty it later and starve the stream.
        File frames = Files.createTempDirectory("frames").toFile();
        copyFrames(frames);
        openLiveView("--frames", frames.getPath());
        // Waiting for format 1 first makes this recording take the MP4 path.
        waitUntil("frames", () -> StreamSelf.mVideoFormat == 1);
        live.findViewById(R.id.btn_record).performClick();
        waitUntil("recording on", () -> text(R.id.btn_record).equals(live.getString(R.string.str_stop)));
        File video = files("Videos")[0];
        // 28800 = 160 × 120 × 1.5, one 4:2:0 frame at that size; with the copying encoder the file
        // passes three frames' worth once frames are encoded.
        waitUntil("encoded frames", () -> video.length() > 28800 * 3);
        // The shadow retriever decodes nothing, so the width, height and duration of this file are
        // supplied for whoever reads them.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");

        live.findViewById(R.id.btn_record).performClick();
        waitUntil("recording off", () -> text(R.id.btn_record).equals(live.getString(R.string.str_record)));
        assertTrue(video.getName().endsWith(".mp4"));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(live.getContentResolver()).getInsertStatements();
        // The last insert's display name is the MP4's, so finishing the recording registered it in
        // MediaStore.
        assertEquals(video.getName(), inserts.get(inserts.size() - 1).getContentValues().get(MediaStore.Video.Media.DISPLAY_NAME));

        // AVI recordings, asked for while the camera sends nothing, stopped by the button, then by leaving.
        int registered = inserts.size();
        // Each round empties the frames folder, pauses and resumes with real sleeps for the
        // threads, asks to record with nothing arriving, then copies the frames back so the
        // recording starts; round 0 stops it with the button, round 1 by pausing.
        for (int round = 0; round < 2; round++) {
            for (File frame : frames.listFiles()) {
                frame.delete();
            }
            controller.pause();
            Thread.sleep(300);
            controller.resume();
            Thread.sleep(500);
            live.findViewById(R.id.btn_record).performClick();
            copyFrames(frames);
            waitUntil("an AVI recording", () -> text(R.id.btn_record).equals(live.getString(R.string.str_stop)));
            if (round == 0) {
                live.findViewById(R.id.btn_record).performClick();
            } else {
                controller.pause();
            }
            waitUntil("recording off", () -> text(R.id.btn_record).equals(live.getString(R.string.str_record)));
        }
        // Resumed again so tearDown's pause meets a resumed activity.
        controller.resume();
        // No new inserts: the AVI recordings are not registered.
        assertEquals(registered, shadowOf(live.getContentResolver()).getInsertStatements().size());
    }

    private static void copyFrames(File folder) throws java.io.IOException {
        for (File frame : FRAMES.listFiles()) {
            // Files.copy without REPLACE fails on an existing name, which is why the rounds delete
            // the copies first.
            Files.copy(frame.toPath(), new File(folder, frame.getName()).toPath());
        }
    }

    @Test
    public void recordingAskedBeforeTheFormatIsKnownWritesAnAvi() throws Exception {
        File frames = Files.createTempDirectory("frames").toFile();
        // The empty folder means no frame has come when recording is asked for, which the test
        // expects to give an AVI.
        openLiveView("--frames", frames.getPath());
        live.findViewById(R.id.btn_record).performClick();
        copyFrames(frames);
        waitUntil("the recording", () -> text(R.id.btn_record).equals(live.getString(R.string.str_stop)));
        // A recording is a folder named by its stamp, holding stamp.jpg with the first frame and
        // stamp.avi.
        File folder = files("Videos")[0];
        String stamp = folder.getName();
        Bitmap first = BitmapFactory.decodeFile(new File(folder, stamp + ".jpg").getPath());
        assertEquals(160, first.getWidth());
        File avi = new File(folder, stamp + ".avi");
        // Frame data starts at byte 224; more than 3000 bytes past it means several chunks are in.
        waitUntil("frames in the AVI", () -> avi.length() > 224 + 3 * 1000);

        live.findViewById(R.id.btn_record).performClick();
        waitUntil("recording off", () -> text(R.id.btn_record).equals(live.getString(R.string.str_record)));
        // The RIFF size at offset 4 equals length − 8 only once the file is closed and complete.
        waitUntil("the AVI's index", () -> ByteBuffer.wrap(readAll(avi)).order(ByteOrder.LITTLE_ENDIAN).getInt(4) == avi.length() - 8);
        ByteBuffer data = ByteBuffer.wrap(readAll(avi)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(data.array(), 0, 4));
        assertEquals("AVI ", new String(data.array(), 8, 4));
        List<String> served = new ArrayList<>();
        for (File frame : FRAMES.listFiles()) {
            served.add(Arrays.toString(readAll(frame)));
        }
        // Offset 48 is the total-frames field of the AVI main header; 216 holds the movi list's
        // size, counted from offset 220 where its movi tag sits, so the list ends at 220 + size.
        int frameCount = data.getInt(48);
        int moviEnd = 220 + data.getInt(216);
        int count = 0;
        for (int at = 224; at < moviEnd; count++) {
            assertEquals("00dc", new String(data.array(), at, 4));
            int length = data.getInt(at + 4);
            byte[] jpeg = new byte[length];
            System.arraycopy(data.array(), at + 8, jpeg, 0, length);
            assertTrue(served.contains(Arrays.toString(jpeg)));
            // Chunks are padded to an even size: a 1001-byte JPEG moves on by 8 + 1001 + 1 = 1010.
            at += 8 + length + (length & 1);
        }
        assertEquals(frameCount, count);
        assertEquals("idx1", new String(data.array(), moviEnd, 4));
        // The idx1 index has one 16-byte entry per frame.
        assertEquals(16 * count, data.getInt(moviEnd + 4));
    }

    /**
     * Wraps the checked IOException so the method can be called inside the BooleanSupplier
     * lambdas.
     */
    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
