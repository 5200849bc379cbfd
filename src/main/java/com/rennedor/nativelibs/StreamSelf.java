/*
 * Runs a camera stream on a shared thread pool: a worker starts native preview, polls until a
 * video format is reported, then stays in a YUYV or an MJPEG frame loop that hands each frame to
 * the surface view. Callers only set flags (isNeedTakePhoto, isNeedRecord, isRecording), and the
 * frame loop acts on them with its next good frame, so photos and deferred recordings happen on
 * the stream thread. Recording goes either to MP4, fed by a converter thread that pulls YUV from
 * the native side into the encoder, or to AVI, fed by a writer thread polling the one-frame slot
 * filled by setRecordData. Finished videos are registered with the media store, and progress
 * reaches the Handler as message codes 12, 16, 17, 18, 38 and 65559.
 */
package com.rennedor.nativelibs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.rennedor.Audio.AudioCapturer;
import com.rennedor.Audio.MediaVideoEncoder;
import com.rennedor.config.AlbumNotifyHelper;
import com.rennedor.config.Apps;
import com.rennedor.config.Media;
import com.rennedor.config.PathConfig;
import com.rennedor.config.SwitchConfig;
import com.rennedor.images.MySurfaceView1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class StreamSelf {
    protected static final String TAG = "StreamSelf";
    // for thread pool
    private static final int CORE_POOL_SIZE = 3;        // initial/minimum threads
    private static final int MAX_POOL_SIZE = 5;            // maximum threads
    private static final int KEEP_ALIVE_TIME = 10;        // time periods while keep the idle thread
    /**
     * Because the work queue is unbounded, ThreadPoolExecutor never grows past the three core
     * threads and extra tasks wait in the queue; the stream loop, an AVI writer and an MP4
     * converter each hold a thread for as long as they run.
     */
    protected static final ThreadPoolExecutor EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private MediaVideoEncoder mVideoEncoder;

    private MySurfaceView1 mSurfaceView;
    /**
     * Filled in by the native getVideoFormat call while startStream polls; a video_format of 0 or
     * less means no stream yet, and takeRecord uses that to choose between an immediate MP4
     * recording and a deferred AVI one.
     */
    private VideoParams mVideoParams = new VideoParams();
    private boolean isRunning = false;
    /**
     * Set by takePhoto and cleared by the frame loop once it has saved the next displayed frame.
     */
    private boolean isNeedTakePhoto = false;
    /**
     * Asks the frame loop to start an AVI recording with its next good frame; takeRecord sets it
     * when no format is known yet.
     */
    private boolean isNeedRecord = false;
    /**
     * The AVI writer and the MP4 converter threads each loop until this is cleared, so clearing it
     * is part of stopping both kinds of recording.
     */
    public static boolean isRecording = false;

    /**
     * One-frame hand-off between the frame loop and the AVI writer: setRecordData fills the slot
     * only while isNewFrame is false, and the writer clears it after use, so frames arriving in
     * between are dropped.
     */
    private boolean isNewFrame = false;
    private byte[] recordData = null;
    private Bitmap recordBmp = null;


    private NativeLibs mNativeLibs;
    private Context ctx;
    private Handler mHandler;
    private String mRecordFileName = null;


    /**
     * Counts consecutive empty reads in the MJPEG loop and goes back to 0 on each received frame.
     */
    private int mReturn = 0;

    //gravity pixel
    private long mRegX;
    private long mRegY;
    private long mRegZ;
    /**
     * Same location as the MediaStore external video collection; insertVideo adds its rows here.
     */
    private static final String VIDEO_BASE_URI = "content://media/external/video/media";

    private int mLastDegrees = 0;
    /**
     * Upper 32 bits of the remote version, fetched by the MJPEG loop while it is 0; stopStream
     * sets it back to 0 so the next stream fetches it again.
     */
    public static long version = 0;
    private Media mMedia;
    public static int index = 0;
    /**
     * 640x480 background onto which each recorded MJPEG frame, cropped to a circle, is combined
     * before being queued for the MP4 converter.
     */
    Bitmap newmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);

    /**
     * Written by the stream thread, first from VideoParams and then from each decoded MJPEG
     * bitmap, and read by takeRecord and the converter as the MP4 frame size.
     */
    public static int mVideoWidth = 0;
    public static int mVideoHeight = 0;
    public static int mVideoFormat = 0;

    /**
     * Only builds helpers; nothing reads the camera until startStream.
     */
    public StreamSelf(Context context, MySurfaceView1 surfaceView, Handler handler) {
        super();
        mSurfaceView = surfaceView;
        ctx = context;
        mHandler = handler;
        mMedia = new Media(ctx);
        mNativeLibs = new NativeLibs();
        mVideoEncoder = new MediaVideoEncoder();

    }

    /**
     * Two recording kinds exist. An MP4 started by takeRecord (mRecordFileName set) is finished
     * with the encoder first, then the MP4 writer, then media store registration. Otherwise the
     * AVI recorder is stopped.
     */
    public void stopStream() {
        version = 0;
        isNeedRecord = false;
        index = 0;
        // Ends the frame loop, which then calls stopPreview on its own thread.
        isRunning = false;
        if (isRecording && mRecordFileName != null) {
            //这里做录制操作
            mVideoEncoder.stopEncode();
            NativeLibs.nativeStopMP4Record();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                insertVideo(mRecordFileName, ctx);
            } else {
                AlbumNotifyHelper.insertVideoToMediaStore(ctx, mRecordFileName, 0, 0);
            }
            mRecordFileName = null;
            // Sent after registration here, whereas takeRecord sends 17 before registering.
            mHandler.sendEmptyMessage(17);//录制结束通知Activity
        } else {
            NativeLibs.nativeAVIRecStop();
        }

        // Cleared last, so the MP4 converter keeps polling until after the encoder and writer have
        // stopped; an AVI writer thread also leaves its loop and sends its own 17.
        isRecording = false;
    }

    public void destroy() {
        stopStream();
        mNativeLibs.destoryCamera();
    }

    public void updateStreamPasswd() {
    }

    public void startStream() {
        // Guards against a second stream thread; only stopStream clears isRunning.
        if (isRunning) return;
        isRunning = true;
        updateStreamPasswd();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mNativeLibs.startPreview();
                // Polls every 100 ms until a positive format arrives; if stopStream runs first the
                // format stays at 0 or less, the MJPEG branch is taken and its loop ends at once.
                do {
                    mVideoParams.video_format = mNativeLibs.getVideoFormat(mVideoParams);
                    msleep(100);
                } while (isRunning && mVideoParams.video_format <= 0);
                // Published as statics before the frame loop starts.
                mVideoFormat = mVideoParams.video_format;
                mVideoWidth = mVideoParams.video_width;
                mVideoHeight = mVideoParams.video_height;
                // format 4 is YUYV, everything else is decoded as MJPEG
                if (mVideoParams.video_format == 4)
                    doExecuteYUYV();
                else
                    doExecuteMJPEG();
                // Reached once the frame loop exits because isRunning went false.
                mNativeLibs.stopPreview();
            }
        });
    }

    public int getVideoWidth() {
        return mVideoParams.video_width;
    }

    public void takePhoto() {
        // The shutter sound plays even when storage is short; message 18 reports that fewer than
        // 100 units, as PathConfig counts them, are free.
        mMedia.playShutter();

        if (PathConfig.getSdcardAvailableSize() > 100) {
            isNeedTakePhoto = true;
        } else {
            mHandler.sendEmptyMessage(18);
        }
    }

    /**
     * isRecording is static, so it is shared by every instance. An AVI recording (no
     * mRecordFileName) is stopped, announced and registered by its own thread.
     */
    public void takeRecord() {
        if (isRecording && mRecordFileName == null) {
            isRecording = false;
        } else if (isRecording) {
            isRecording = false;
            //这里做录制操作
            mVideoEncoder.stopEncode();
            NativeLibs.nativeStopMP4Record();

            // Here 17 is sent before the file is registered.
            mHandler.sendEmptyMessage(17);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                insertVideo(mRecordFileName, ctx);
            } else {
                AlbumNotifyHelper.insertVideoToMediaStore(ctx, mRecordFileName, 0, 0);
            }
            mRecordFileName = null;
        } else {
            // Starting needs more free space (300) than a photo (100). With a known format the MP4
            // path starts at once, in the order writer, encoder at the static frame size, then
            // converter thread; without one the frame loop starts an AVI recording when frames
            // arrive.
            if (PathConfig.getSdcardAvailableSize() > 300) {
                if (mVideoParams.video_format > 0) {
                    isRecording = true;
                    mRecordFileName = PathConfig.getVideoPath();
                    NativeLibs.nativeStartMP4Record(mRecordFileName, mNativeLibs.getVideoFrameRate(), 0);

                    mVideoEncoder.startEncode(mVideoWidth, mVideoHeight, mNativeLibs.getVideoFrameRate());
                    doExecuteConvert();
                    mHandler.sendEmptyMessage(16);
                } else {
                    isNeedRecord = true;
                }
            } else {
                mHandler.sendEmptyMessage(18);
            }

        }
    }

    /**
     * Per call only one of data and bmp is non-null: the MJPEG loop passes the frame bytes, the
     * YUYV loop the bitmap.
     */
    private void setRecordData(byte[] data, Bitmap bmp) {
        if (!isNewFrame) {
            isNewFrame = true;
            recordData = data;
            recordBmp = bmp;
        }
    }

    /**
     * Called on the stream thread with the first frame of an AVI recording.
     */
    private void startRecordThread(Bitmap bmp) {
        // The yyyyMMddHHmmss timestamp names the folder, the .jpg thumbnail and the .avi file, so
        // all three sit together in one folder under DCIM.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        long curTime = System.currentTimeMillis();
        Date date = new Date(curTime);
        String formatTime = sdf.format(date);
        String picName = formatTime + ".jpg";
        String bigPicName = formatTime + ".avi";
        //sync pic to gallery
        PathConfig.savePhotoBmp(ctx, PathConfig.getRootPath() + "//DCIM/WXHTY/Videos/" + formatTime, picName, bmp);
        final String videoPath = PathConfig.getRootPath() + "//DCIM/WXHTY/Videos/" + formatTime + "/" + bigPicName;
        mHandler.sendEmptyMessage(16);//录制开始通知Activity
        // Frame size comes from the first frame; the frame rate is fixed at 15.
        NativeLibs.nativeAVIRecSetParams(bmp.getWidth(), bmp.getHeight(), 15);
        NativeLibs.nativeAVIRecStart(videoPath);

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Polls the slot every 5 ms; format 1 sends the stored byte buffer as is, any
                // other format compresses the stored bitmap to JPEG at quality 85 first.
                while (isRecording) {
                    if (isNewFrame) {
                        if (mVideoParams.video_format == 1) {
                            NativeLibs.nativeAVIRecAddData(recordData, recordData.length);
                        } else {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            recordBmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                            byte[] data = baos.toByteArray();
                            NativeLibs.nativeAVIRecAddData(data, data.length);
                        }
                        isNewFrame = false;
                    }
                    msleep(5);
                }

                NativeLibs.nativeAVIRecStop();
                mHandler.sendEmptyMessage(17);

                // Short pause after stopping, before the file is registered with the media store.
                msleep(50);
                AlbumNotifyHelper.insertVideoToMediaStore(ctx, videoPath, 0, 0);
            }
        });
    }

    /**
     * Interruption is printed and ignored, so loops using this stop only through their flags.
     */
    private void msleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Stretches src to exactly width by height with separate X and Y factors, so the aspect ratio
     * is not kept: 1280x720 to 640x480 scales by 0.5 and about 0.667.
     */
    private Bitmap scaleBitmap(Bitmap src, int width, int height) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / srcWidth, (float) height / srcHeight);
        return Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
    }


    /**
     * One ARGB bitmap of the reported size is reused for every frame: drawYUV2ARGB fills it in
     * place, and that same object goes to the surface view, photos and recording.
     */
    private void doExecuteYUYV() {
        Bitmap bmp = null;
        Log.d(TAG, "create a bitmap size:" + mVideoParams.video_width + "x" + mVideoParams.video_height);
        bmp = Bitmap.createBitmap(mVideoParams.video_width, mVideoParams.video_height, Bitmap.Config.ARGB_8888);
        while (isRunning) {
            int ret = mNativeLibs.drawYUV2ARGB(bmp);
            if (ret > 0) {
                // small positive results mean the device reports an error image instead of a frame
                if (ret <= 5575) {
                    byte[] data = NativeLibs.nativeGetPassErrorBuf();
                    Bitmap errorBmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    mSurfaceView.SetBitmap(errorBmp);

                    // Error images skip photo and record handling.
                    msleep(5);
                    continue;
                }
                mSurfaceView.SetBitmap(bmp);

                if (isNeedTakePhoto) {
                    PathConfig.savePhoto(ctx, bmp, mSurfaceView.getRotate());
                    isNeedTakePhoto = false;
                }
                // A deferred AVI recording starts from this frame, which also fixes the AVI size.
                if (isNeedRecord) {
                    isNeedRecord = false;
                    isRecording = true;
                    startRecordThread(bmp);
                }
                if (isRecording) {
                    setRecordData(null, bmp);
                }
            } else {
                // No frame ready: wait 5 ms and poll again.
                msleep(5);
            }
        }
        if (bmp != null)
            bmp.recycle();
    }

    private void doExecuteMJPEG() {
        long curTime = System.currentTimeMillis();
        SwitchConfig.readResolution(ctx);
        Bitmap bmp = null;
        while (isRunning) {
            byte[] data = mNativeLibs.getOneFrameBuffer();
            if (data == null) {
                msleep(5);
                mReturn++;
                // After 1000 empty reads in a row, at least about 5 s of 5 ms waits, the static
                // format is reset to 0 and message 12 is sent; the counter restarts, so the
                // message repeats after each further 1000 misses.
                if (mReturn >= 1000) {
                    mReturn = 0;
                    mVideoFormat = 0;
                    Message msg = mHandler.obtainMessage();
                    msg.what = 12;
                    mHandler.sendMessage(msg);
                }
                continue;
            }
            mReturn = 0;
            // Each received frame sends message 38 with arg1 1, then 65559 with arg1 0.
            Message msg = mHandler.obtainMessage();
            msg.arg1 = 1;
            msg.what = 38;
            mHandler.sendMessage(msg);
            curTime = System.currentTimeMillis();

            msg = mHandler.obtainMessage();
            msg.arg1 = 0;
            msg.what = 65559;
            mHandler.sendMessage(msg);

            curTime = System.currentTimeMillis();
            // Rotation follows the native accelerometer word only while Apps.mSetCircular is on;
            // otherwise mLastDegrees is reset, so the next enabled run applies its first angle at
            // once.
            if (Apps.mSetCircular) {
                mAccelerometer = mNativeLibs.getAccelerometer();
                // When shifting right by 31 leaves exactly 1, the low 30 bits divided by 1000 as
                // integers are applied directly as the rotation: 90500 gives 90.
                if (mAccelerometer >> 31 == 1) {
                    mRegX = mAccelerometer >> 20;
                    mRegY = (mAccelerometer & 0xFFC00) >> 10;
                    mRegZ = mAccelerometer & 0x3FF;
                    mSurfaceView.setRotate((mAccelerometer & 0x3FFFFFFF) / 1000);
                } else {
                    // Otherwise the word holds three axes: X is everything from bit 20 up, Y is
                    // bits 10 to 19 and Z is bits 0 to 9.
                    mRegX = mAccelerometer >> 20;
                    mRegY = (mAccelerometer & 0xFFC00) >> 10;
                    mRegZ = mAccelerometer & 0x3FF;
                    long x1 = mRegX;
                    long y1 = mRegY;
                    long z1 = mRegZ;
                    // Raw values of 512 or more are folded to 1024 minus the value, giving a
                    // magnitude: 900 becomes 124.
                    if (x1 >= 512) {
                        x1 = 1024 - x1;

                    }
                    if (y1 >= 512) {
                        y1 = 1024 - y1;

                    }
                    if (z1 >= 512) {
                        z1 = 1024 - z1;
                    }
                    // Radians from atan(y1/z1), moved to a quadrant by the raw values: Y 100, Z
                    // 100 gives 45 degrees; Y 100, Z 900 gives atan(100/124), about 0.678, and Z
                    // above 512 makes it pi minus that, about 2.464 rad or 141 degrees. A z1 of 0
                    // makes the quotient infinite and atan gives pi/2; the case 0/0 is forced to 0
                    // by the small-axis check below.
                    mAngle = Math.atan((double) y1 / (double) z1);
                    if (mRegZ > 512) {
                        mAngle = Math.PI - mAngle;
                    }
                    if (mRegY > 512) {
                        mAngle = 2 * Math.PI - mAngle;
                    }
                    // Angles within 0.09 rad of zero snap to 0 when X is below 38 or within 38 of
                    // 256; elsewhere only angles within 0.005 rad do.
                    if (x1 < 38 || Math.abs(x1 - 256) < 38) {
                        if (Math.abs(mAngle - 0) > 0.09) {
                            mAngle -= 0;
                        } else {
                            mAngle = 0;
                        }
                    } else {
                        if (Math.abs(mAngle - 0) > 0.005) {
                            mAngle -= 0;
                        } else {
                            mAngle = 0;
                        }
                    }
                    Log.e(TAG, "mAccelerometer" + x1 + " " + y1 + " " + z1);
                    // Y and Z both below 64 give no usable tilt, so the angle is forced to 0.
                    if (z1 < 64 && y1 < 64) {
                        mAngle = 0;
                    }
                    // mLastDegrees holds the last applied angle in whole degrees, and 0 means none
                    // has been applied yet.
                    if (mAngle != 0) {
                        if (mLastDegrees == 0) {
                            mLastDegrees = (int) (mAngle * (180 / Math.PI));
                            mSurfaceView.setRotate((float) (mAngle * (180 / Math.PI)));
                        } else {
                            // When X is near 0, the rotation only follows changes of more than 4.2
                            // degrees: with mLastDegrees 10, 13.5 is ignored and 15 is applied.
                            if (x1 < 38) {
                                if (mLastDegrees > mAngle * (180 / Math.PI)) {
                                    if ((float) (mLastDegrees) - mAngle * (180 / Math.PI) > 4.2) {
                                        mSurfaceView.setRotate((float) (mAngle * (180 / Math.PI)));
                                        mLastDegrees = (int) (mAngle * (180 / Math.PI));
                                    }
                                } else {
                                    if (mAngle * (180 / Math.PI) - (float) (mLastDegrees) > 4.2) {
                                        mSurfaceView.setRotate((float) (mAngle * (180 / Math.PI)));
                                        mLastDegrees = (int) (mAngle * (180 / Math.PI));
                                    }
                                }
                            } else {
                                // Away from X near 0 every angle is applied, but mLastDegrees
                                // keeps its old value.
                                mSurfaceView.setRotate((float) (mAngle * (180 / Math.PI)));
                            }
                        }
                    }
                }
            } else {
                mLastDegrees = 0;
            }
            // SetBitmap is called even when decoding fails and bmp is null.
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            mSurfaceView.SetBitmap(bmp);
            if (bmp != null) {
                if (version == 0) {
                    version = NativeLibs.nativeCmdGetRemoteVersion();
                    version >>= 32;
                    // Runs once per stream, together with the version fetch.
                    mSurfaceView.setmCenterX();
                }
                // The decoded size replaces the size from VideoParams, so the MP4 converter
                // follows the actual frame size.
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();

                // For MP4 a copy is cropped to a centred square of its height, masked to a circle
                // with the current rotation, laid on newmap and queued for the converter thread.
                if (isRecording) {
                    Bitmap bmp2 = copyBitmap(bmp);
                    bmp2 = PathConfig.centerSquareScaleBitmap(bmp2, bmp2.getHeight());
                    bmp2 = PathConfig.getCircleBitmap(bmp2, mSurfaceView.getRotate());
                    bmp2 = PathConfig.combineBitmap(newmap, bmp2);
                    mNativeLibs.pushBmpDataQueue(bmp2);
                }
                if (isNeedTakePhoto) {
                    PathConfig.savePhoto(ctx, bmp, mSurfaceView.getRotate());
                    isNeedTakePhoto = false;
                }
                if (isNeedRecord) {
                    isNeedRecord = false;
                    isRecording = true;
                    startRecordThread(bmp);
                }
            }
            // Sits outside the bmp check, so the AVI slot still gets the raw buffer when decoding
            // failed.
            if (isRecording) {
                setRecordData(data, null);
            }
        }
        if (bmp != null) {
            bmp.recycle();
        }
    }

    /**
     * Returns a mutable copy in the source config, so the PathConfig transforms work on a bitmap
     * separate from the displayed one.
     */
    public static Bitmap copyBitmap(Bitmap bmp1) {
        return bmp1.copy(bmp1.getConfig(), true);
    }

    /**
     * Returns null for a null bitmap or a non-positive edge, the input itself when it is no wider
     * than edgeLength, and otherwise an edge by edge crop starting at the top row. The left offset
     * is (width minus edge)/1.5: width 640, edge 480 gives 106. A crop taller than the bitmap
     * throws and yields null.
     */
    public Bitmap centerSquareScaleBitmap1(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }
        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        if (widthOrg > edgeLength) {
            try {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, widthOrg, heightOrg, true);
                final int edge = edgeLength;
                int xTopLeft = (int) ((widthOrg - edge) / 1.5); // the 1.5 divisor sets the horizontal crop offset
                result = Bitmap.createBitmap(scaled, xTopLeft, 0, edge, edge);
                scaled.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return result;

    }

    /**
     * Each pass asks the native side for the queued bitmap as YUV in the encoder's pixel format at
     * the static frame size and feeds it to the encoder; an empty result waits 20 ms before the
     * next pass.
     */
    private void doExecuteConvert() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte data[];
                while (isRecording) {
                    data = mNativeLibs.convertBMP2YUV(MediaVideoEncoder.getPixelFormat(), mVideoWidth, mVideoHeight);
                    if (data != null && data.length > 0) {
                        mVideoEncoder.queueYUVData(data);
                        // While write is true, one frame is also dumped to a .yuv file named from
                        // a video path, and the flag is cleared so this happens once.
                        if (write) {
                            write = false;
                            File file = new File(PathConfig.getVideoPath().replace("mp4", "yuv"));
                            try {
                                file.createNewFile();

                                FileOutputStream fileOutputStream = new
                                        FileOutputStream(file);
                                fileOutputStream.write(data);
                                fileOutputStream.close();
                            } catch (IOException e) {

                            }
                        }
                    } else {
                        SystemClock.sleep(20);
                    }

                }

            }
        });
    }

    /**
     * Reads width, height and duration from the finished MP4, builds a MediaStore row, inserts it
     * into the external video collection and then copies the bytes in through writeFile.
     * DATE_TAKEN is stored in milliseconds and DATE_MODIFIED in seconds.
     */
    private void insertVideo(String pathUrl, Context mContext) {
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        mRetriever.setDataSource(pathUrl);
        int width = Integer.parseInt(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int duration = Integer.parseInt(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            mRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String displayName;
        String title;
        long date_now = System.currentTimeMillis();
        File file = new File(pathUrl);
        title = file.getName();
        displayName = file.getName();
        String mime_type = "video/mp4";

        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Video.Media.TITLE, title); // like video name
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.DATE_TAKEN, date_now);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, date_now / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, mime_type);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);


        String resolutionVideo = Integer.toString(width) + "x" + Integer.toString(height);
        values.put(MediaStore.Video.Media.RESOLUTION, resolutionVideo);
        values.put(MediaStore.Video.Media.SIZE, new File(pathUrl).length());
        values.put(MediaStore.Video.Media.DURATION, duration);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q the row is placed by relative path in a subfolder of Movies.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/AHScopeVideo");

        }
        ContentResolver resolver = mContext.getContentResolver();
        Uri taken_video_uri = resolver.insert(Uri.parse(VIDEO_BASE_URI), values);
        writeFile(pathUrl, values, resolver, taken_video_uri);
    }

    /**
     * 写入文件流，临时文件变为正式文件
     *
     * @param pathUrl             传递过来的视频路径
     * @param values              设置的属性
     * @param resolver            contentResolver
     * @param pendingVideo_uri pending属性的视频路径
     */
    private void writeFile(String pathUrl, ContentValues values, ContentResolver resolver, Uri pendingVideo_uri) {
        try {
            OutputStream os = resolver.openOutputStream(pendingVideo_uri, "rw");
            try {
                Sink sink = Okio.sink(os);//由文件得到输出流
                Source source = Okio.source(new File(pathUrl));//由文件得到输入流
                BufferedSource bufferedSource = Okio.buffer(source);//输入流交给缓冲流来读
                // The whole source file is copied into the media store entry before it is marked
                // as no longer pending.
                bufferedSource.readAll(sink);//写出去
                bufferedSource.close();
                // IS_PENDING 0 makes the entry visible to other apps, so it is set only after the
                // copy has finished.
                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                resolver.update(pendingVideo_uri, values, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Only logs the row count for the new entry.
                    Cursor cursor = ctx.getContentResolver().query(pendingVideo_uri, null, null, null);
                    if (cursor != null) {
                        Log.e("writeFile", "writeFile result :" + cursor.getCount());
                        cursor.close();
                    }
                }
            } finally {
                // The stream from openOutputStream is closed even when the copy fails; an
                // IOException is printed and not passed on.
                if (os != null) {
                    os.close();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Plain holder the native side writes into during format polling; a video_format of 4 selects
     * the YUYV loop.
     */
    public class VideoParams {
        public int stream_pass_ok;
        public int video_format;
        public int video_width;
        public int video_height;
    }

    private boolean write = false;
    private double mAngle;
    private long mAccelerometer = 0;
    /**
     * Forwards each captured audio buffer to the AVI recorder as audio data.
     */
    private AudioCapturer.OnAudioFrameCapturedListener onAudioFrameCapturedListener = new AudioCapturer.OnAudioFrameCapturedListener() {

        @Override
        public void onAudioFrameCaptured(byte[] bytes) {
            NativeLibs.nativeAVIRecAddWav(bytes, bytes.length);
        }
    };
}
