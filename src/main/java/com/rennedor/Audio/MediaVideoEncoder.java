/*
 * Each queueYUVData call puts one frame into the codec set up by startEncode and then collects
 * whatever encoded output is already ready, without waiting for more. stopEncode queues an
 * end-of-stream buffer, drains until the codec reports the end or 100 polls come back empty, and
 * then releases the codec. The three public methods are synchronized, so frames and the stop never
 * reach the codec at the same time. A null mCodec means no encoder is running, and then
 * queueYUVData and stopEncode do nothing.
 */
package com.rennedor.Audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.rennedor.nativelibs.NativeLibs;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes YUV frames to H.264 with MediaCodec and hands what it makes to the MP4 writer, which
 * must be started first (NativeLibs.nativeStartMP4Record).
 */
public class MediaVideoEncoder {
    private static final String TAG = "MediaVideoEncoder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue waits at most 10 ms (10000 microseconds).
     */
    private static final long TIMEOUT_US = 10000;
    private MediaCodec mCodec;
    private int mFrameRate;
    private long mFrameIndex;

    /** The colour format the frames must come in: NV12. */
    public static int getPixelFormat() {
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    public synchronized void startEncode(int width, int height, int frameRate) {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, getPixelFormat());
        // Example: 1280x720 gives 1280*720*4 = 3,686,400 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            mCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mCodec.start();
            // The fallback of 15 keeps the timestamp division in queue from dividing by zero when
            // frameRate is 0 or less.
            mFrameRate = frameRate > 0 ? frameRate : 15;
            // Timestamps restart at zero for each recording.
            mFrameIndex = 0;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "no H.264 encoder", e);
            // A null codec makes queueYUVData and stopEncode return at once.
            mCodec = null;
        }
    }

    /** Queues one frame of getPixelFormat() at the started size. */
    public synchronized void queueYUVData(byte[] data) {
        if (mCodec == null) {
            return;
        }
        queue(data, 0);
        drain(false);
    }

    /** Ends the stream, hands the rest to the MP4 writer and frees the encoder. */
    public synchronized void stopEncode() {
        if (mCodec == null) {
            return;
        }
        queue(new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(true);
        mCodec.stop();
        mCodec.release();
        mCodec = null;
    }

    private void queue(byte[] data, int flags) {
        // When no input buffer frees up within 10 ms, the frame is dropped and mFrameIndex does
        // not advance, so the later timestamps stay evenly spaced.
        int index = mCodec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer buffer = mCodec.getInputBuffer(index);
            buffer.clear();
            buffer.put(data);
            // The presentation time is in microseconds. Example at 15 fps: frame 30 gets
            // 30*1000000/15 = 2,000,000. The 1000000L literal makes the product long, so it does
            // not overflow int.
            mCodec.queueInputBuffer(index, 0, data.length, mFrameIndex++ * 1000000L / mFrameRate, flags);
        }
    }

    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // tries counts only the empty polls made while ending the stream, so the end-of-stream
        // wait gives up after 100 of them.
        for (int tries = 0; tries < 100; ) {
            int index = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format comes before the first encoded buffer, so the video track is
                // added before any sample is written.
                NativeLibs.nativeMP4AddVideoTrack(mCodec.getOutputFormat());
            } else if (index >= 0) {
                // Codec-config buffers and empty buffers are not written as samples.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    NativeLibs.nativeMP4WriteVideo(mCodec.getOutputBuffer(index), info);
                }
                // Every dequeued buffer is handed back, written or not, so the codec can reuse it.
                mCodec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // While frames are still coming, stop as soon as nothing is ready, so queueYUVData
                // does not block the caller.
                if (!endOfStream) {
                    return;
                }
                tries++;
            }
        }
    }
}
