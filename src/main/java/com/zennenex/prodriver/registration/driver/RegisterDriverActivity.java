/*
 * Runs a two-phase driver registration and update screen in one ViewPager. The first phase shows
 * profile sections through DriverRegPagerAdapter, and the second shows vehicles through
 * DriverRegVehicleAdapter; isDriverSaved chooses between them. A new driver's draft is loaded from
 * and written back to the Firebase "driverRegTemp" node under the current user ID. An existing
 * driver is edited as a clone of DataHolderCommon.currentDriver, whose legal documents are first
 * fetched over Retrofit when missing. Saving sends the main profile and then the legal documents
 * in sequence through one shared callback, counting successes in uploadCount and spending a shared
 * retry budget on network failures.
 */
package com.zennenex.prodriver.registration.driver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.zennenex.prodriver.Activities.BaseAppActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.RegisterEmailHeaderFragment;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.PermissionManager;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.driver.DriverInterface;
import com.zennenex.prologixappcommon.location.PrologixPlace;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.text.ParseException;
import java.util.concurrent.atomic.AtomicInteger;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterDriverActivity extends BaseAppActivity {


    /**
     * Bundle keys for saved state. EDITING tells onCreate to restore editDriver from
     * DataHolderCommon.tempDriver, which onSaveInstanceState fills, and PAGE holds the pager index
     * to return to.
     */
    private final String EDITING = "editing";
    private final String PAGE = "page";
    public ViewPager mViewPager;
    private TextSwitcher sectionTitle;
    private ExpandableTextView sectionDescription;
    private DriverRegPagerAdapter regPagerAdapter;
    private DriverRegVehicleAdapter regVehicleAdapter;
    Driver editDriver; // the pages' shared driver, also read by the pages that the system recreates
    private PermissionManager storagePermission;
    private TextSwitcher imageUploadStatus;
    /**
     * Firebase node holding in-progress drafts keyed by user ID; page scrolls write to it and a
     * successful save removes the entry.
     */
    private DatabaseReference driverRegTemp;
    private RegisterEmailHeaderFragment registerEmailHeaderFragment;
    private MaterialIconView nextSectionButton, prevSectionButton;
    private Context context;
    /**
     * False while the profile pages are shown; set true by the VEHICLE_LIST intent, a completed
     * save or onNewIntent, after which the vehicle adapter and its titles are used.
     */
    private Boolean isDriverSaved = false;
    /**
     * Successful save responses so far: 0 before the main profile call succeeds, 1 after it, 2
     * after the legal documents. saveDriverAction and onSaveFailureHandler reset it to 0.
     */
    private AtomicInteger uploadCount = new AtomicInteger(0);
    /**
     * Limits the re-request of storage permission after a denial to a single time.
     */
    private Boolean isAccessRequested = false;
    /**
     * Network-failure retry budget shared by both save calls and only set here. It is
     * pre-decremented and compared with 0, so starting at 5 allows five retries and the sixth
     * failure goes to onSaveFailureHandler.
     */
    private Integer retry = 5;

    /**
     * Sets up the toolbar and navigation icons, then picks where editDriver comes from: a Firebase
     * draft for a new driver, or a clone of the current driver for an update. It then requests
     * storage permissions and builds both text switchers and the page listener; the profile
     * adapter itself is also created in onSignedIn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_driver);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DisplayPack.darkenStatusBar(this, R.color.colorPrimaryDark);
        context = this;
        mViewPager = findViewById(R.id.driver_view_pager);
        nextSectionButton = findViewById(R.id.next_section_button);
        prevSectionButton = findViewById(R.id.previous_section_button);
        // isRTL comes from BaseAppActivity; in right-to-left layouts the chevrons are swapped so
        // "next" points left.
        if (isRTL) {
            nextSectionButton.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_LEFT);
            prevSectionButton.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_RIGHT);
        }
        // finish() only marks the activity to close, so the rest of onCreate still runs.
        if (getIntent().hasExtra("VEHICLE_REG")) {
            finish();
        }
        driverRegTemp = FirebaseDatabase.getInstance().getReference("driverRegTemp");
        // Gives editDriver a non-null value before any asynchronous load replaces it.
        editDriver = new Driver();
        PrologixPlace prologixPlace = new PrologixPlace();
        //check to see if user is driver or customer
        if (DataHolderCommon.currentDriver == null) {
            //User is not a driver, it is a new driver registration
            getSupportActionBar().setTitle(getString(R.string.title_activity_register_driver));
            // After recreation, the driver stored by onSaveInstanceState is restored, falling back
            // to an empty Driver when the static holder was cleared.
            if (savedInstanceState != null && savedInstanceState.getBoolean(EDITING)) {
                editDriver = DataHolderCommon.tempDriver != null ? DataHolderCommon.tempDriver : new Driver();
            }
            // Without a user ID no draft is looked up and editDriver stays as set above.
            if (DataHolderCommon.currentUserId != null)
                driverRegTemp.child(DataHolderCommon.currentUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A stored draft replaces editDriver, and a new adapter is built over it
                        // so the pages bind to the loaded data, replacing any adapter set earlier.
                        if (dataSnapshot.getValue() != null) {
                            editDriver = dataSnapshot.getValue(Driver.class);
                            if(!isDriverSaved){
                                regPagerAdapter = new DriverRegPagerAdapter(
                                        getSupportFragmentManager(),
                                        context,
                                        editDriver,
                                        user, nextSectionButton, false);
                                mViewPager.setAdapter(regPagerAdapter);
                            }else{
                                regVehicleAdapter = new DriverRegVehicleAdapter(getSupportFragmentManager(),context, editDriver);
                                mViewPager.setAdapter(regVehicleAdapter);
                            }
                            // Keeps one page on each side of the current one alive.
                            mViewPager.setOffscreenPageLimit(1);
                            // The saved page index is applied here because the adapter exists only
                            // at this point.
                            if (savedInstanceState != null) {
                                mViewPager.setCurrentItem(savedInstanceState.getInt(PAGE));
                            }
                        } else {
                            // No stored draft, so the registration starts from an empty driver.
                            editDriver = new Driver();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        } else {
            // An existing driver reaches this branch, so the screen is titled as an update.
            getSupportActionBar().setTitle(getString(R.string.title_activity_update_driver));
            try {
                // VEHICLE_LIST goes straight to the vehicle phase with a clone, so edits do not
                // touch currentDriver directly. regPagerAdapter is still built because the page
                // listener reads its count.
                if (getIntent().hasExtra("VEHICLE_LIST")) {
                    editDriver = DataHolderCommon.currentDriver.clone();
                    isDriverSaved = true;
                    regPagerAdapter = new DriverRegPagerAdapter(
                            getSupportFragmentManager(),
                            context,
                            editDriver,
                            user, nextSectionButton, true);
                    regVehicleAdapter = new DriverRegVehicleAdapter(getSupportFragmentManager(),context, editDriver);
                    mViewPager.setAdapter(regVehicleAdapter);
                } else {
                    //Legal documents not loaded yet: fetch them from the backend
                    if (DataHolderCommon.currentDriver.getResidenceNumber() == null) {

                        // Fetches the legal documents by user ID; on success they are merged into
                        // currentDriver before it is cloned, so editDriver carries them.
                        DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1)
                                .create(DriverInterface.class)
                                .getLegalDocumentsById(DataHolderCommon.currentUserId).enqueue(new Callback<Driver>() {
                            @Override
                            public void onResponse(Call<Driver> call, Response<Driver> response) {
                                try {
                                    if (response.isSuccessful() && response.body() != null) {
                                        DataHolderCommon.currentDriver.mergeLegalDocuments(
                                                response.body());
                                        editDriver = DataHolderCommon.currentDriver.clone();
                                        // isDriverSaved may have changed before this response
                                        // arrives, for example through onNewIntent, so the adapter
                                        // is chosen at response time.
                                        if(!isDriverSaved){
                                            //User is not finished registering the driver profile
                                            regPagerAdapter = new DriverRegPagerAdapter(
                                                    getSupportFragmentManager(),
                                                    context,
                                                    editDriver,
                                                    user, nextSectionButton, true);
                                            mViewPager.setAdapter(regPagerAdapter);
                                        }else{
                                            //User has completed phase 1 of registration, but not phase 2
                                            regVehicleAdapter = new DriverRegVehicleAdapter(getSupportFragmentManager(),context, editDriver);
                                            mViewPager.setAdapter(regVehicleAdapter);
                                        }
                                        mViewPager.setOffscreenPageLimit(1);
                                        if (savedInstanceState != null) {
                                            mViewPager.setCurrentItem(savedInstanceState.getInt(PAGE));
                                        }
                                    } else {
                                        // A failed or empty response still leaves editDriver as a
                                        // clone of currentDriver, just without the documents; no
                                        // adapter is set here.
                                        editDriver = DataHolderCommon.currentDriver.clone();
                                    }

                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(Call<Driver> call, Throwable t) {
                                try {
                                    // Network failure takes the same fallback: a plain clone
                                    // without fetched documents.
                                    editDriver = DataHolderCommon.currentDriver.clone();
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } else {
                        // Documents are already present, so the clone is taken immediately.
                        editDriver = DataHolderCommon.currentDriver.clone();
                    }
                }

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // Runs right after the branches above. In the fetch branch the request is only
            // enqueued, so editDriver still holds the Driver created at the top of onCreate.
            if (editDriver.getPreferredAddress() != null) {
                prologixPlace.setAddress(BackendTransform.transformToGeoAddress(editDriver.getPreferredAddress()));
                prologixPlace.setLocation(BackendTransform.transform(editDriver.getPreferredLocation()));
            }
        }


        // Storage permissions are requested up front; the outcome arrives in
        // onRequestPermissionsResult.
        storagePermission = new PermissionManager(this);
        if (!storagePermission.checkReadStoragePermission()) {
            storagePermission.getReadStoragePermission();
        }
        if (!storagePermission.checkWriteStoragePermission()) {
            storagePermission.getWriteStoragePermission();
        }

        // Built from editDriver as it is now, and shown by onSignedOut.
        registerEmailHeaderFragment = RegisterEmailHeaderFragment.newInstance(editDriver);

        //Animation
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        // These two animations are shared by both text switchers below.
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);

        //Initialise section title
        sectionTitle = findViewById(R.id.current_section_header);
        // The TextSwitcher calls this factory for each of its two child views. Each view starts a
        // font download and gets the typeface later through the handler.
        sectionTitle.setFactory(() -> {
            TextView textView = new TextView(getApplicationContext());
            textView.setTextSize(24);
            // The Handler is created on the main thread here, so the typeface is set on that
            // thread. Returning false lets the Handler's own handleMessage run as well.
            Handler fontHandler = new Handler(message -> {
                textView.setTypeface((Typeface) message.obj, Typeface.BOLD);
                return false;
            });
            StaticUtils.downloadFont(context, "El Messiri", fontHandler);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            textView.setTextColor(getResources().getColor(R.color.colorAccent));
            return textView;
        });
        sectionTitle.setOutAnimation(out);
        sectionTitle.setInAnimation(in);

        sectionDescription = findViewById(R.id.section_header_description);
        mViewPager.setOffscreenPageLimit(1);
        if (savedInstanceState != null) {
            mViewPager.setCurrentItem(savedInstanceState.getInt(PAGE));
        }
        // onPageScrolled fires repeatedly while a page moves, so the title, description, button
        // visibility and draft write below run many times per swipe.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Titles come from whichever adapter matches the current phase.
                sectionTitle.setText((!isDriverSaved) ? regPagerAdapter.getPageTitle(position) : regVehicleAdapter.getPageTitle(position));
                sectionDescription.setText((!isDriverSaved) ? regPagerAdapter.getPageDescription(position) : regVehicleAdapter.getPageDescription(position));
                // The last-page check uses the profile adapter's count in both phases; for
                // example, with five pages, position 4 hides the next button.
                if (position == regPagerAdapter.getCount() - 1) {
                    nextSectionButton.setVisibility(View.INVISIBLE);
                } else {
                    nextSectionButton.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    prevSectionButton.setVisibility(View.INVISIBLE);
                } else {
                    prevSectionButton.setVisibility(View.VISIBLE);
                }
                // In the vehicle phase both navigation buttons stay hidden, overriding the checks
                // above.
                if (isDriverSaved) {
                    nextSectionButton.setVisibility(View.INVISIBLE);
                    prevSectionButton.setVisibility(View.INVISIBLE);
                }
                try {
                    // Works on a clone with the current vehicle and vehicle list removed, so the
                    // Firebase draft holds only profile fields and editDriver keeps its vehicles.
                    Driver temp = editDriver.clone();
                    temp.setCurrentVehicle(null);
                    temp.getVehicles().clear();
                    // Drafts are written only during the profile phase, keyed by the current user
                    // ID.
                    if (!isDriverSaved) driverRegTemp.child(DataHolderCommon.currentUserId).setValue(temp);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A caller can open a given section through "tabSelect"; a missing value means page 0.
        if (getIntent().hasExtra("tabSelect")) {
            mViewPager.setCurrentItem(getIntent().getIntExtra("tabSelect", 0));
        }


        imageUploadStatus = findViewById(R.id.image_upload_status);
        // Upload status line that starts with the uploading text; onSaveFailureHandler makes it
        // visible after a failed save.
        imageUploadStatus.setFactory(() -> {
            TextView textView = new TextView(getApplicationContext());
            textView.setTextSize(16);
            Handler fontHandler = new Handler(message -> {
                textView.setTypeface((Typeface) message.obj, Typeface.BOLD);
                return false;
            });
            StaticUtils.downloadFont(context, "El Messiri", fontHandler);
            textView.setText(getString(R.string.uploading_images));
            textView.setTextColor(getResources().getColor(R.color.colorAccent));
            return textView;
        });
        imageUploadStatus.setOutAnimation(out);
        imageUploadStatus.setInAnimation(in);


    }

    /**
     * Runs after the base class reports a signed-in user. It builds the adapter for the current
     * phase over the current editDriver, flagging an update when a current driver exists, and
     * wires the navigation buttons to the adapter set at click time.
     */
    @Override
    public void onSignedIn() {
        super.onSignedIn();
        if (!isFinishing()) {
            if (!isDriverSaved) {
                regPagerAdapter = new DriverRegPagerAdapter(
                        getSupportFragmentManager(),
                        context,
                        editDriver,
                        user, nextSectionButton, (DataHolderCommon.currentDriver != null)? true : false);
                mViewPager.setAdapter(regPagerAdapter);
            } else {
                regVehicleAdapter = new DriverRegVehicleAdapter(getSupportFragmentManager(), context, editDriver);
                mViewPager.setAdapter(regVehicleAdapter);
            }
            nextSectionButton.setOnClickListener(view -> {
                // Modulo wraps forward: with five pages, "next" from page 4 goes to page 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
            });
            prevSectionButton.setOnClickListener(view -> {
                // Java's % keeps the sign, so from page 0 this yields -1, which ViewPager clamps
                // to 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() - 1) % mViewPager.getAdapter().getCount());
            });

        }
    }


    @Override
    public void onBackPressed() {
        // Back steps to the previous section until the first page; there it asks before leaving
        // the registration.
        if (mViewPager.getCurrentItem() > 0) {
            prevSectionButton.performClick();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.text_cancel_registration));
            builder.setMessage(R.string.text_cancel_driver_registration);

            builder.setPositiveButton(R.string.text_okay,
                    (dialog, which) -> {
                        // Calls the activity's own default back handling, which closes the screen.
                        super.onBackPressed();
                    });
            // A null listener just dismisses the dialog and keeps the user on the screen.
            builder.setNegativeButton(R.string.text_cancel, null);
            builder.show();
        }
    }


    @Override
    protected void onSignedOut() {
        // When signed out, the form is hidden and the email/social sign-in header fragment is
        // shown in its container.
        findViewById(R.id.content_register_driver).setVisibility(View.GONE);
        findViewById(R.id.register_email_social_container).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.register_email_social_container, registerEmailHeaderFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Any new intent marks the driver as saved. When "VEHICLE_REG" carries the ID of
        // DataHolderCommon.currentVehicle, that vehicle is added to the page-0 fragment of the
        // vehicle adapter, cast to DriverRegVehicleFragment.
        super.onNewIntent(intent);
        isDriverSaved = true;
        if (intent != null && intent.hasExtra("VEHICLE_REG")) {
            if (Long.valueOf(intent.getLongExtra("VEHICLE_REG", 0)).equals(DataHolderCommon.currentVehicle.getId())) {
                ((DriverRegVehicleFragment) regVehicleAdapter.instantiateItem(mViewPager, 0)).addVehicle(DataHolderCommon.currentVehicle);
            }
        }
    }

    /**
     * Location updates from the base class are ignored on this screen.
     */
    @Override
    protected void onLocationUpdate(Boolean locationEnabled, Location location) {

    }

    /**
     * Same for coordinate updates.
     */
    @Override
    protected void onLocationUpdate(Boolean locationEnabled, LatLng coordinates) {

    }


    /**
     * loginPageSheet comes from BaseAppActivity; it is dismissed only while attached.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (loginPageSheet.isAdded()) {
            loginPageSheet.dismiss();
        }
    }

    /**
     * The Driver is not put into the bundle; it is parked in the static
     * DataHolderCommon.tempDriver, and the EDITING flag tells onCreate to read it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EDITING, true);
        outState.putInt(PAGE, mViewPager.getCurrentItem());
        DataHolderCommon.tempDriver = editDriver;

    }

    /**
     * Logs a Firebase SIGN_UP event with the given method and a "profile" value of "driver";
     * mFirebaseAnalytics comes from the base class.
     */
    public void signUpAnalytics(String method) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method);
        params.putString("profile", "driver");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
    }

    /**
     * Only request code 1 is handled, and only the first result is checked. A denial shows a toast
     * and asks for read access once more, guarded by isAccessRequested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, getString(R.string.storage_access_granted), Toast.LENGTH_LONG).show();

                } else {
                    if (!isAccessRequested) {
                        Toast.makeText(this, getString(R.string.storage_access_denied), Toast.LENGTH_SHORT).show();
                        storagePermission = new PermissionManager(this);
                        storagePermission.getReadStoragePermission();
                        isAccessRequested = true;
                    }

                }
                return;
            }
        }
    }

    /**
     * Entry point for saving. It resets the success counter, hides the keyboard and checks both
     * document images; both checks run, so both toasts can appear. It then validates the remaining
     * fields and, if all pass, switches to the progress layout and starts the upload.
     * ParseException comes from building the POST bodies.
     */
    public void saveDriverAction() throws ParseException {
        uploadCount = new AtomicInteger(0);
        Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
        boolean uploadStatus = false;
        if(editDriver.getLicenseImage() == null){
            Toast.makeText(context, "No License Photo added!", Toast.LENGTH_SHORT).show();
            uploadStatus = true;
        }
        if(editDriver.getResidenceImage() == null){
            Toast.makeText(context, "No Residence Photo added!", Toast.LENGTH_SHORT).show();
            uploadStatus = true;
        }
        // && short-circuits, so validateData and its toast run only when both images are present.
        if(!uploadStatus && validateData()){
            // Switches to the progress layout; the same call with the two layouts reversed
            // switches back later.
            AnimationPack.crossFade(context, findViewById(R.id.driver_progress_layout), findViewById(R.id.driver_main_layout), null);
            this.saveDriverDB();
        }


    }

    /**
     * Fills the driver ID and email from the signed-in user and builds two request bodies from
     * editDriver. The main profile call is sent first; the documents call is sent only after it
     * succeeds, through the same callback object.
     */
    private void saveDriverDB() throws ParseException {
        Log.d("insertDriver", "onSave: ");
        editDriver.setDriverId(user.getUid());
        editDriver.setEmail(user.getEmail());
        DriverPOST dpPost = new DriverPOST().toPOSTMain(editDriver,isRTL);
        DriverPOST dpPostImages = new DriverPOST().toPOSTScan(editDriver,isRTL);
        DriverPostInterface driverPostInterface = DataHolderCommon
                .getRetrofitInstance(Constants.API_VERSION_1)
                .create(DriverPostInterface.class);
        // Both calls send the fixed "en-US" language value.
        Call<Driver> insertDriver = driverPostInterface.addDriver(dpPost, "en-US");
        Call<Driver> insertDriverImages = driverPostInterface.addDriverLegalDocuments(dpPostImages, "en-US");
        Callback<Driver> callback = new Callback<Driver>() {
            @Override
            public void onResponse(Call<Driver> call, Response<Driver> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("insertDriver", "onSuccess: completionHandler:" + new Gson().toJson(response.body()));
                    // The counter tells which call just succeeded. Going from 0 to 1 means the
                    // main profile was saved: its response becomes currentDriver and the documents
                    // call is enqueued with this callback. Going from 1 to 2 completes the save.
                    if (uploadCount.incrementAndGet() == 1) {
                        DataHolderCommon.currentDriver = response.body();
                        insertDriverImages.enqueue(this);
                    }else{
                        // Completion clears the parked driver and the Firebase draft, merges the
                        // returned documents and switches the pager to the vehicle phase.
                        DataHolderCommon.tempDriver = null;
                        DataHolderCommon.currentDriver.mergeLegalDocuments(response.body());
                        driverRegTemp.child(DataHolderCommon.currentUserId).removeValue();
                        isDriverSaved = true;
                        // The vehicle adapter is built over editDriver, not over the response
                        // body.
                        regVehicleAdapter = new DriverRegVehicleAdapter(getSupportFragmentManager(),context, editDriver);
                        mViewPager.setAdapter(regVehicleAdapter);
                        mViewPager.setOffscreenPageLimit(1);
                        AnimationPack.crossFade(context, findViewById(R.id.driver_main_layout), findViewById(R.id.driver_progress_layout), null);
                    }
                } else {
                    // A non-success HTTP response is not retried; it goes straight to the failure
                    // handler.
                    onSaveFailureHandler();
                }
            }

            @Override
            public void onFailure(Call<Driver> call, Throwable t) {
                Log.e("insertDriver", "failure: " + t.getCause());
                Crashlytics.logException(t);
                // The counter shows which call failed: 0 means the main profile, 1 means the
                // documents. Retrofit calls cannot be enqueued twice, so a clone is sent. Example:
                // with retry at 5, failures take it to 4, 3, 2, 1, 0 with a retry each time, and
                // the next failure reaches the handler.
                if(uploadCount.get() == 0 && (--retry >= 0)){
                    insertDriver.clone().enqueue(this);

                }else if(uploadCount.get() == 1 && (--retry >= 0)){
                    insertDriverImages.clone().enqueue(this);
                }else {
                    onSaveFailureHandler();
                }
            }
        };
        insertDriver.enqueue(callback);
    }

    /**
     * Checks the required fields in a fixed order and stops at the first null one, showing a
     * single toast with the same message for every field. Returns true only when none is null.
     */
    private boolean validateData() {
        boolean errorState = false;
        if (editDriver.getName() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        } else if (editDriver.getPhoneNumber() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        } else if (editDriver.getNationality() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        } else if (editDriver.getDob() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        } else if (editDriver.getGender() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        } else if (editDriver.getFixedRate() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        } else if (editDriver.getPreferredAddress() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        } else if (editDriver.getLicenseImage() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        } else if (editDriver.getLicenseExpiry() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        } else if (editDriver.getResidenceImage() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        } else if (editDriver.getResidenceExpiry() == null) {
            errorState = true;
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
        }

        return !errorState;
    }

    /**
     * Returns from the progress layout to the form and resets the counter, so the next save
     * attempt starts again with the main profile call, then shows the upload status line.
     */
    private void onSaveFailureHandler(){
        AnimationPack.crossFade(context, findViewById(R.id.driver_main_layout), findViewById(R.id.driver_progress_layout), null);
        uploadCount.set(0);
        imageUploadStatus.setVisibility(View.VISIBLE);
    }


}
