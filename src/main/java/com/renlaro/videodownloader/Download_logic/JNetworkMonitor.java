/*
 * Broadcast receiver that acts on CONNECTIVITY_ACTION only. It reads the active network from
 * ConnectivityManager and passes one of three type codes to every registered listener. Listeners
 * are kept in the order added, without duplicates, and this class has no way to remove one.
 */
package com.renlaro.videodownloader.Download_logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Receives CONNECTIVITY_ACTION and tells each listener set on it (MainAct, the status tab) the
 * current network type.
 */
public class JNetworkMonitor extends BroadcastReceiver {
    public static final int NETWORK_TYPE_NOT_CONNECTED = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_MOBILE = 2;

    public interface OnChangeNetworkStatusListener {
        void onNetworkChanged(int networkStatus);
    }

    private final Context context;
    /**
     * A LinkedHashSet keeps insertion order and ignores a second add of the same listener.
     */
    private final Set<OnChangeNetworkStatusListener> listeners = new LinkedHashSet<>();

    public JNetworkMonitor(Context context) {
        this.context = context;
    }

    public void setListener(OnChangeNetworkStatusListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // getNetworkType() runs again for each listener inside the loop.
            for (OnChangeNetworkStatusListener listener : listeners) listener.onNetworkChanged(getNetworkType());
        }
    }

    private int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives 0. Any connected type other than
        // Wi-Fi counts as mobile (2).
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NOT_CONNECTED;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE_WIFI : NETWORK_TYPE_MOBILE;
    }
}
