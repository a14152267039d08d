/*
 * Runs the app's FTP server in WebServerService on a free loopback port and talks to it with a
 * commons-net FTPClient, checking login, listing, download, upload, refused logins and paths
 * outside the home folder, and stopping. Start and stop both go through toggle(), which starts
 * ServicesStartingService and forwards the intent it sends to one WebServerService controller kept
 * for the whole test. The change of WebServerService.isRunning() is not immediate, so setUp and
 * tearDown poll it with await. The port is held in the static WebServerService.port, set from a
 * free port before each start.
 */
package com.fenvitra.computer.win10;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.fenvitra.computer.win10.prefs.AppPrefs;
import com.fenvitra.computer.win10.services.ServicesStartingService;
import com.fenvitra.computer.win10.services.WebServerService;
import com.fenvitra.computer.win10.util.Sha512Hasher;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The FTP server as ServicesStartingService toggles it, driven by a real FTP client on loopback.
 * The settings are the defaults (user admin, home = external storage) with the password "secret".
 */
@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {

    private Application app;
    private File home;
    private ServiceController<WebServerService> web;
    private final FTPClient client = new FTPClient();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        home = Environment.getExternalStorageDirectory();
        home.mkdirs();
        Files.write(new File(home, "hello.txt").toPath(), "hello".getBytes());
        // commit() writes the password synchronously, so it is stored before the service starts.
        AppPrefs.getPrefs(app).edit().putString("password", "secret").commit();
        // Binding port 0 makes the system choose a free port; the socket is closed right away so
        // the server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            WebServerService.port = s.getLocalPort();
        }
        toggle();
        await(WebServerService::isRunning);
    }

    @After
    public void tearDown() throws Exception {
        // Only a test that connected leaves the client connected, so disconnect is conditional.
        if (client.isConnected()) client.disconnect();
        // secondStartStopsTheServer has already stopped the server, so only a running one is
        // toggled off before destroy() ends the controller's service.
        if (WebServerService.isRunning()) {
            toggle();
            await(() -> !WebServerService.isRunning());
        }
        web.destroy();
    }

    /** Starts ServicesStartingService once and hands the intent it sends on to WebServerService. */
    private void toggle() {
        Robolectric.buildService(ServicesStartingService.class).create().startCommand(0, 1);
        Intent intent = shadowOf(app).getNextStartedService();
        // The controller is created only on the first call, so a later toggle sends its intent to
        // the same service instance whose stopSelf the last test observes.
        if (web == null) web = Robolectric.buildService(WebServerService.class, intent).create();
        // withIntent swaps in the newly sent intent before startCommand delivers it.
        web.withIntent(intent).startCommand(0, 1);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 checks at 100 ms, about ten seconds; no looper is idled here, so this only
        // waits for the server's own progress.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    private boolean login(String password) throws IOException {
        client.connect("127.0.0.1", WebServerService.port);
        // In passive mode the client opens the data connections to the server, which listing and
        // transfers use.
        client.enterLocalPassiveMode();
        // Binary type keeps file bytes unchanged so the byte comparisons hold; the result is false
        // if either the login or the type change fails.
        return client.login("admin", password) && client.setFileType(FTP.BINARY_FILE_TYPE);
    }

    @Test
    public void loginListDownloadUpload() throws Exception {
        assertTrue(login("secret"));
        assertTrue(Arrays.asList(client.listNames()).contains("hello.txt"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("hello.txt", out));
        assertArrayEquals("hello".getBytes(), out.toByteArray());
        assertTrue(client.storeFile("up.txt", new ByteArrayInputStream("up".getBytes())));
        assertArrayEquals("up".getBytes(), Files.readAllBytes(new File(home, "up.txt").toPath()));
        // a rename the file system refuses is reported as failed
        assertFalse(client.rename("up.txt", "missing/up.txt"));
        // After the failed rename the file is still there under its old name.
        assertTrue(new File(home, "up.txt").exists());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertFalse(login("wrong"));
        // 530 is the standard FTP reply code for not logged in.
        assertEquals(530, client.getReplyCode());
        // each digest has its own salt
        assertNotEquals(Sha512Hasher.encrypt("secret"), Sha512Hasher.encrypt("secret"));
    }

    @Test
    public void pathOutsideHomeIsRefused() throws Exception {
        // outside.txt sits in home's parent, one level above the FTP root.
        Files.write(new File(home.getParentFile(), "outside.txt").toPath(), "no".getBytes());
        assertTrue(login("secret"));
        // Each attempt tries to leave home, by a relative .. or by the absolute parent path, and
        // must fail without creating in.txt.
        assertFalse(client.retrieveFile("../outside.txt", new ByteArrayOutputStream()));
        assertFalse(client.changeWorkingDirectory(home.getParent()));
        assertFalse(client.storeFile("../in.txt", new ByteArrayInputStream("x".getBytes())));
        assertFalse(new File(home.getParentFile(), "in.txt").exists());
    }

    @Test
    public void secondStartStopsTheServer() throws Exception {
        toggle();
        // The second start makes the service stop itself; isStoppedBySelf reports that stopSelf
        // was called.
        await(() -> shadowOf(web.get()).isStoppedBySelf());
        assertFalse(WebServerService.isRunning());
        try {
            // With the listener closed, connecting to the same port throws; reaching fail() means
            // the port still accepted.
            client.connect("127.0.0.1", WebServerService.port);
            fail("server still answers");
        } catch (IOException expected) {
        }
    }
}
