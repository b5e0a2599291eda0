/*
 * Shows a full-screen barcode scanner, asks for runtime permissions, and sends each scanned text
 * one of two ways depending on whether the launching intent carries a "statusFlag" extra. With the
 * extra, scans build up without duplicates in preActivationlist, and a dialog lets the user scan
 * the next code or open PreActivationBox with the whole list. Without it, the scan is saved under
 * the preference key "IMEI" and passed as "bbid" to UploadTabsActivity, and this screen closes.
 * onResume starts the camera with this activity as result handler only when CAMERA is granted;
 * onPause and onDestroy stop it.
 */
package net.briverix.blackboxservice;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.briverix.blackboxservice.deviceInstalltion.UploadTabsActivity;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

public class MainActivity extends AppCompatActivity implements MyZXingScannerView.ResultHandler {
    /**
     * Request code for the camera-only request; onRequestPermissionsResult acts on this code
     * alone.
     */
    private static final int REQUEST_CAMERA = 1;
    private MyZXingScannerView scannerView;
    /**
     * Holds scanned texts in pre-activation mode for the life of this activity instance; each scan
     * rebuilds it through a HashSet, so its order is not the scan order.
     */
    List<String> preActivationlist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // The view is created here as well as in onResume, so onPause always has a non-null view
        // to stop.
        scannerView = new MyZXingScannerView(this);
        setContentView(scannerView);

        // This batch request uses request code 2, so its results reach onRequestPermissionsResult
        // but match no case there.
        checkPermissions();

        // On API 23 and up the camera is checked again on its own; when it is missing, a second
        // request with REQUEST_CAMERA follows the batch request from checkPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {

                Toast.makeText(MainActivity.this, "Permission Granted!", Toast.LENGTH_SHORT).show();
            } else {

                requestPermission();

            }
        }


    }

    /**
     * Gathers every one of the six permissions not yet granted and asks for them in a single
     * dialog with code 2; when all are granted, or below API 23 where grants happen at install, it
     * asks for nothing.
     */
    private void checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int INTERNET = checkSelfPermission(Manifest.permission.INTERNET);
            int NETWORKSTATE = checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            int READSTORAGE = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int WRITESTORAGE = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int CAMERA = checkSelfPermission(Manifest.permission.CAMERA);
            int READPHONESTATE = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);

            List<String> permissions = new ArrayList<>();

            if (INTERNET != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.INTERNET);
            }
            if (READPHONESTATE != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (NETWORKSTATE != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (READSTORAGE != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (WRITESTORAGE != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (CAMERA != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 2);
            }
        }
    }

    /**
     * True only when CAMERA is granted; the ContextCompat call works below API 23 too, where it
     * reports the install-time grant.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    /**
     * Only the REQUEST_CAMERA case is handled, and only index 0 is read, because that request
     * always holds the single CAMERA permission. An empty grantResults array, as from an
     * interrupted request, does nothing. On denial, when the platform says a rationale should be
     * shown, a dialog offers to request again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted) {
                        Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                displayAlertMessage("You need to allow access for both permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);

                                            }
                                        });
                                // Returning here has the same effect as the break below; nothing
                                // follows the switch.
                                return;
                            }

                        }
                    }
                }


                break;

        }
    }

    /**
     * The camera starts only when CAMERA is granted (below API 23 it is granted at install);
     * otherwise permission is requested again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkPermission()) {
            // Guards against a missing view before the handler and camera are used.
            if (scannerView == null) {
                scannerView = new MyZXingScannerView(this);
                setContentView(scannerView);
            }
            // The handler is set before startCamera so that decoded results reach handleResult.
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        } else {
            requestPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the screen is in the background; onResume starts it again.
        scannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the camera a second time on teardown, after the stop already done in onPause.
        scannerView.stopCamera();
    }

    /**
     * Cancel has no listener and only dismisses; the given listener runs on OK alone.
     */
    public void displayAlertMessage(String message, DialogInterface.OnClickListener listener) {

        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void handleResult(Result result) {
        final String myResult = result.getText();
        // The mode depends only on whether the extra is present, not on its value.
        if (getIntent().hasExtra("statusFlag")) {
            preActivationlist.add(myResult);

            // drop duplicate scans
            Set<String> stringSet = new HashSet<>();
            // Round trip through a HashSet drops repeats, for example [A, B] plus a new scan of A
            // gives [A, B, A], and then the two distinct values in hash order.
            stringSet.addAll(preActivationlist);
            preActivationlist.clear();
            preActivationlist.addAll(stringSet);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Scan Result");
            builder.setPositiveButton("Scan Next", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Restarts the preview with this activity as handler, so the next scan comes
                    // back to handleResult.
                    scannerView.resumeCameraPreview(MainActivity.this);
                }
            });

            builder.setNeutralButton("View All", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MainActivity.this, PreActivationBox.class);
                    // The cast holds because the field is created as an ArrayList and is only ever
                    // cleared and refilled, never replaced.
                    intent.putStringArrayListExtra("list", (ArrayList<String>) preActivationlist);
                    Log.e("listData", preActivationlist.toString());
                    startActivity(intent);
                }
            });

            builder.setMessage(myResult);
            AlertDialog alert1 = builder.create();
            alert1.show();
        } else {
            Intent intent=new Intent(this,UploadTabsActivity.class);
            // The scanned text is stored under "IMEI" before the next screen starts, so that
            // screen can read it from preferences as well as from the "bbid" extra.
            PreferenceFile.getInstance().saveData(this,"IMEI",myResult);
            intent.putExtra("bbid",myResult);
            startActivity(intent);
            // Finishing removes the scanner from the back stack, so Back from the upload screen
            // does not return here.
            finish();

        }

    }


}
