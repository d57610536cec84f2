/*
 * Checks that starting MainAct posts the saved API error log to a local ServiceStandIn server, and
 * that the log is emptied only once that send has succeeded. One test runs three launches in order
 * on the same shared preferences controller. An empty log sends nothing, a "4,4" log is sent once
 * and cleared, and with the server closed a "4" log is kept. The proxy system properties are
 * removed in the finally block so that later tests do not route through a closed port.
 */
package com.renlaro.videodownloader.Download_logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renlaro.videodownloader.AppStart;
import com.renlaro.videodownloader.Launch;
import com.renlaro.videodownloader.Main_application;
import com.renlaro.videodownloader.comonutils.controller_sp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import service.ServiceStandIn;

/** The error log goes to the service (its stand-in, reached as the HTTP proxy) at start. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogTest {

    @Test
    public void startSendsTheLogAndClearsItOnlyOnceTheServiceHasIt() throws Exception {
        controller_sp sp = ((Main_application) RuntimeEnvironment.getApplication()).getSPController();
        try (ServiceStandIn service = new ServiceStandIn(0)) {
            // Plain-HTTP requests from Java's URL connections follow these proxy properties, so a
            // request to any host reaches the local server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(service.port()));
            Launch.main();
            AppStart.settle(500);
            // With nothing logged, the launch must not contact the service at all.
            assertEquals(0, service.received.size());

            sp.setApiErrorLog("4,4");
            Launch.main();
            // The send is asynchronous, so this polls every 100 ms for at most 100 rounds (about
            // 10 s) until the log is empty.
            for (int i = 0; i < 100 && !sp.getApiErrorLog().isEmpty(); i++) AppStart.settle(100);
            assertEquals("", sp.getApiErrorLog());
            assertEquals(1, service.received.size());
            String sent = service.received.get(0);
            // The body is a "param=" form field whose text carries the log as errcode together
            // with the region WW.
            assertTrue(sent, sent.startsWith("param=") && sent.contains("\"errcode\":\"4,4\"") && sent.contains("\"region\":\"WW\""));

            // With the server closed the send must fail, and the 3 s wait gives that attempt time
            // to fail without the log being cleared.
            service.close();
            sp.setApiErrorLog("4");
            Launch.main();
            AppStart.settle(3000);
            assertEquals("4", sp.getApiErrorLog());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
