/*
 * Runs the main screen and hands update work to AppUpdater: onCreate starts the once-per-session
 * check, showUpdateBar wires the bar's install button and help link, and requestInstallPermission
 * opens this app's unknown-sources settings page. It keeps the URL so that onActivityResult can
 * start the download after the user grants the right.
 */
package ru.gartetec.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

public class MainActivity extends Activity {

    private static final int REQUEST_INSTALL_PERMISSION = 1;

    /**
     * Set only by requestInstallPermission; it carries the URL across the trip to the settings
     * screen.
     */
    private String pendingUpdateUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUpdater.checkOnce(this);
    }

    void showUpdateBar(String url) {
        findViewById(R.id.updateBar).setVisibility(View.VISIBLE);
        findViewById(R.id.updateButton).setOnClickListener(
                v -> AppUpdater.startInstall(this, url));
        findViewById(R.id.updateHelpLink).setOnClickListener(
                v -> AppUpdater.openUpdateHelp(this));
    }

    void requestInstallPermission(String url) {
        pendingUpdateUrl = url;
        startActivityForResult(new Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getPackageName())),
                REQUEST_INSTALL_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and only the current install right counts. A cancelled settings
        // screen with the right still missing does nothing, and a granted right starts the
        // download.
        if (requestCode == REQUEST_INSTALL_PERMISSION
                && getPackageManager().canRequestPackageInstalls()) {
            AppUpdater.downloadAndInstall(this, pendingUpdateUrl);
        }
    }
}
