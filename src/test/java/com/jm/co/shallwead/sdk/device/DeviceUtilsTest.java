/*
 * Checks DeviceUtils under Robolectric: sending a message and reading the server's reply into it,
 * falling back from an unknown primary host, and failing on a refused or silent port. It also
 * checks portrait screen sizes in both orientations and network availability from the connectivity
 * state. Each test reinitialises AppContext with a primary host, SERVER as the second host, and a
 * port, so the address is set per case.
 */
package com.jm.co.shallwead.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jm.co.shallwead.sdk.config.SdkConstants;
import com.jm.co.shallwead.sdk.messages.InitRequest;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    /**
     * Host passed as the second host to every init and as the primary in most tests.
     */
    static final String SERVER = "ad2.adserver.example";

    static void init(String primary, int port) {
        AppContext.initialize(RuntimeEnvironment::getApplication, primary, SERVER, port, SdkConstants.serviceMappings, "AdLivo_0012_AndroidApp", false);
    }

    static InitRequest initRequest(String appKey) {
        // Builds an init message with only the app key and device id filled in.
        InitRequest msg = new InitRequest();
        msg.Call_ZZ_AppKey = appKey;
        msg.Call_UDID = "udid-1";
        return msg;
    }

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        init(SERVER, 4593);
    }

    @Test
    public void sendMessageGetsTheServersReply() {
        InitRequest msg = initRequest("message-wh-fr-pay-key");
        // sendMessage returns true and writes the server's answer into the message's Reply_
        // fields.
        assertTrue(DeviceUtils.sendMessage(msg, 5000));
        assertTrue(msg.Reply_AppConfirmed);
        assertTrue(msg.Reply_DeviceIDX > 0);
        assertEquals("wallpaper", msg.Reply_Nick);
    }

    @Test
    public void unknownPrimaryHostFallsBackToBackup() {
        // The primary host cannot be resolved, yet the send succeeds through SERVER.
        init("nowhere.example", 4590);
        InitRequest msg = initRequest("message-wh-fr-pay-key");
        assertTrue(DeviceUtils.sendMessage(msg, 5000));
        assertTrue(msg.Reply_AppConfirmed);
    }

    @Test
    public void deadOrSilentServerGivesFalse() throws Exception {
        int deadPort;
        // The socket is closed right after taking a free port, so connecting there is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = closed.getLocalPort();
        }
        init(SERVER, deadPort);
        assertFalse(DeviceUtils.sendMessage(initRequest("message-wh-fr-pay-key"), 1000));

        // This socket stays open but never accepts or answers, so the 300 ms timeout ends the
        // send.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            init(SERVER, silent.getLocalPort());
            assertFalse(DeviceUtils.sendMessage(initRequest("message-wh-fr-pay-key"), 300));
        }
    }

    @Test
    public void screenSizeIsGivenForPortraitInBothOrientations() {
        int width = DeviceUtils.getScreenWidth();
        int height = DeviceUtils.getScreenHeight();
        assertTrue(width < height);
        // Landscape must not swap the values: width stays the shorter side.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(width, DeviceUtils.getScreenWidth());
        assertEquals(height, DeviceUtils.getScreenHeight());
    }

    @Test
    public void networkIsAvailableOnlyWhileConnected() {
        assertTrue(DeviceUtils.isNetworkAvailable());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        assertFalse(DeviceUtils.isNetworkAvailable());
        // With both types disconnected availability is false; connected wifi alone makes it true
        // again.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        assertTrue(DeviceUtils.isNetworkAvailable());
    }

    static NetworkInfo network(int type, NetworkInfo.State state) {
        // The detailed state follows the given state; the subtype is 0 and the network is marked
        // available.
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detail, type, 0, true, state);
    }
}
