/*
 * Sends remote licence downloads to a local HttpServer and checks both the JSON request that the
 * server receives and the error that comes back. The JDK's HTTP proxy properties point at that
 * server, so HTTP requests made through them reach LicenseServer, which records lastRequest and
 * refuses. tearDown stops the server, clears the properties and deletes any licence file a test
 * wrote.
 */
package com.solralio.function.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solralio.function.api.authorization.AuthType;
import com.solralio.function.api.remoteauth.RemoteDownloadCallback;
import com.solralio.licenseserver.LicenseServer;
import com.solralio.smartpos.utils.SHA256Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteAuthorizationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LicenseServer licenseServer = new LicenseServer();
    private HttpServer server;
    private File licence;

    @Before
    public void setUp() throws Exception {
        // A terminal without a SIM card: DeviceInfoRequest reads no cell.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Port 0 lets the system choose a free port, which is read back with getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(LicenseServer.PATH, licenseServer);
        server.start();
        // Plain HTTP requests that use the JDK's proxy settings go to this proxy whatever host
        // they name, so the request never leaves the machine.
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that later tests in the same JVM are not routed to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (licence != null) {
            licence.delete();
        }
    }

    /**
     * downLoad's answer: "ok", or the code and message that loadFailed gave.
     */
    private String[] downLoad(AuthType type) throws Exception {
        // Completed by whichever callback runs first, which may be on another thread.
        CompletableFuture<String[]> answer = new CompletableFuture<>();
        FunctionApiHolder.getInstance().getRemoteAuthorization().downLoad(context, type,
                new RemoteDownloadCallback() {
                    @Override
                    public void loadSuccessful() {
                        answer.complete(new String[] {"ok"});
                    }

                    @Override
                    public void loadFailed(String errorCode, String errorMessage) {
                        answer.complete(new String[] {errorCode, errorMessage});
                    }
                });
        // Fails with a TimeoutException if neither callback runs within 30 seconds.
        return answer.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void qrCodeRequestReachesServerAndItsRefusalComesBack() throws Exception {
        String[] answer = downLoad(AuthType.QRCODE);
        JSONObject request = licenseServer.lastRequest;
        // The terminal's fields travel as strings; sn only has to be present, and device_info_3rd
        // must not be empty.
        assertEquals("3", request.getString("optype"));
        assertEquals("1", request.getString("libtype"));
        assertEquals("1,1,1,1,1", request.getString("capacity"));
        assertTrue(request.has("sn"));
        assertFalse(request.getString("device_info_3rd").isEmpty());
        assertEquals(LicenseServer.REFUSED, answer[0]);
        // The server's refusal comes back as loadFailed, with its code and a message that names
        // the libtype it saw.
        assertTrue(answer[1].contains("libtype 1"));
    }

    @Test
    public void idCardRequestCarriesLibtype2() throws Exception {
        assertEquals(LicenseServer.REFUSED, downLoad(AuthType.ID_CARD)[0]);
        // ID_CARD sends libtype "2", where QRCODE sends "1".
        assertEquals("2", licenseServer.lastRequest.getString("libtype"));
    }

    @Test
    public void localLicenceIsTriedThenItsHashIsSent() throws Exception {
        byte[] product = "cortex-product-licence".getBytes();
        // The file has a supplier element holding "1" and a product element holding these bytes.
        licence = TestData.writeQrCodeLicence(0xFF902C, "1".getBytes(), 0xFF900F, product);
        assertEquals(LicenseServer.REFUSED, downLoad(AuthType.QRCODE)[0]);
        JSONObject request = licenseServer.lastRequest;
        assertEquals("1", request.getString("authfile_supplier"));
        // The request carries the SHA-256 of the licence's product bytes, not the bytes
        // themselves.
        assertEquals(SHA256Util.getSHA256StrJava(product), request.getString("authfile_hash"));
        assertEquals("1", request.getString("authfile_valid"));
    }

    @Test
    public void unreachableServerGivesA1() throws Exception {
        // With the server stopped, the proxy port refuses connections, so the download fails
        // before any answer comes.
        server.stop(0);
        // A connection failure gives the code "A1", and the type has no effect on that.
        assertEquals("A1", downLoad(AuthType.FACE)[0]);
    }
}
