package com.renlaro.videodownloader.Download_logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renlaro.videodownloader.AppStart;
import com.renlaro.videodownloader.Main_application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The connectivity receiver Main_application registers (J6: the network type its listeners hear). */
@RunWith(RobolectricTestRunner.class)
public class JNetworkMonitorTest {

    private final Main_application app = (Main_application) RuntimeEnvironment.getApplication();

    private void network(NetworkInfo.DetailedState state, int type, boolean connected) throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppStart.settle(200);
    }

    @Test
    public void listenerHearsTheNetworkTypeOnEachChange() throws Exception {
        List<Integer> heard = new ArrayList<>();
        JNetworkMonitor monitor = app.getNetworkMonitor();
        monitor.setListener(heard::add);
        network(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, true);
        network(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, true);
        network(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, false);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppStart.settle(200);
        assertEquals(List.of(JNetworkMonitor.NETWORK_TYPE_WIFI, JNetworkMonitor.NETWORK_TYPE_MOBILE,
                JNetworkMonitor.NETWORK_TYPE_NOT_CONNECTED, JNetworkMonitor.NETWORK_TYPE_NOT_CONNECTED), heard);
    }
}
