/*
 * Startup screen that restores cached session data, checks permissions and waits for Firebase
 * Auth, then routes to MainActivity or PermissionsActivity. Saved address, country and user id are
 * read from default SharedPreferences into DataHolderCommon, and metadata loading starts only when
 * all four permissions are granted. The auth listener is attached in onStart and removed in
 * onStop. It sends signed-out users straight to loadMainPage. Signed-in users go through
 * onSignedIn, which fetches the driver and then its vehicle over Retrofit, re-entering itself
 * after each reply before calling loadMainPage. loadMainPage counts its calls in loadCount and
 * opens MainActivity only on the sixth.
 */
package com.zennenex.prodriver.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.callbacks.MetadataLoadCallback;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.retrofit.APIUtils;
import com.zennenex.prologixappcommon.common.utils.PermissionManager;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.driver.DriverInterface;
import com.zennenex.prologixappcommon.location.GeoAddress;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity implements MetadataLoadCallback {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private Context context;
    private SharedPreferences sharedPreferences;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private FirebaseUser user;

    /**
     * Set once the driver request has answered or failed, so onSignedIn moves past that step
     * instead of requesting again; databaseQueriedVehicle does the same for the vehicle step.
     */
    private Boolean databaseQueriedDriver = false;
    private Boolean databaseQueriedVehicle = false;
    /**
     * True when any of the four permissions is missing; it skips metadata loading and makes
     * loadMainPage open PermissionsActivity.
     */
    private Boolean permissionsRequired = false;

    /**
     * Counts loadMainPage calls from every path, metadata callback and auth flow together;
     * AtomicInteger makes the increment and read one step.
     */
    private AtomicInteger loadCount = new AtomicInteger(0);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        this.setContentView(R.layout.activity_splash);
        context = this;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // JSON values are restored only when the key holds a non-empty string and the in-memory
        // holder is still null, so data already in memory is never overwritten.
        if(!sharedPreferences.getString("currentAddress", "").isEmpty() && DataHolderCommon.currentAddress == null)
            DataHolderCommon.currentAddress = new Gson().fromJson(sharedPreferences.getString("currentAddress", ""), GeoAddress.class);

        if(!sharedPreferences.getString("currentCountry", "").isEmpty() && DataHolderCommon.currentCountry == null)
            DataHolderCommon.currentCountry = new Gson().fromJson(sharedPreferences.getString("currentCountry", ""), Country.class);

        if(!sharedPreferences.getString("currentUserId", "").isEmpty() && DataHolderCommon.currentUserId == null)
            DataHolderCommon.currentUserId = sharedPreferences.getString("currentUserId", "");

        PermissionManager permissionManager = new PermissionManager(this);
        if(!permissionManager.checkLocationPermission() || !permissionManager.checkReadStoragePermission() || !permissionManager.checkWriteStoragePermission() || !permissionManager.checkCameraPermission())
            permissionsRequired = true;

        DataHolderCommon.getInstance();
        // With a permission missing, no metadata is requested here and the first loadMainPage call
        // redirects instead.
        if(!permissionsRequired)
            APIUtils.loadMetadata(this, this);

        mAuth = FirebaseAuth.getInstance();
        // Firebase calls this listener right after it is registered in onStart with the current
        // user, and again when the sign-in state changes.
        mAuthListener = firebaseAuth -> {
            user = firebaseAuth.getCurrentUser();
            if (user == null) {
                //Signed Out
                loadMainPage();
            }
            else {
                onSignedIn();
            }
        };
    }

    /**
     * Each call performs the first unfinished step, driver then vehicle, and each callback calls
     * back in. With both found this runs three times, and the last call reaches loadMainPage.
     */
    protected void onSignedIn() {
        Log.d("AUTH", "OnAuthState: Signed in " + this.user.getUid());
        DataHolderCommon.currentUserId = this.user.getUid();
        sharedPreferences.edit().putString("currentUserId", this.user.getUid()).apply();
        if ((DataHolderCommon.currentDriver == null) && !databaseQueriedDriver) {
            DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverInterface.class).getDriverByFilter(this.user.getUid(), null, null, "en-US").enqueue(new Callback<Driver>() {
                @Override
                public void onResponse(final Call<Driver> call, final Response<Driver> response) {
                    // Marked before checking the result, so an unsuccessful or empty response
                    // still advances to the next step rather than repeating this request.
                    databaseQueriedDriver = true;
                    if (response.isSuccessful() && response.body() != null) {
                        Log.d(TAG, "success: Driver loaded!");
                        DataHolderCommon.currentDriver = response.body();
                        // Crash reports from here on are tagged with the driver's name.
                        Crashlytics.setUserIdentifier(DataHolderCommon.currentDriver.getName());
                    }
                    onSignedIn();
                }
                
                @Override
                public void onFailure(final Call<Driver> call, final Throwable throwable) {
                    Log.e(TAG, "failure: ", throwable);
                    Crashlytics.logException(throwable);
                    // After a failure currentDriver stays null, so the re-entry skips the vehicle
                    // step and falls through to loadMainPage.
                    databaseQueriedDriver = true;
                    onSignedIn();
                }
            });
        }
        else if ((DataHolderCommon.currentDriver != null) && (DataHolderCommon.defaultVehicle == null) && !databaseQueriedVehicle) {
            DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverInterface.class).getVehicleListByDriver(DataHolderCommon.currentDriver.getDriverId(), "en-US").enqueue(new Callback<List<Vehicle>>() {
                @Override
                public void onResponse(final Call<List<Vehicle>> call, final Response<List<Vehicle>> response) {
                    databaseQueriedVehicle = true;
                    if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                        Log.d(TAG, "success: Vehicle Loaded");
                        // The first vehicle in the list becomes the default, and driver and
                        // vehicle are linked to each other in both directions.
                        DataHolderCommon.defaultVehicle = response.body().get(0);
                        DataHolderCommon.defaultVehicle.setCurrentDriver(DataHolderCommon.currentDriver);
                        DataHolderCommon.currentDriver.setCurrentVehicle(DataHolderCommon.defaultVehicle);
                    }
                    onSignedIn();
                }
                
                @Override
                public void onFailure(final Call<List<Vehicle>> call, final Throwable throwable) {
                    Log.e(TAG, "failure: ", throwable);
                    Crashlytics.logException(throwable);
                    databaseQueriedVehicle = true;
                    onSignedIn();
                }
            });
        }
        else {
            loadMainPage();
        }
    }

    @Override // Only for Main Page
    public void loadMainPage() {
        Log.d(TAG, ": LoadCount: " + this.loadCount.get());
        // The permission redirect happens on the first call, whatever loadCount holds.
        if(this.permissionsRequired) {
            startActivity(new Intent(context, PermissionsActivity.class));
            finish();
        } else {
            // Only the exact sixth call launches MainActivity; later calls count past 6 and do
            // nothing, so it opens at most once.
            if (loadCount.incrementAndGet() == 6) {
                this.startActivity(new Intent(this, MainActivity.class));
                this.finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the listener stops auth callbacks, and with them further routing, while the
        // activity is not visible.
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides status and navigation bars with sticky immersive mode each time the window regains
        // focus, so a swipe reveals them only briefly.
        if (hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
