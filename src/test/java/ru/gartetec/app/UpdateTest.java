/*
 * Covers the update prompt. It checks which version files bring a dialog and that a second
 * activity in one session asks nothing. It also checks what the buttons do: declining shows the
 * update bar with its help link, and accepting asks for the right to install before any download.
 */
package ru.gartetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    @Test
    public void newerVersionIsOffered() throws Exception {
        // Build 16 is above the app's build 15, which AppFingerprintTest expects, so it is
        // offered.
        offer(16, APK_URL);
        launch();
        ShadowAlertDialog dialog = shadowOf(awaitDialog(null));
        assertEquals("Обновление приложения", dialog.getTitle().toString());
        assertEquals("Доступна новая версия 1.015.\n\nИсправлены ошибки",
                dialog.getMessage().toString());
    }

    @Test
    public void nothingIsOfferedWithoutANewerApk() throws Exception {
        // There is no dialog in three cases: the same build 15, a newer build with an empty url,
        // and no version file at all, which the server answers with 404.
        offer(15, APK_URL);
        launch();
        assertNull(awaitDialog(null));
        offer(16, "");
        launch();
        assertNull(awaitDialog(null));
        Files.delete(www.resolve("app/update/version.json"));
        launch();
        assertNull(awaitDialog(null));
    }

    @Test
    public void aSecondLaunchAsksNothing() throws Exception {
        offer(16, APK_URL);
        launch();
        AlertDialog first = awaitDialog(null);
        // This second activity skips launch, so the session flag stays set and no dialog may
        // follow the first.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(awaitDialog(first));
    }

    @Test
    public void laterShowsTheUpdateBar() throws Exception {
        offer(16, APK_URL);
        MainActivity activity = launch();
        // Declining in the dialog must leave the update bar on screen.
        awaitDialog(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        View bar = activity.findViewById(R.id.updateBar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        activity.findViewById(R.id.updateHelpLink).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://updates.example/app/rustore-redirect-to-app.php",
                help.getDataString());

        // Without the install right, the bar's button opens the unknown-sources settings instead
        // of downloading.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        activity.findViewById(R.id.updateButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void updateAsksForTheRightToInstallFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        offer(16, APK_URL);
        MainActivity activity = launch();
        awaitDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The package uri opens the settings on this app's own entry.
        assertEquals("package:ru.gartetec.app", settings.getDataString());

        DownloadManager downloads =
                (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A cancelled result with the right still missing must queue no download.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // Once the right is granted, onActivityResult uses the saved URL for the first
        // DownloadManager request.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(APK_URL,
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
