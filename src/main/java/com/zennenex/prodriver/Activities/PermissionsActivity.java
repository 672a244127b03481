/*
 * Shows a permissions screen that collects any missing location, storage and camera permissions
 * and opens MainActivity once enough loads have completed. It asks APIUtils to load metadata with
 * this activity as the MetadataLoadCallback. The same callback method, loadMainPage, is also
 * called directly when request code 1 is granted. All such calls share one counter, and the
 * eleventh call switches to MainActivity.
 */
package com.zennenex.prodriver.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.callbacks.MetadataLoadCallback;
import com.zennenex.prologixappcommon.common.retrofit.APIUtils;
import com.zennenex.prologixappcommon.common.utils.PermissionManager;

import java.util.concurrent.atomic.AtomicInteger;

public class PermissionsActivity extends AppCompatActivity implements MetadataLoadCallback {
    private static final String TAG = PermissionsActivity.class.getSimpleName();

    /**
     * Shared count of loadMainPage calls; the atomic increment counts each call exactly once, even
     * if calls arrive on different threads.
     */
    private AtomicInteger loadCount = new AtomicInteger(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        APIUtils.loadMetadata(this, this);

        // Only permissions not yet held are added to the manager; the grant button later passes
        // them to getAllSelectedPermissions.
        PermissionManager permissionManager = new PermissionManager(this);
        if(!permissionManager.checkLocationPermission())
            permissionManager.addLocationPermission();
        if(!permissionManager.checkReadStoragePermission())
            permissionManager.addReadStoragePermission();
        if(!permissionManager.checkWriteStoragePermission())
            permissionManager.addWriteStoragePermission();
        if(!permissionManager.checkCameraPermission())
            permissionManager.addCameraPermission();

        findViewById(R.id.permission_grant_button).setOnClickListener(view -> permissionManager.getAllSelectedPermissions());
        findViewById(R.id.permission_deny_button).setOnClickListener(view -> this.finish());

        APIUtils.loadMetadata(this, this);
    }

    @Override // Only for Main Page
    public void loadMainPage() {
        Log.d(TAG, ": LoadCount: " + loadCount.get());
        // The log shows the count before this call. After ten earlier calls it prints 10, and this
        // call reaches 11 and opens MainActivity. Later calls reach 12 or more, so MainActivity is
        // never started twice.
        if(loadCount.incrementAndGet() == 11) {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is checked. An empty array, as when the request is
                // cancelled, takes the deny branch and closes the screen; other request codes are
                // ignored.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, getString(R.string.basic_access_granted), Toast.LENGTH_LONG).show();
                    loadMainPage();
                }
                else {
                    Toast.makeText(this, getString(R.string.basic_access_denied), Toast.LENGTH_LONG).show();
                    this.finish();
                }
        }
    }
}
