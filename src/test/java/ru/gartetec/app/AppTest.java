/*
 * Base for the app tests. Each test class serves a temp folder over HTTPS through UpdateServer,
 * offer writes the version file the app reads, and launch starts MainActivity as if in a fresh
 * process. awaitDialog polls for the prompt, running the main looper between sleeps.
 */
package ru.gartetec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.UpdateServer;

/** Launches the app against the update-server stand-in, serving www. */
abstract class AppTest {

    static final String APK_URL = "https://updates.example/app/update/app.apk";

    /**
     * One folder per class, made in serve, so a file written by one test stays for the next unless
     * it is deleted.
     */
    static Path www;
    private static HttpsServer server;

    @BeforeClass
    public static void serve() throws Exception {
        www = Files.createTempDirectory("www");
        Files.createDirectories(www.resolve("app/update"));
        server = UpdateServer.start(www);
    }

    @AfterClass
    public static void stopServing() {
        server.stop(0);
    }

    /**
     * The name and the notes are fixed, so tests differ only in versionCode and url.
     */
    static void offer(int versionCode, String url) throws Exception {
        Files.writeString(www.resolve("app/update/version.json"),
                "{\"versionCode\": " + versionCode + ", \"versionName\": \"1.015\","
                        + " \"notes\": \"Исправлены ошибки\", \"url\": \"" + url + "\"}");
    }

    /**
     * Starts the app as a new process would: nothing checked yet, and no
     * FileProvider paths kept from an earlier test's files dir.
     */
    static MainActivity launch() throws Exception {
        // The static flag would otherwise carry over from an earlier launch in the same JVM, and
        // no check would run.
        Field checked = AppUpdater.class.getDeclaredField("checkedThisSession");
        checked.setAccessible(true);
        checked.set(null, false);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The dialog shown after {@code before}, or null when none comes in 5 s. */
    static AlertDialog awaitDialog(Dialog before) throws InterruptedException {
        // 100 tries of 50 ms give the 5 s limit, and idling first lets posted UI work create the
        // dialog before it is looked up.
        for (int i = 0; i < 100; i++) {
            idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // ShadowDialog keeps the latest dialog across launches, so comparing with before skips
            // one left over from earlier.
            if (latest != null && latest != before) return (AlertDialog) latest;
            Thread.sleep(50);
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
