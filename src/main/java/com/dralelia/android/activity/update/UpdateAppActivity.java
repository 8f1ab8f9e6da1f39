/*
 * Shows the version name and notes passed in the intent, and on "update now" starts UpdateService
 * with a title built from DownloadConfig.latestVersionCode and the download path. A receiver
 * registered in onCreate and unregistered in onDestroy reads "progress" and "isStartDownload" from
 * "com.dralelia.android.Update" broadcasts to drive the bar and the percent text. When
 * isForcedUpdate is set, cancel is hidden, outside touches and back do nothing, and the screen
 * stays open after the download finishes.
 */
package com.dralelia.android.activity.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.download.UpdateService;

/**
 * Offers a new version: shows its number and notes, downloads it through UpdateService and follows
 * the service's progress broadcasts. A forced update can't be dismissed.
 */
public class UpdateAppActivity extends Activity implements View.OnClickListener {

    private boolean forcedUpdate;
    private String downPath;
    private TextView updateButton, cancelButton, progressText;
    private ProgressBar progressBar;

    /**
     * The receiver uses the views found in onCreate; it is registered only after they are set, so
     * a broadcast never finds them null.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing progress counts as 0, and the bar becomes visible on the first broadcast
            // received.
            int progress = intent.getIntExtra("progress", 0);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
            // 3: the download is done and the service hands the file to the installer
            if (intent.getIntExtra("isStartDownload", 0) == 3) {
                progressText.setText("下载完成");
                // A forced update stays open showing "下载完成", so the user can't return to the old
                // version from here.
                if (!forcedUpdate) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update_app);
        Intent intent = getIntent();
        forcedUpdate = intent.getBooleanExtra("isForcedUpdate", false);
        downPath = intent.getStringExtra("downPath");
        ((TextView) findViewById(R.id.tv_update_version)).setText("新版本 V" + intent.getStringExtra("versionName"));
        ((TextView) findViewById(R.id.tv_update_notes)).setText(intent.getStringExtra("updateContent"));
        updateButton = (TextView) findViewById(R.id.btn_update_now);
        cancelButton = (TextView) findViewById(R.id.btn_update_later);
        progressText = (TextView) findViewById(R.id.tv_update_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_update);
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(forcedUpdate ? View.GONE : View.VISIBLE);
        setFinishOnTouchOutside(!forcedUpdate);
        // The registration is paired with the unregister call in onDestroy; broadcasts arrive only
        // while this screen exists.
        registerReceiver(progressReceiver, new IntentFilter("com.dralelia.android.Update"));
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so any click that isn't cancel starts the
        // download.
        if (v == cancelButton) {
            finish();
            return;
        }
        Intent intent = new Intent(this, UpdateService.class);
        // For example, a latestVersionCode of 12 gives the titleId "car12".
        intent.putExtra("titleId", "car" + DownloadConfig.latestVersionCode);
        intent.putExtra("downloadPath", downPath);
        // Each tap sends another start command to the service and resets the text to 0%.
        startService(intent);
        progressText.setText("0%");
    }

    @Override
    public void onBackPressed() {
        if (!forcedUpdate) {
            // For a forced update, back is ignored, so the only way past this screen is finishing
            // the download.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(progressReceiver);
        super.onDestroy();
    }
}
