/*
 * Stand-in for the device's part of a download, which Robolectric's
 * DownloadManager leaves undone: fetches a recorded request's uri, writes
 * the body to its destination, sets its status and broadcasts
 * ACTION_DOWNLOAD_COMPLETE with its id.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.robolectric.shadows.ShadowDownloadManager;

public final class DeviceDownloads {

    private DeviceDownloads() {}

    /**
     * Runs when a test calls it, on its thread; the device's DownloadManager downloads on its own.
     */
    public static void complete(Context context, long id) throws Exception {
        DownloadManager dm = (DownloadManager)
                context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request =
                shadowOf(shadowOf(dm).getRequest(id));
        HttpURLConnection conn = (HttpURLConnection)
                new URL(request.getUri().toString()).openConnection();
        boolean ok = conn.getResponseCode() == 200;
        if (ok) {
            try (InputStream in = conn.getInputStream()) {
                Files.copy(in, Paths.get(request.getDestination().getPath()),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        conn.disconnect();
        request.setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL
                : DownloadManager.STATUS_FAILED);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }
}
