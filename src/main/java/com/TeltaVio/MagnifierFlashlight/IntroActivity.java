/*
 * Permission gate shown before MainActivity. It builds the camera and storage permissions for the
 * running API level and forwards to MainActivity at once when all are granted; otherwise it
 * requests them with code 100 and stays on screen with a button that opens the app's system
 * settings page. The result callback forwards when every permission is granted and asks again only
 * while every permission would still show a rationale. Back presses go through ExitConfirmer,
 * which finishes the activity only on a second press within two seconds.
 */
package com.TeltaVio.MagnifierFlashlight;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends Activity {
    /**
     * Camera always, plus READ_MEDIA_IMAGES on API 33 and above, or write and read external
     * storage below it.
     */
    public final String[] getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * Returns true for an empty array.
     */
    public final boolean hasAllPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public TextView introText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        String[] perms = getRequiredPermissions();
        if (!hasAllPermissions(perms)) {
            // Below API 23 no request is made, and the screen stays up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(perms, 100);
            }
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            // Finishing takes the intro out of the back stack; the rest of onCreate still runs.
            finish();
        }

        ImageButton btnSetting = findViewById(R.id.btn_Setting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's details page in system settings, where permissions can be
                // granted by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        introText = findViewById(R.id.txt_intro);

        exitHelper = new ExitConfirmer(IntroActivity.this);

    }

    /**
     * Returns true as soon as any permission has no rationale to show, which is the case both
     * before the first request and after a permanent denial; it returns false only when every
     * permission would show one.
     */
    public final Boolean needsPermissions() {
        for (String perm : getRequiredPermissions()) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(IntroActivity.this, perm)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        exitHelper.handleBackPress();
    }

    public ExitConfirmer exitHelper;

    /**
     * Double-press exit: e.g. a press at 0 ms shows the toast, and a second at 1500 ms finishes,
     * while a second at 2500 ms shows the toast again.
     */
    public class ExitConfirmer {
        public Activity activity;
        public long lastBackPressTime = 0;
        private static final int BACK_PRESS_INTERVAL = 2000;
        public Toast exitToast;

        public ExitConfirmer(Activity activity) {
            this.activity = activity;
        }

        public void handleBackPress() {
            long currentTime = System.currentTimeMillis();
            // lastBackPressTime starts at 0, so the first press always falls in the toast branch.
            long diff = currentTime - lastBackPressTime;

            if (diff > BACK_PRESS_INTERVAL) {
                lastBackPressTime = currentTime;
                showExitToast();
            } else if (System.currentTimeMillis() <= lastBackPressTime + BACK_PRESS_INTERVAL) {
                activity.finish();
                // exitToast was set by the earlier press that started this two-second window.
                exitToast.cancel();
            }
        }

        public final void showExitToast() {
            String text = getString(R.string.finish_text);
            exitToast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
            exitToast.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only the first result is checked here; all permissions are verified below
            boolean allGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (allGranted) {
                // Checks every permission again; if any other one was denied, the screen stays.
                if (hasAllPermissions(permissions)) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Asks again only when every permission would still show a rationale.
                boolean ask = needsPermissions();
                if (!ask) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // for permision on runtime
                        requestPermissions(permissions, 100);
                    }
                }
            }
        }
    }
}
