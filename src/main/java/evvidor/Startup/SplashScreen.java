/*
 * Runs at launch: on a first run or version change it starts a background pincode database check.
 * It then makes sure storage, phone and both location permissions are granted before the main
 * screen opens. When any is refused, it shows a dialog that either sends the user to the app's
 * system settings, checking again on return, or quits. Once all four are granted, it sets up app
 * storage and, after half a second, hands over to MainActivity and closes itself.
 */
package evvidor.Startup;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import evvidor.PincodeDictionary.POMaster;
import evvidor.PincodeDictionary.PincodeDao;

import info.evvidor.R;

public final class SplashScreen extends Activity {
    private static final String TAG = SplashScreen.class.getSimpleName();
    /**
     * Read once in onCreate and passed to AppStorage, so the insurance settings are rewritten only
     * on a first run or update.
     */
    private boolean firstRunOrUpdated;

    private void startPincodeExtraction() {
        // Runs off the main thread and is never joined, so the splash can move on while it works;
        // any exception is caught and only logged.
        Thread thread = new Thread(() -> {
            try {
                POMaster master = POMaster.getInstance(this);
                PincodeDao dao = master.getPincodeDao();
                // Only when the table already holds rows does it log one sample lookup and ask
                // SQLite for a full write-ahead-log checkpoint, which copies logged changes into
                // the main database file.
                if (dao.getCount() > 0) {
                    Log.e(TAG, "Pincode DB Created");
                    Log.e(TAG, new Gson().toJson(dao.findFacility("PO21308126000")));
                    SimpleSQLiteQuery query = new SimpleSQLiteQuery("pragma wal_checkpoint(full)");
                    Log.e(TAG, "Check Point Saved : " + dao.countQuery(query));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Pincode Extraction Error : " + e.toString());
            }
        });
        thread.start();
    }

    private void checkPermissions() {
        // The order of this array fixes the order of grantResults indexes checked in
        // onRequestPermissionsResult.
        final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int storage_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int phone_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // The request is skipped only when all four are granted, as the result handler requires.
        if (storage_permission == PackageManager.PERMISSION_GRANTED && phone_permission == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            openMainActivity();
        } else {
            // The answer arrives in onRequestPermissionsResult, which handles it whatever the
            // request code.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
        }
    }

    private void openMainActivity() {
        //Storage core initialize
        new AppStorage(this, firstRunOrUpdated);

        // AppStorage has already run on the main thread; after a 500 ms delay MainActivity starts,
        // and finish removes the splash from the back stack.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, 500);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 marks a return from the system settings screen; the check runs again and either
        // opens the main screen or asks again.
        if (requestCode == 2) {
            checkPermissions();
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash2);
        SharedPreferences prefs = getSharedPreferences("Red_App", Context.MODE_PRIVATE);
        // Read before MainActivity rewrites first_run and version_code, so this launch still sees
        // the old values; a missing version reads as 45 and so counts as current.
        int lastVersion = prefs.getInt("version_code", 45);
        firstRunOrUpdated = prefs.getBoolean("first_run", true) || 45 != lastVersion;

        if (firstRunOrUpdated) {
            //start pincode extraction
            startPincodeExtraction();
        }
        checkPermissions();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result, as when the request is interrupted, does nothing and leaves the splash
        // on screen.
        if (grantResults.length != 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED || grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.app_name)
                        .setMessage(R.string.permission_not_granted_quit_or_grant)
                        .setCancelable(false)
                        .setPositiveButton(R.string.grant_permission, (dialog, which) -> {
                            try {
                                Intent permissionIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                permissionIntent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(permissionIntent, 2);
                            } catch (ActivityNotFoundException e) {
                                // Falls back to the general app list when no activity handles the
                                // per-app details screen.
                                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 2);
                            }
                        }).setNegativeButton(R.string.quit, (dialog, which) -> {
                    //cancel
                    dialog.dismiss();
                    finish();
                });
                builder.show();
            } else {
                openMainActivity();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
