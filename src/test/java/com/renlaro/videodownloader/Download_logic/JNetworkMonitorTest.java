/*
 * Checks the connectivity receiver that Main_application registers. An active Wi-Fi network that
 * is available but in the DISCONNECTED state must reach the listener as
 * NETWORK_TYPE_NOT_CONNECTED, not as a Wi-Fi type.
 */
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

/** The connectivity receiver Main_application registers: a network reported but not connected is none. */
@RunWith(RobolectricTestRunner.class)
public class JNetworkMonitorTest {

    private final Main_application app = (Main_application) RuntimeEnvironment.getApplication();

    @Test
    public void aNetworkThatIsPresentButNotConnectedCountsAsNone() throws Exception {
        List<Integer> heard = new ArrayList<>();
        // Each network type the monitor reports is collected in order, so the final assert also
        // proves that exactly one report was made.
        app.getNetworkMonitor().setListener(heard::add);
        // Arguments are detailed state, type, subtype, isAvailable=true and state, so the network
        // exists but has no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The broadcast is delivered on the main looper, which the settle call lets run before the
        // check.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppStart.settle(200);
        assertEquals(List.of(JNetworkMonitor.NETWORK_TYPE_NOT_CONNECTED), heard);
    }
}
