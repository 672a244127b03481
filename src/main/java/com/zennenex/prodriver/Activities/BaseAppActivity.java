/*
 * Base for the app's screens that keeps sign-in, location, address and country state in step
 * across them. onCreate restores the last address and country from default SharedPreferences into
 * DataHolderCommon's static fields and subscribes to the application's location LiveData. onStart
 * and onStop attach and detach the Firebase auth listener and start and stop location updates.
 * When the listener reports a user, the driver record and then its first vehicle are fetched over
 * Retrofit before the onSignedFirebaseIn and onCountryLoaded hooks run; with no user, onSignedOut
 * runs. The first location fix with no known address starts one reverse-geocoding lookup, whose
 * country code in turn loads the country.
 */
package com.zennenex.prodriver.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.LayoutDirection;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.TextUtilsCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.country.CountryInterface;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.driver.DriverInterface;
import com.zennenex.prologixappcommon.location.FetchGeoAddress;
import com.zennenex.prologixappcommon.location.GeoAddress;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses override the empty hooks they need and must implement both onLocationUpdate
 * overloads, since every location fix reaches both.
 */
public abstract class BaseAppActivity extends AppCompatActivity {
    private static final String TAG = BaseAppActivity.class.getSimpleName();

    protected FirebaseUser user;
    /**
     * Computed once in onCreate from the default locale's layout direction.
     */
    protected Boolean isRTL;
    protected BaseApplication baseInstance;
    protected BottomSheetDialogFragment loginPageSheet;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected SwitchNetworkDialog switchNetworkDialog;

    private FirebaseAuth.AuthStateListener authStateListener;
    private SharedPreferences sharedPreferences;
    /**
     * Set before the first reverse-geocoding request and never cleared, so each activity instance
     * asks for the address at most once, even when that lookup finds none.
     */
    private boolean addressRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInstance = BaseApplication.getInstance();
        isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.RTL;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // known at once, as Firebase keeps the signed-in user: the screens' first callbacks may come before the listener's
        user = baseInstance.getFirebaseAuth().getCurrentUser();
        switchNetworkDialog = new SwitchNetworkDialog();
        loginPageSheet = new BottomSheetDialogFragment();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The cache is read only when no screen has filled the static field yet in this process;
        // the JSON was written with Gson by loadAddress (address) and loadCountry (country), and
        // an empty string means nothing was saved.
        if (DataHolderCommon.currentAddress == null && !sharedPreferences.getString("currentAddress", "").isEmpty())
            DataHolderCommon.currentAddress = new Gson().fromJson(sharedPreferences.getString("currentAddress", ""), GeoAddress.class);
        if (DataHolderCommon.currentCountry == null && !sharedPreferences.getString("currentCountry", "").isEmpty())
            DataHolderCommon.currentCountry = new Gson().fromJson(sharedPreferences.getString("currentCountry", ""), Country.class);
        // Created here but registered only between onStart and onStop; Firebase calls it once on
        // registration with the current state and again on each sign-in or sign-out, so every
        // onStart leads to onSignedIn or onSignedOut.
        authStateListener = firebaseAuth -> {
            user = firebaseAuth.getCurrentUser();
            if (user == null)
                onSignedOut();
            else
                onSignedIn();
        };
        // The observer is bound to this activity's lifecycle, so fixes arrive only while it is
        // started; each fix is passed twice, as the raw Location and as the LatLng that
        // BackendTransform.transform returns for it.
        baseInstance.getFetchedLocation().observe(this, location -> {
            onLocationUpdate(true, location);
            onLocationUpdate(true, BackendTransform.transform(location));
            // Geocoding starts only when no address is known, neither from the cache nor from
            // another screen.
            if (DataHolderCommon.currentAddress == null && !addressRequested)
                loadAddress(location);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here re-runs the sign-in path on every return to the foreground; onSignedIn
        // skips the fetches whose results are already held.
        baseInstance.getFirebaseAuth().addAuthStateListener(authStateListener);
        baseInstance.startLocationUpdates();
    }

    @Override
    protected void onStop() {
        super.onStop();
        baseInstance.getFirebaseAuth().removeAuthStateListener(authStateListener);
        baseInstance.stopLocationUpdates();
    }

    // Loads the signed-in user's driver record and default vehicle, as SplashActivity does
    protected void onSignedIn() {
        // user is non-null here because the listener checks it before calling this method.
        DataHolderCommon.currentUserId = user.getUid();
        DriverInterface driverInterface = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverInterface.class);
        // The driver is fetched again when none is held or when the held one belongs to another
        // Firebase account; the default vehicle is cleared first because it belongs to the old
        // driver.
        if (DataHolderCommon.currentDriver == null || !user.getUid().equals(DataHolderCommon.currentDriver.getDriverId())) {
            DataHolderCommon.defaultVehicle = null;
            driverInterface.getDriverByFilter(user.getUid(), null, null, "en-US").enqueue(new Callback<Driver>() {
                @Override
                public void onResponse(Call<Driver> call, Response<Driver> response) {
                    // A failed HTTP status and an empty body both leave no driver, and the sign-in
                    // path then finishes without one (MainActivity then shows its register
                    // button).
                    DataHolderCommon.currentDriver = response.isSuccessful() ? response.body() : null;
                    if (DataHolderCommon.currentDriver != null)
                        loadDefaultVehicle(driverInterface);
                    else
                        signedFirebaseIn();
                }

                @Override
                public void onFailure(Call<Driver> call, Throwable throwable) {
                    Log.e(TAG, "failure: ", throwable);
                    // A network failure still completes the sign-in path, so the hooks run even
                    // offline.
                    signedFirebaseIn();
                }
            });
        } else if (DataHolderCommon.defaultVehicle == null) {
            loadDefaultVehicle(driverInterface);
        } else {
            // Driver and vehicle both held: no request, and the hooks run at once.
            signedFirebaseIn();
        }
    }

    /**
     * Requires DataHolderCommon.currentDriver to be non-null; both callers check that first.
     */
    private void loadDefaultVehicle(DriverInterface driverInterface) {
        driverInterface.getVehicleListByDriver(DataHolderCommon.currentDriver.getDriverId(), "en-US").enqueue(new Callback<List<Vehicle>>() {
            @Override
            public void onResponse(Call<List<Vehicle>> call, Response<List<Vehicle>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // The first vehicle in the list becomes the default: with three returned,
                    // index 0 is taken and the other two are ignored; driver and vehicle are then
                    // linked to each other.
                    DataHolderCommon.defaultVehicle = response.body().get(0);
                    DataHolderCommon.defaultVehicle.setCurrentDriver(DataHolderCommon.currentDriver);
                    DataHolderCommon.currentDriver.setCurrentVehicle(DataHolderCommon.defaultVehicle);
                }
                // Runs whether or not a vehicle was found, so an empty list leaves defaultVehicle
                // null.
                signedFirebaseIn();
            }

            @Override
            public void onFailure(Call<List<Vehicle>> call, Throwable throwable) {
                Log.e(TAG, "failure: ", throwable);
                signedFirebaseIn();
            }
        });
    }

    private void signedFirebaseIn() {
        // Responses can arrive after the screen has started closing, when the hooks would touch a
        // UI that is going away.
        if (isFinishing())
            return;
        onSignedFirebaseIn();
        // The country comes from the cache first, else from the known address's country code; with
        // neither, it is loaded later, when loadAddress finds an address.
        if (DataHolderCommon.currentCountry != null)
            onCountryLoaded();
        else if (DataHolderCommon.currentAddress != null)
            loadCountry(DataHolderCommon.currentAddress.getCountryCode());
    }

    private void loadAddress(Location location) {
        // Set before the asynchronous lookup so fixes arriving meanwhile do not start another one.
        addressRequested = true;
        FetchGeoAddress fetchGeoAddress = new FetchGeoAddress();
        // The Handler is built on the thread that delivers the LiveData fix, so this callback runs
        // there too; returning false lets the Handler's own handleMessage run afterwards, which
        // does nothing in a plain Handler.
        fetchGeoAddress.fetchLocationGeoData(location, new Handler(msg -> {
            GeoAddress geoAddress = fetchGeoAddress.getAddress();
            // A null address, as when geocoding finds nothing, leaves every cache untouched and
            // fires no hook.
            if (geoAddress != null && !isFinishing()) {
                DataHolderCommon.currentAddress = geoAddress;
                sharedPreferences.edit().putString("currentAddress", new Gson().toJson(geoAddress)).apply();
                onAddressLoaded(geoAddress);
                // Skipped when a country is already held, so a new address does not replace the
                // held country.
                if (DataHolderCommon.currentCountry == null)
                    loadCountry(geoAddress.getCountryCode());
            }
            return false;
        }), null);
    }

    private void loadCountry(String countryCode) {
        // A null code, such as from an address without one, loads nothing and fires no hook.
        if (countryCode == null)
            return;
        DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(CountryInterface.class).getCountryByCode(countryCode, "en-US").enqueue(new Callback<Country>() {
            @Override
            public void onResponse(Call<Country> call, Response<Country> response) {
                // Non-2xx responses and empty bodies are dropped without a log; only transport
                // failures reach onFailure and are logged.
                if (response.isSuccessful() && response.body() != null && !isFinishing()) {
                    DataHolderCommon.currentCountry = response.body();
                    // Cached for the next onCreate, which restores it into DataHolderCommon when
                    // the static field is empty.
                    sharedPreferences.edit().putString("currentCountry", new Gson().toJson(response.body())).apply();
                    onCountryLoaded();
                }
            }

            @Override
            public void onFailure(Call<Country> call, Throwable throwable) {
                Log.e(TAG, "failure: ", throwable);
            }
        });
    }

    // The driver's screens need an account: signed out, the driver signs up or in on the registration screen
    protected void onSignedOut() {
        // finish() takes this screen off the back stack, so Back cannot return to it while signed
        // out.
        startActivity(new Intent(this, RegisterDriverActivity.class));
        finish();
    }

    /**
     * Runs at the end of every sign-in path, with currentDriver and defaultVehicle set as far as
     * they could be loaded.
     */
    protected void onSignedFirebaseIn() {
    }

    /**
     * Runs once DataHolderCommon.currentCountry is set, either at sign-in from the cache or after
     * a fresh country load, so it may run more than once.
     */
    protected void onCountryLoaded() {
    }

    /**
     * Runs after a newly found address is cached and before its country is requested.
     */
    protected void onAddressLoaded(GeoAddress geoAddress) {
    }

    /**
     * Receives the raw fix; locationChanged is true on every call this class makes.
     */
    protected abstract void onLocationUpdate(Boolean locationChanged, Location location);

    /**
     * Receives the same fix as transformed by BackendTransform.transform, right after the Location
     * overload.
     */
    protected abstract void onLocationUpdate(Boolean locationChanged, LatLng latLng);

    /**
     * Shows nothing; its only member is the isOnline check.
     */
    protected static class SwitchNetworkDialog {
        boolean isOnline(Context context) {
            // With no active network getActiveNetworkInfo gives null, which reads as offline.
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }
}
