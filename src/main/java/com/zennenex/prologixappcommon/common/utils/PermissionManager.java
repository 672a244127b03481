/*
 * Wraps Android runtime permission checks and requests for location, storage and camera around one
 * Context. Each group can be checked or requested on its own. The add methods instead gather
 * groups into a list that getAllSelectedPermissions requests in a single call. Results arrive
 * through the activity's permission callback, not through this class, which only records that a
 * request was made.
 */
package com.zennenex.prologixappcommon.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Checks and requests the app's runtime permissions; every request uses request code 1
public class PermissionManager {
    /**
     * Shared by every request, so the activity's result callback cannot tell groups apart by code
     * and must look at the returned permission names.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Holds both fine and coarse location, so a location check passes only when both are granted.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] READ_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] WRITE_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * Must be an Activity for any request method, since request casts it; the check methods work
     * with any Context.
     */
    private final Context context;
    /**
     * Grows with each add call; nothing in this class removes entries from it.
     */
    private final List<String> selectedPermissions = new ArrayList<>();
    /**
     * Once set to true, nothing in this class sets it back.
     */
    private boolean dialogShown;

    public PermissionManager(Context context) {
        this.context = context;
    }

    public boolean checkLocationPermission() {
        return granted(LOCATION);
    }

    public boolean checkReadStoragePermission() {
        return granted(READ_STORAGE);
    }

    public boolean checkWriteStoragePermission() {
        return granted(WRITE_STORAGE);
    }

    public boolean checkCameraPermission() {
        return granted(CAMERA);
    }

    public void getLocationPermission() {
        request(LOCATION);
    }

    public void getReadStoragePermission() {
        request(READ_STORAGE);
    }

    public void getWriteStoragePermission() {
        request(WRITE_STORAGE);
    }

    public void getCameraPermission() {
        request(CAMERA);
    }

    public void addLocationPermission() {
        Collections.addAll(selectedPermissions, LOCATION);
    }

    public void addReadStoragePermission() {
        Collections.addAll(selectedPermissions, READ_STORAGE);
    }

    public void addWriteStoragePermission() {
        Collections.addAll(selectedPermissions, WRITE_STORAGE);
    }

    public void addCameraPermission() {
        Collections.addAll(selectedPermissions, CAMERA);
    }

    // Asks for all the permissions added so far in one dialog
    public void getAllSelectedPermissions() {
        // If nothing was added, an empty array is passed to the request.
        request(selectedPermissions.toArray(new String[0]));
    }

    // Whether this manager has already put up a permission dialog
    public boolean getDialogStatus() {
        return dialogShown;
    }

    /**
     * Every permission in the group must be granted; the first one that is not ends the loop with
     * false. An empty array gives true.
     */
    private boolean granted(String[] permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    private void request(String[] permissions) {
        // Set before the request is made, regardless of what the user later answers.
        dialogShown = true;
        ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
    }
}
