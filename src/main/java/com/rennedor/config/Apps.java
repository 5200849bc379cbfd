/*
 * Application subclass that, at process start, saves the application context, opens the shared
 * CmdSocket and, on API levels above 23, keeps the whole process bound to a Wi-Fi network.
 * bindNetworkToWiFi files a Wi-Fi NetworkRequest. Its callback binds the process to the first
 * matching network and then withdraws the request. netReceiver listens for connectivity
 * broadcasts; for Wi-Fi, mobile or no network it clears the binding with unbindNetwork and asks
 * for Wi-Fi again. The static connectivityManager and networkCallback fields carry the pending
 * request between these calls.
 */
package com.rennedor.config;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.rennedor.nativelibs.CmdSocket;

public class Apps extends Application {
    /**
     * Created in onCreate and stopped and cleared in onTerminate. Being static, it is reached
     * without an Apps instance, and it is null outside that span.
     */
    public static CmdSocket cmdSocket;
    /**
     * Application context saved in onCreate, so it is null until the Application has been created.
     */
    public static Context mAppsContext;
    public static boolean mSetCircular = true;  //循环模式
    public static boolean mIsSeries5; //Series5

    /**
     * These flags are compile-time constants, so Java inlines them into any code that reads them;
     * changing one needs that code rebuilt as well.
     */
    public static final boolean mIsShowSetChannel = false; //显示频道设置
    public static final boolean mIsStreamPasswd = false; //码流加密
    public static final boolean mIsShowFPS = true; //显示码流（预览）
    public static final boolean mIsNeedAudio = false; //码流音频
    public static final boolean mIsRecordMP4 = true; //MP4录像

    public static final boolean mIsScalePhoto = false; //缩放相片  功能

    @Override
    public void onCreate() {
        super.onCreate();
        mAppsContext = getApplicationContext();
        cmdSocket = new CmdSocket(getApplicationContext());
        // SDK_INT above M means API 24 or later; on older levels neither the Wi-Fi binding nor the
        // receiver is set up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The first request is filed here; after that, the receiver repeats the unbind and
            // rebind on each connectivity change.
            bindNetworkToWiFi(getApplicationContext());
            initReceiver();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        cmdSocket.stopSocket();
        cmdSocket = null;
    }

    // 广播接收者,监听网络
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only CONNECTIVITY_ACTION is acted on; the Ethernet and Wi-Fi actions also in the
            // filter reach this method and fall through with no effect.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no default network, which lands
                // in the no-network branch below.
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    // 有网络
                    int netType = activeNetwork.getType();
                    String typeName = activeNetwork.getTypeName();
                    Log.e(AlbumNotifyHelper.TAG, "Name:" + typeName);
                    // Wi-Fi and mobile both clear the binding and request Wi-Fi anew, so traffic
                    // uses the default network until a Wi-Fi network is found again. Ethernet and
                    // any other type keep the current binding.
                    switch (netType) {
                        case ConnectivityManager.TYPE_WIFI:// WiFi
                            Log.d(AlbumNotifyHelper.TAG, "wifi:" + typeName);
                            unbindNetwork();
                            bindNetworkToWiFi(getApplicationContext());
                            break;
                        case ConnectivityManager.TYPE_MOBILE: // 手机网络
                            Log.d(AlbumNotifyHelper.TAG, "有网络:" + typeName);
                            unbindNetwork();
                            bindNetworkToWiFi(getApplicationContext());
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:// 以太网
                            Log.d(AlbumNotifyHelper.TAG, "有网络:" + typeName);
                            break;
                    }
                } else {
                    // 无网络
                    Log.d(AlbumNotifyHelper.TAG, "无网络");
                    unbindNetwork();
                    bindNetworkToWiFi(getApplicationContext());
                }
            }
        }
    };

    // 注册网络状态改变的广播接收者
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(netReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(netReceiver, filter);
        }
    }

    /**
     * Set on each bindNetworkToWiFi call; until then unbindNetwork does nothing.
     */
    private static ConnectivityManager connectivityManager;
    /** The Wi-Fi request still waiting for a network; a new request releases it first. */
    private static ConnectivityManager.NetworkCallback networkCallback;

    private void bindNetworkToWiFi(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            NetworkRequest request = builder.build();
            // Withdrawing the earlier request keeps at most one outstanding, so repeated
            // broadcasts do not pile up requests that would each rebind the process.
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Log.e("Apps", "Find the network....");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Binding the process sends its network traffic over this network; API 21
                        // and 22 use the static setProcessDefaultNetwork for the same effect.
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                    // The request is withdrawn after the first match, so later Wi-Fi changes
                    // rebind only through netReceiver. Clearing the field stops the next
                    // bindNetworkToWiFi from unregistering this callback a second time, which the
                    // platform rejects with IllegalArgumentException.
                    connectivityManager.unregisterNetworkCallback(this);
                    networkCallback = null;
                }
            };
            connectivityManager.requestNetwork(request, networkCallback);
        }
    }

    /**
     * Passing null drops the process binding so traffic follows the system default network; any
     * pending Wi-Fi request is left in place.
     */
    private void unbindNetwork() {
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.bindProcessToNetwork(null);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }
            }
        }
    }
}
