/*
 * Polls the camera over one TCP connection with a line protocol: a background key thread sends
 * BATTERY about once a second through request, which connects lazily and reads one ASCII line
 * back, and askBattery turns the reply into a handler message. Any failure closes the socket, so
 * the next round reconnects. The thread owns the socket and reader; stopRunKeyThread only clears
 * the flag and interrupts, and the thread closes the socket on its way out.
 */
package com.rennedor.nativelibs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ahwl.ahscope.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The app's command link to the camera, at the address of the camera_host and camera_port
 * settings. Its key thread asks for the battery about once a second and tells the handler: 39
 * with the battery (obj, an Integer) and the status bits (arg1, when newEquipment), or 40 when no
 * answer came.
 */
public class CmdSocket {
    private static final String TAG = "CmdSocket";
    /**
     * Bounds both the connect and each read, so a silent camera makes readLine throw a
     * SocketTimeoutException, an IOException, after one second.
     */
    private static final int TIMEOUT_MS = 1000;
    public static final int GET_BATTERY_OK = 39;
    public static final int GET_BATTERY_FAIL = 40;

    /** Whether the camera reports status bits beside its battery. */
    public static boolean newEquipment = false;

    private final String mHost;
    private final int mPort;
    private volatile Handler mHandler;
    private volatile boolean mRunning = false;
    private Thread mKeyThread;
    private Socket mSocket;
    private BufferedReader mReader;

    public CmdSocket(Context context) {
        mHost = context.getString(R.string.camera_host);
        mPort = context.getResources().getInteger(R.integer.camera_port);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * A second call while running returns at once, so only one thread polls at a time.
     */
    public synchronized void startRunKeyThread() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mKeyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRunning) {
                    askBattery();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                stopSocket();
            }
        }, "CmdSocket");
        mKeyThread.start();
    }

    public synchronized void stopRunKeyThread() {
        mRunning = false;
        if (mKeyThread != null) {
            // Wakes the thread out of its sleep, where the interrupt ends the loop.
            mKeyThread.interrupt();
            mKeyThread = null;
        }
    }

    private void askBattery() {
        // Read once into a local so the null check and the send below use the same handler.
        Handler handler = mHandler;
        try {
            // A reply of "80 3" gives battery 80 in obj and status bits 3 in arg1 with
            // newEquipment true; "80" alone leaves arg1 at 0 and newEquipment false. A non-number
            // or an empty line throws NumberFormatException, caught below as a missing answer.
            String[] reply = request("BATTERY").trim().split(" ");
            Message msg = Message.obtain(handler, GET_BATTERY_OK, Integer.valueOf(reply[0]));
            newEquipment = reply.length > 1;
            if (newEquipment) {
                msg.arg1 = Integer.parseInt(reply[1]);
            }
            // Checked again after the blocking request, so no message goes out once stop was
            // called.
            if (mRunning && handler != null) {
                msg.sendToTarget();
            }
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "no answer: " + e);
            // Dropping the socket makes the next request open a fresh connection.
            stopSocket();
            if (mRunning && handler != null) {
                handler.sendEmptyMessage(GET_BATTERY_FAIL);
            }
        }
    }

    /** Sends one command line and returns the camera's one-line answer; the key thread's own. */
    private String request(String command) throws IOException {
        if (mSocket == null) {
            // The socket is stored only after connect succeeds, so a failed connect leaves mSocket
            // null and the next call tries again.
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(mHost, mPort), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            mSocket = socket;
            mReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        }
        OutputStream out = mSocket.getOutputStream();
        out.write((command + "\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        String reply = mReader.readLine();
        // End of stream, the camera closing the link, counts as a failure just like a timeout.
        if (reply == null) {
            throw new IOException("closed");
        }
        return reply;
    }

    public synchronized void stopSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.d(TAG, "close: " + e);
            }
            mSocket = null;
        }
    }
}
