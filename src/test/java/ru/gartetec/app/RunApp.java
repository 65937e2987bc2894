/*
 * Runs the app for inspection rather than assertion. It serves a local folder over HTTPS, launches
 * MainActivity and prints the first dialog's title and message and the collected fingerprint. The
 * server is stopped even when a step fails.
 */
package ru.gartetec.app;

import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpsServer;
import com.vk.push.core.remote.config.omicron.fingerprint.AppFingerprint;

import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.UpdateServer;

/** Starts the app, with Robolectric as its host, against stubs/www. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        HttpsServer server = UpdateServer.start(Paths.get("stubs/www"));
        try {
            // launch resets the per-session flag, so the check runs even after other tests in this
            // JVM.
            MainActivity activity = AppTest.launch();
            ShadowAlertDialog dialog = shadowOf(AppTest.awaitDialog(null));
            System.out.println(dialog.getTitle() + "\n" + dialog.getMessage());
            // TreeMap sorts the keys, so the printout has a stable order.
            Map<String, Object> fingerprint = new TreeMap<>();
            new AppFingerprint(activity).collect(fingerprint);
            System.out.println("AppFingerprint: " + fingerprint);
        } finally {
            server.stop(0);
        }
    }
}
