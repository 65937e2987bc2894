/*
 * Follows an accepted update through DownloadManager. startDownload grants the install right,
 * offers build 16 and taps the positive button, and serveApk puts bytes at the APK path. complete
 * has DeviceDownloads fetch the request with the given id, then broadcast completion. The tests
 * then check the install intent or the toast.
 */
package ru.gartetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceDownloads;

@RunWith(RobolectricTestRunner.class)
public class InstallTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the app and taps "Обновить" with the right to install. */
    private void startDownload() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        offer(16, APK_URL);
        // Taken before launching, so a dialog left from an earlier startDownload in the same test
        // is not clicked again.
        Dialog before = ShadowDialog.getLatestDialog();
        launch();
        awaitDialog(before)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void serveApk(byte[] apk) throws Exception {
        Files.write(www.resolve("app/update/app.apk"), apk);
    }

    /**
     * Ids count per test's recorded requests, as the failure test uses 0 for its first download
     * and 1 for its second.
     */
    private void complete(long id) throws Exception {
        DeviceDownloads.complete(app, id);
        idle();
    }

    @Test
    public void downloadedUpdateOpensTheInstaller() throws Exception {
        // The build's packaged resources file serves as the APK the installer should accept.
        serveApk(Files.readAllBytes(Paths.get("target/resources.ap_")));
        startDownload();
        assertEquals("Скачивание обновления…", ShadowToast.getTextOfLatestToast());
        complete(0);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is handed over as a FileProvider content uri with read permission granted, not
        // as a file path.
        assertTrue(install.getDataString().startsWith("content://ru.gartetec.app.fileprovider/"));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void noInstallerForAForeignApkOrAFailedDownload() throws Exception {
        // These bytes download fine but are not a package, so the installer must not open.
        serveApk("not an apk".getBytes());
        startDownload();
        complete(0);
        assertEquals("Не удалось открыть установщик", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The server now answers 404, so the download is marked failed, and only the earlier
        // download toast is left, with nothing started.
        Files.delete(www.resolve("app/update/app.apk"));
        startDownload();
        complete(1);
        assertEquals("Скачивание обновления…", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anotherDownloadsCompletionIsIgnored() throws Exception {
        serveApk(Files.readAllBytes(Paths.get("target/resources.ap_")));
        startDownload();
        // A completion for id 7, which the app never requested, must start nothing, while its own
        // id 0 still does.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        complete(0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}
