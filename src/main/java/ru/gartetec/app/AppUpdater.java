/*
 * Checks a remote JSON document for a newer build, asks the user whether to update, then downloads
 * and installs the APK. checkOnce fetches the document on a background thread and posts
 * promptUpdate to the main thread when the advertised version code is higher. Accepting goes
 * through startInstall and the install-permission check to downloadAndInstall; declining hands the
 * URL to MainActivity's update bar. downloadAndInstall enqueues a DownloadManager job and
 * registers a receiver that unregisters itself once the job reaches a final state. On success, the
 * receiver checks the archive's package name before opening the system installer.
 */
package ru.gartetec.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

final class AppUpdater {

    private static final String VERSION_URL =
            "https://updates.example/app/update/version.json";
    private static final String RUSTORE_UPDATE_URL =
            "https://updates.example/app/rustore-redirect-to-app.php";
    /**
     * Static, so it survives activity recreation for the life of the process. It is set before the
     * network call, so a failed check is not retried in that process.
     */
    private static boolean checkedThisSession = false;

    private AppUpdater() {}

    static void checkOnce(Activity activity) {
        if (checkedThisSession) return;
        checkedThisSession = true;

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // A single-thread executor runs the one fetch task; the shutdown call below lets that
        // queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            try {
                URL url = new URL(VERSION_URL);
                HttpURLConnection conn =
                        (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setRequestProperty("User-Agent",
                        "GarteTecApp/1.014");

                // Any response other than 200 ends the check without a prompt.
                if (conn.getResponseCode() != 200) {
                    conn.disconnect();
                    return;
                }

                String json;
                try (Scanner scanner = new Scanner(
                        conn.getInputStream(), "UTF-8")
                        .useDelimiter("\\A")) {
                    // The "\\A" delimiter matches only the start of input, so next() returns the
                    // whole body as one token. An empty body makes next() throw, and the outer
                    // catch swallows that.
                    json = scanner.next();
                } finally {
                    conn.disconnect();
                }

                JSONObject obj = new JSONObject(json);
                // Missing fields fall back to defaults: versionCode becomes 0, which never passes
                // the check below, and url becomes "", which is rejected. For example, versionCode
                // 16 with a url prompts, while 15 does not.
                int vc = obj.optInt("versionCode", 0);
                String vn = obj.optString("versionName", "");
                String dlUrl = obj.optString("url", "");
                String notes = obj.optString("notes", "");

                // 15 is the version code of this build
                if (vc > 15 && !dlUrl.isEmpty()) {
                    // Dialogs must be built on the main thread. The captured activity may be
                    // closing by the time this runs, which promptUpdate checks.
                    mainHandler.post(() ->
                            promptUpdate(activity, vn, dlUrl, notes));
                }
            } catch (Exception ignored) {
            }
        });
        executor.shutdown();
    }

    /* ---------- диалог обновления ---------- */

    private static void promptUpdate(Activity activity,
                                     String versionName,
                                     String url, String notes) {
        // Skips the dialog when the activity is finishing, so nothing is attached to a window that
        // is going away.
        if (activity.isFinishing()) return;

        String msg = "Доступна новая версия " + versionName + ".";
        if (notes != null && !notes.isEmpty()) {
            msg += "\n\n" + notes;
        }

        new AlertDialog.Builder(activity)
                .setTitle("Обновление приложения")
                .setMessage(msg)
                .setPositiveButton("Обновить",
                        (d, w) -> startInstall(activity, url))
                .setNegativeButton("Позже",
                        (d, w) -> {
                            // The update bar appears only when the host is MainActivity; in any
                            // other activity, "Later" just dismisses the dialog.
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity)
                                        .showUpdateBar(url);
                            }
                        })
                .show();
    }

    static void openUpdateHelp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(RUSTORE_UPDATE_URL)));
    }

    /* ---------- скачивание и установка ---------- */

    static void startInstall(Activity activity, String url) {
        ensurePermissionAndDownload(activity, url);
    }

    private static void ensurePermissionAndDownload(Activity activity,
                                                    String url) {
        // From API 26, installing packages needs per-app user consent. Without it, MainActivity
        // receives the URL to request that consent, and hosts of any other type do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager()
                .canRequestPackageInstalls()) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).requestInstallPermission(url);
            }
            return;
        }
        downloadAndInstall(activity, url);
    }

    /**
     * Скачивает APK через DownloadManager.
     * После завершения автоматически запускает системный установщик.
     *
     * @param activity Activity (контекст)
     * @param url      прямая ссылка на .apk
     */
    static void downloadAndInstall(Activity activity, String url) {
        // The application context is used because the receiver and toasts can outlive the calling
        // activity.
        Context ctx = activity.getApplicationContext();

        try {
            // Подготовка папки для файла
            File dir = new File(ctx.getExternalFilesDir(null),
                    "updates");
            if (!dir.exists()) dir.mkdirs();
            File apkFile = new File(dir, "latest.apk");
            // The previous file is deleted so the fixed path later handed to the installer refers
            // to this download.
            if (apkFile.exists()) apkFile.delete();

            DownloadManager.Request req =
                    new DownloadManager.Request(Uri.parse(url));
            req.setTitle("Обновление GarteTec");
            req.setNotificationVisibility(
                    DownloadManager.Request
                            .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // This relative path must stay in step with apkFile above (external files dir +
            // "updates/latest.apk"), or the installer opens the wrong file.
            req.setDestinationInExternalFilesDir(
                    ctx, null, "updates/latest.apk");
            req.setMimeType("application/vnd.android.package-archive");

            DownloadManager dm = (DownloadManager)
                    ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned id is what the receiver uses to ignore completion broadcasts for other
            // downloads.
            long downloadId = dm.enqueue(req);

            Toast.makeText(ctx, "Скачивание обновления…",
                    Toast.LENGTH_SHORT).show();

            // Слушаем окончание загрузки
            ContextCompat.registerReceiver(ctx,
                    new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    long id = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (id != downloadId) return;
                    int status = queryStatus(dm, downloadId);
                    // Non-final states leave the receiver registered. A -1 from queryStatus (no
                    // row found) counts as final: the receiver unregisters and no install follows.
                    if (status == DownloadManager.STATUS_PENDING
                            || status == DownloadManager.STATUS_RUNNING
                            || status == DownloadManager.STATUS_PAUSED) {
                        return;
                    }
                    // Wrapped so that an unregister on an already-removed receiver cannot stop the
                    // handler.
                    try { ctx.unregisterReceiver(this); }
                    catch (Exception ignore) {}
                    if (status != DownloadManager.STATUS_SUCCESSFUL) return;
                    // Файл готов — запускаем установщик
                    launchInstaller(ctx, apkFile);
                }
            }, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    ContextCompat.RECEIVER_EXPORTED);

        } catch (Exception e) {
            Toast.makeText(ctx,
                    "Не удалось скачать обновление",
                    Toast.LENGTH_LONG).show();
        }
    }

    private static int queryStatus(DownloadManager dm, long id) {
        // The filter selects this one download; a null cursor or an empty result both yield -1.
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        if (c == null) return -1;
        try {
            if (!c.moveToFirst()) return -1;
            return c.getInt(c.getColumnIndexOrThrow(
                    DownloadManager.COLUMN_STATUS));
        } finally {
            c.close();
        }
    }

    private static void launchInstaller(Context ctx, File file) {
        try {
            PackageInfo archive = ctx.getPackageManager()
                    .getPackageArchiveInfo(file.getAbsolutePath(), 0);
            // Only an archive that parses and carries this app's own package name is installed;
            // anything else throws into the catch, which shows the failure toast.
            if (archive == null
                    || !ctx.getPackageName().equals(archive.packageName)) {
                throw new IllegalStateException();
            }
            // The authority string must match the FileProvider declared for this app, otherwise
            // getUriForFile throws and the failure toast is shown.
            Uri fileUri = FileProvider.getUriForFile(ctx,
                    ctx.getPackageName() + ".fileprovider", file);

            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(fileUri,
                    "application/vnd.android.package-archive");
            // NEW_TASK is required when starting an activity from an application context. The read
            // grant lets the installer open the content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ctx.startActivity(install);
        } catch (Exception e) {
            Toast.makeText(ctx,
                    "Не удалось открыть установщик",
                    Toast.LENGTH_LONG).show();
        }
    }
}
