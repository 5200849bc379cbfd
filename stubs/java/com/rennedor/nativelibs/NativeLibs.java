/*
 * STAND-IN for the camera vendor's native library (a JNI library that cannot be had here).
 * Only the members the app calls, written from their callers, doing the work for real in Java:
 * it talks to the camera stand-in (stubs/camera/CameraStandIn.java) at the address of the app's
 * camera_host and camera_port settings, converts YUYV frames, writes MJPEG AVI files and MP4 files
 * (with Android's MediaMuxer), and turns queued bitmaps into YUV frames for the encoder.
 *
 * Camera protocol, one request line each: FORMAT -> "format width height fps"; FRAME -> "length"
 * then that many bytes (0: no new frame yet); GRAVITY -> "x y z"; VERSION -> "version".
 */
package com.rennedor.nativelibs;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.ahwl.ahscope.R;
import com.rennedor.config.Apps;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

public class NativeLibs {
    private static final String TAG = "NativeLibs";
    private static Socket sSocket;
    private static DataInputStream sIn;
    private static OutputStream sOut;
    private static int sFrameRate = 0;
    private static byte[] sLastFrame = new byte[0];
    private static final LinkedBlockingQueue<Bitmap> sBitmaps = new LinkedBlockingQueue<Bitmap>(8);

    // ---------------------------------------------------------------- camera link

    private static synchronized void connect() throws IOException {
        if (sSocket == null) {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(Apps.mAppsContext.getString(R.string.camera_host),
                    Apps.mAppsContext.getResources().getInteger(R.integer.camera_port)), 1000);
            socket.setSoTimeout(2000);
            sIn = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            sOut = socket.getOutputStream();
            sSocket = socket;
        }
    }

    private static synchronized void close() {
        if (sSocket != null) {
            try {
                sSocket.close();
            } catch (IOException e) {
                Log.d(TAG, "close: " + e);
            }
            sSocket = null;
        }
    }

    private static String readLine() throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = sIn.read(); c != '\n'; c = sIn.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            line.append((char) c);
        }
        return line.toString();
    }

    /**
     * Sends the request and returns the answer line's words. A link that has gone stale (the
     * camera restarted) is made again once; on error the link is dropped.
     */
    private static synchronized String[] request(String command) throws IOException {
        boolean fresh = sSocket == null;
        try {
            connect();
            sOut.write((command + "\n").getBytes(StandardCharsets.US_ASCII));
            sOut.flush();
            return readLine().trim().split(" ");
        } catch (IOException e) {
            close();
            if (fresh) {
                throw e;
            }
            return request(command);
        }
    }

    /** The camera's next frame, empty when it has none yet. */
    private static synchronized byte[] requestFrame() throws IOException {
        byte[] frame = new byte[Integer.parseInt(request("FRAME")[0])];
        try {
            sIn.readFully(frame);
        } catch (IOException e) {
            close();
            throw e;
        }
        if (frame.length > 0) {
            sLastFrame = frame;
        }
        return frame;
    }

    public void startPreview() {
        try {
            connect();
        } catch (IOException e) {
            Log.d(TAG, "no camera: " + e);
        }
    }

    public void stopPreview() {
        close();
    }

    public void destoryCamera() {
        close();
        sBitmaps.clear();
    }

    /** Fills the size and returns the format: 1 MJPEG, 4 YUYV, 0 while no frames come. */
    public int getVideoFormat(StreamSelf.VideoParams params) {
        try {
            String[] format = request("FORMAT");
            params.video_width = Integer.parseInt(format[1]);
            params.video_height = Integer.parseInt(format[2]);
            sFrameRate = Integer.parseInt(format[3]);
            return Integer.parseInt(format[0]);
        } catch (IOException e) {
            return 0;
        }
    }

    public int getVideoFrameRate() {
        return sFrameRate;
    }

    /** The next JPEG frame, or null when there is none yet. */
    public byte[] getOneFrameBuffer() {
        try {
            byte[] frame = requestFrame();
            return frame.length > 0 ? frame : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The last frame the camera sent. */
    public static byte[] nativeGetPassErrorBuf() {
        return sLastFrame;
    }

    /** Draws the next YUYV frame into the bitmap; returns the frame's byte count, 0 when none. */
    public int drawYUV2ARGB(Bitmap bmp) {
        byte[] yuyv;
        try {
            yuyv = requestFrame();
        } catch (IOException e) {
            return 0;
        }
        int width = bmp.getWidth();
        int pixels = Math.min(yuyv.length / 2, width * bmp.getHeight()) & ~1;
        int[] argb = new int[width * bmp.getHeight()];
        for (int i = 0; i < pixels; i += 2) {
            int u = (yuyv[i * 2 + 1] & 0xFF) - 128;
            int v = (yuyv[i * 2 + 3] & 0xFF) - 128;
            argb[i] = yuvToArgb(yuyv[i * 2] & 0xFF, u, v);
            argb[i + 1] = yuvToArgb(yuyv[i * 2 + 2] & 0xFF, u, v);
        }
        bmp.setPixels(argb, 0, width, 0, 0, width, bmp.getHeight());
        return yuyv.length;
    }

    private static int yuvToArgb(int y, int u, int v) {
        int c = 298 * (y - 16) + 128;
        return 0xFF000000 | clamp(c + 409 * v >> 8) << 16 | clamp(c - 100 * u - 208 * v >> 8) << 8 | clamp(c + 516 * u >> 8);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    /** The gravity reading, x in bits 20-29, y in bits 10-19 and z in bits 0-9; 0 on error. */
    public long getAccelerometer() {
        try {
            String[] xyz = request("GRAVITY");
            return (Long.parseLong(xyz[0]) & 0x3FF) << 20 | (Long.parseLong(xyz[1]) & 0x3FF) << 10 | Long.parseLong(xyz[2]) & 0x3FF;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The camera's version in the upper 32 bits; 0 on error. */
    public static long nativeCmdGetRemoteVersion() {
        try {
            return Long.parseLong(request("VERSION")[0]) << 32;
        } catch (IOException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- bitmaps to YUV

    /** Queues a picture for convertBMP2YUV; dropped when the queue is full. */
    public void pushBmpDataQueue(Bitmap bmp) {
        sBitmaps.offer(bmp);
    }

    /**
     * The oldest queued picture, scaled to width x height, as a frame of the colour format
     * (COLOR_FormatYUV420Planar, else semi-planar NV12); null when none is queued.
     */
    public byte[] convertBMP2YUV(int format, int width, int height) {
        Bitmap bmp = sBitmaps.poll();
        if (bmp == null) {
            return null;
        }
        int[] argb = new int[width * height];
        Bitmap.createScaledBitmap(bmp, width, height, true).getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        int quarter = width * height / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = c >> 16 & 0xFF, g = c >> 8 & 0xFF, b = c & 0xFF;
                yuv[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    byte u = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                    byte v = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    int chroma = (y / 2) * (width / 2) + x / 2;
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                        yuv[width * height + chroma] = u;
                        yuv[width * height + quarter + chroma] = v;
                    } else {
                        yuv[width * height + chroma * 2] = u;
                        yuv[width * height + chroma * 2 + 1] = v;
                    }
                }
            }
        }
        return yuv;
    }

    // ---------------------------------------------------------------- MP4 writer

    private static MediaMuxer sMuxer;
    private static int sTrack = -1;

    public static synchronized void nativeStartMP4Record(String path, int frameRate, int audio) {
        try {
            sMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            sTrack = -1;
        } catch (IOException e) {
            Log.e(TAG, "MP4 " + path, e);
        }
    }

    /** The encoder's output format: the video track, after which samples are written. */
    public static synchronized void nativeMP4AddVideoTrack(MediaFormat format) {
        if (sMuxer != null && sTrack < 0) {
            sTrack = sMuxer.addTrack(format);
            sMuxer.start();
        }
    }

    public static synchronized void nativeMP4WriteVideo(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (sMuxer != null && sTrack >= 0) {
            sMuxer.writeSampleData(sTrack, data, info);
        }
    }

    public static synchronized void nativeStopMP4Record() {
        if (sMuxer != null) {
            if (sTrack >= 0) {
                sMuxer.stop();
            }
            sMuxer.release();
            sMuxer = null;
        }
    }

    // ---------------------------------------------------------------- AVI writer (MJPEG)

    private static final int AVI_TOTAL_FRAMES = 48, AVI_LENGTH = 140, AVI_MOVI_SIZE = 216, AVI_MOVI = 220;
    private static int sAviWidth, sAviHeight, sAviFps;
    private static RandomAccessFile sAvi;
    private static int sAviFrames;
    private static ByteArrayOutputStream sAviIndex;

    public static synchronized void nativeAVIRecSetParams(int width, int height, int fps) {
        sAviWidth = width;
        sAviHeight = height;
        sAviFps = fps;
    }

    /** Opens the file and writes the headers: RIFF AVI, hdrl (avih, one MJPG video strl), movi. */
    public static synchronized void nativeAVIRecStart(String path) {
        ByteBuffer header = ByteBuffer.allocate(AVI_MOVI + 4).order(ByteOrder.LITTLE_ENDIAN);
        fourcc(header, "RIFF").putInt(0);
        fourcc(header, "AVI ");
        fourcc(header, "LIST").putInt(192);
        fourcc(header, "hdrl");
        fourcc(header, "avih").putInt(56);
        header.putInt(1000000 / sAviFps).putInt(0).putInt(0).putInt(0x10).putInt(0).putInt(0).putInt(1)
                .putInt(0).putInt(sAviWidth).putInt(sAviHeight).putInt(0).putInt(0).putInt(0).putInt(0);
        fourcc(header, "LIST").putInt(116);
        fourcc(header, "strl");
        fourcc(header, "strh").putInt(56);
        fourcc(fourcc(header, "vids"), "MJPG").putInt(0).putInt(0).putInt(0).putInt(1).putInt(sAviFps)
                .putInt(0).putInt(0).putInt(0).putInt(-1).putInt(0);
        header.putShort((short) 0).putShort((short) 0).putShort((short) sAviWidth).putShort((short) sAviHeight);
        fourcc(header, "strf").putInt(40);
        header.putInt(40).putInt(sAviWidth).putInt(sAviHeight).putShort((short) 1).putShort((short) 24);
        fourcc(header, "MJPG").putInt(sAviWidth * sAviHeight * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        fourcc(header, "LIST").putInt(4);
        fourcc(header, "movi");
        try {
            sAvi = new RandomAccessFile(path, "rw");
            sAvi.setLength(0);
            sAvi.write(header.array());
            sAviFrames = 0;
            sAviIndex = new ByteArrayOutputStream();
        } catch (IOException e) {
            Log.e(TAG, "AVI " + path, e);
            sAvi = null;
        }
    }

    private static ByteBuffer fourcc(ByteBuffer buffer, String code) {
        return buffer.put(code.getBytes(StandardCharsets.US_ASCII));
    }

    /** Adds one JPEG frame. */
    public static synchronized void nativeAVIRecAddData(byte[] data, int length) {
        if (aviChunk("00dc", data, length, 0x10)) {
            sAviFrames++;
        }
    }

    /** Adds a chunk of sound. */
    public static synchronized void nativeAVIRecAddWav(byte[] data, int length) {
        aviChunk("01wb", data, length, 0);
    }

    private static boolean aviChunk(String id, byte[] data, int length, int flags) {
        if (sAvi == null) {
            return false;
        }
        try {
            long offset = sAvi.length();
            ByteBuffer chunk = ByteBuffer.allocate(8 + length + (length & 1)).order(ByteOrder.LITTLE_ENDIAN);
            fourcc(chunk, id).putInt(length).put(data, 0, length);
            sAvi.seek(offset);
            sAvi.write(chunk.array());
            ByteBuffer entry = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            fourcc(entry, id).putInt(flags).putInt((int) (offset - AVI_MOVI)).putInt(length);
            sAviIndex.write(entry.array());
            return true;
        } catch (IOException e) {
            Log.e(TAG, "AVI chunk", e);
            return false;
        }
    }

    /** Writes the index, fills in the sizes and frame counts, and closes the file. */
    public static synchronized void nativeAVIRecStop() {
        if (sAvi == null) {
            return;
        }
        try {
            long moviEnd = sAvi.length();
            ByteBuffer index = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            fourcc(index, "idx1").putInt(sAviIndex.size());
            sAvi.seek(moviEnd);
            sAvi.write(index.array());
            sAvi.write(sAviIndex.toByteArray());
            patch(4, (int) sAvi.length() - 8);
            patch(AVI_TOTAL_FRAMES, sAviFrames);
            patch(AVI_LENGTH, sAviFrames);
            patch(AVI_MOVI_SIZE, (int) moviEnd - AVI_MOVI);
            sAvi.close();
        } catch (IOException e) {
            Log.e(TAG, "AVI stop", e);
        }
        sAvi = null;
    }

    private static void patch(long position, int value) throws IOException {
        sAvi.seek(position);
        sAvi.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
    }
}
