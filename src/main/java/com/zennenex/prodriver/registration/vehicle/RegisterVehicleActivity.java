/*
 * Lets a user register a new vehicle or update the current one across the sections of a ViewPager,
 * then sends it to the backend. One Vehicle object, editVehicle, is handed to the pager adapter
 * and filled in by the pages. Each page scroll writes a trimmed copy of it as a draft to the
 * Firebase "vehicleRegTemp" node under the user id, and a later registration reads that draft
 * back. saveVehicleAction validates the vehicle and posts the main record first. Only after that
 * succeeds does it post three follow-up records (insurance, scan and images) in parallel. When all
 * three succeed, a shared counter reaches zero, and the activity publishes the vehicle, opens
 * RegisterDriverActivity and deletes the draft.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.LayoutDirection;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.TextUtilsCompat;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.zennenex.prodriver.Activities.BaseAppActivity;
import com.zennenex.prodriver.Models.VehicleFragmentCommunicator;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.location.PersistLocationService;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.location.PrologixPlace;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleKeyPack;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.text.ParseException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself a dialog dismiss listener, but onDismiss does nothing here.
 */
public class RegisterVehicleActivity extends BaseAppActivity implements DialogInterface.OnDismissListener {

    /**
     * Retrofit service, created in saveVehicleAction on each save, so it is null until the first
     * save.
     */
    private VehiclePostInterface vehicleInterface;
    private Context context;
    /**
     * Root of the draft store. The child keyed by DataHolderCommon.currentUserId holds one draft
     * vehicle per user, is read in onCreate, is overwritten on every page scroll and is removed
     * after a full save.
     */
    private DatabaseReference vehicleRegTemp;
    /**
     * Bundle keys. EDITING marks a recreated instance so onCreate takes
     * DataHolderCommon.tempVehicle; PAGE keeps the pager position.
     */
    private final String EDITING = "editing", PAGE = "page";
    Vehicle editVehicle; // the pages' shared vehicle, also read by the pages that the system recreates
    /**
     * Snapshot taken before editing, restored into DataHolderCommon.currentVehicle when the user
     * cancels from the first page. With ADD_VEHICLE set, or when no user id is known, it stays
     * null.
     */
    private Vehicle originalVehicle;
    public VehicleFragmentCommunicator communicator;
    public ViewPager mViewPager;
    private VehicleRegPagerAdapter regPagerAdapter;
    private MaterialIconView nextSectionButton, prevSectionButton;
    private TextSwitcher sectionTitle, imageUploadStatus;
    private Boolean isRTL;
    /**
     * One retry budget shared by every call of a save. Starting at 5, failures bring it to 4, 3,
     * 2, 1 and 0, each followed by a retry, and the sixth failure (−1) gives up, so a call is
     * tried at most six times. It is reset to 5 once the main insert succeeds.
     */
    private Integer retry = 5;
    /**
     * Number of follow-up uploads still pending. It is set to 0 at the start of a save and to 3
     * after the main insert, and each success decrements it.
     */
    private AtomicInteger uploadCount;
    private ExpandableTextView sectionDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_vehicle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DisplayPack.darkenStatusBar(this, R.color.colorPrimaryDark);

        context = RegisterVehicleActivity.this;
        vehicleRegTemp = FirebaseDatabase.getInstance().getReference("vehicleRegTemp");
        editVehicle = new Vehicle();
        final PrologixPlace place = new PrologixPlace();
        // With the ADD_VEHICLE extra, both branches are skipped: editVehicle stays blank, no draft
        // is read and originalVehicle stays null.
        if(!getIntent().getBooleanExtra("ADD_VEHICLE", false)) {
            // No current vehicle means a new registration. Otherwise the current vehicle is edited
            // as an update.
            if (DataHolderCommon.currentVehicle == null) {
                getSupportActionBar().setTitle(getString(R.string.title_activity_register_vehicle));
                // After recreation, the vehicle parked in tempVehicle by onSaveInstanceState is
                // used instead of a blank one.
                if (savedInstanceState != null && savedInstanceState.getBoolean(EDITING))
                    editVehicle = (DataHolderCommon.tempVehicle != null)? DataHolderCommon.tempVehicle: new Vehicle();
                if (DataHolderCommon.currentUserId != null) {
                    // The read is asynchronous, so it completes after onCreate has already built
                    // the first adapter further down, and the adapter is then replaced.
                    vehicleRegTemp.child(DataHolderCommon.currentUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                // A stored draft replaces editVehicle. A new adapter is needed
                                // because the pages built earlier hold the previous object.
                                editVehicle = dataSnapshot.getValue(Vehicle.class);
                                regPagerAdapter = new VehicleRegPagerAdapter(getSupportFragmentManager(),
                                        context, editVehicle, nextSectionButton, false);
                                mViewPager.setAdapter(regPagerAdapter);
                                mViewPager.setOffscreenPageLimit(1);
                                // Setting a new adapter resets the pager to page 0, so the saved
                                // page is applied again here.
                                if (savedInstanceState != null)
                                    mViewPager.setCurrentItem(savedInstanceState.getInt(PAGE));
                            } // no draft: the pages go on filling the editVehicle they were given
                            try {
                                // Cloned after any draft is loaded, so cancelling restores the
                                // state the screen opened with.
                                originalVehicle = editVehicle.clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            } else {
                getSupportActionBar().setTitle(getString(R.string.title_activity_update_vehicle));
                try {
                    // A clone, so edits stay off DataHolderCommon.currentVehicle until
                    // saveSuccessCallBack replaces it.
                    editVehicle = DataHolderCommon.currentVehicle.clone();
                    if (editVehicle.getCurrentAddress() != null) {
                        place.setAddress(BackendTransform.transformToGeoAddress(editVehicle.getCurrentAddress()));
                        place.setLocation(BackendTransform.transform(editVehicle.getCurrentLocation()));
                    }
                    originalVehicle = editVehicle.clone();

                    /*Begin:
                     * Handle intricacies relevant to stop service and remove vehicle instance from queue*/
                    this.stopService(new Intent(RegisterVehicleActivity.this, PersistLocationService.class));
                    // The key is built from the snapshot and names the vehicle's entry under each
                    // path's "all" list. The "lastUpdated" entry is keyed by the numeric id
                    // instead.
                    final String vehicleKey = new VehicleKeyPack().fromData(originalVehicle).toString();
                    // Two removals per booking path: for example, 3 paths give 6 removeValue
                    // calls.
                    for (String bookingPath: Constants.bookingPaths) {
                        FirebaseDatabase.getInstance().getReference("vehicle").child(bookingPath + "/all").child(vehicleKey).removeValue();
                        FirebaseDatabase.getInstance().getReference("vehicle").child(bookingPath + "/lastUpdated").child(String.valueOf(DataHolderCommon.currentVehicle.getId())).removeValue();
                    }
                    /*End*/

                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both TextSwitchers below share these two Animation objects.
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        sectionTitle = findViewById(R.id.current_section_header);
        // TextSwitcher calls this factory for each of its two child views, so each gets its own
        // font request.
        sectionTitle.setFactory(() -> {
            // create new TextView to place inside of the TextSwitcher
            TextView myText = new TextView(getApplicationContext());
            myText.setTextSize(24);
            // The Handler is created on the main thread here, so the downloaded Typeface arrives
            // on it as msg.obj. Until then, the default bold face set below is shown.
            Handler fontHandler = new Handler(msg -> {
                myText.setTypeface((Typeface) msg.obj, Typeface.BOLD);
                return false;
            });
            StaticUtils.downloadFont(context, "El Messiri", fontHandler);
            myText.setTypeface(null, Typeface.BOLD);
            myText.setGravity(Gravity.CENTER);
            myText.setTextColor(getResources().getColor(R.color.colorAccent));
            return myText;
        });
        sectionTitle.setOutAnimation(out);
        sectionTitle.setInAnimation(in);
        sectionDescription = findViewById(R.id.section_header_description);
        mViewPager = findViewById(R.id.vehicle_view_pager);
        nextSectionButton = findViewById(R.id.next_section_button);
        prevSectionButton = findViewById(R.id.previous_section_button);

        // Based on the default locale, not on the layout. The flag swaps the chevrons and is also
        // passed to each VehiclePOST conversion.
        isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.RTL;
        if(isRTL) {
            nextSectionButton.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_LEFT);
            prevSectionButton.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_RIGHT);
        }

        // The last argument is true only when updating an existing vehicle. The draft-loaded
        // adapter passes false.
        regPagerAdapter = new VehicleRegPagerAdapter(getSupportFragmentManager(), context,
                editVehicle, nextSectionButton, DataHolderCommon.currentVehicle != null);
        mViewPager.setAdapter(regPagerAdapter);

        // Moves forward with wraparound: on 5 pages, page 2 goes to 3 and page 4 would go to 0.
        // The listener below hides this button on the last page.
        nextSectionButton.setOnClickListener(v -> mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount()));
        // The listener below hides this button on page 0, so it is clicked only from page 1 or
        // later.
        prevSectionButton.setOnClickListener(v -> mViewPager.setCurrentItem((mViewPager.getCurrentItem() - 1) % mViewPager.getAdapter().getCount()));
        if (savedInstanceState != null)
            mViewPager.setCurrentItem(savedInstanceState.getInt(PAGE));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires on every frame of a swipe and also when a page is set.
                // Everything in this method, including the Firebase draft write, repeats for each
                // of those calls.
                sectionTitle.setText(regPagerAdapter.getPageTitle(position));
                sectionDescription.setText(regPagerAdapter.getPageDescription(position));

                // For example, with 5 pages the next button hides on position 4 and the previous
                // button on position 0.
                if (position == regPagerAdapter.getCount() - 1) // last item reached
                    nextSectionButton.setVisibility(View.INVISIBLE);
                else
                    nextSectionButton.setVisibility(View.VISIBLE);

                if (position == 0) // first item reached
                    prevSectionButton.setVisibility(View.INVISIBLE);
                else
                    prevSectionButton.setVisibility(View.VISIBLE);
                try {
                    // A clone is written, so the live editVehicle keeps its catalogue lists and
                    // driver. The stored draft leaves out configs, capacities, models, years and
                    // the current driver.
                    Vehicle clipVehicle = editVehicle.clone();
                    if (clipVehicle.getType() != null) {
                        clipVehicle.getType().setVehicleConfigs(null);
                        clipVehicle.getType().setVehicleCapacities(null);
                    }
                    if (clipVehicle.getMake() != null)
                        clipVehicle.getMake().setModels(null);
                    if (clipVehicle.getModel() != null)
                        clipVehicle.getModel().setYears(null);
                    clipVehicle.setCurrentDriver(null);
                    // Overwrites the same per-user node that onCreate reads, so the draft always
                    // holds the latest scrolled state.
                    vehicleRegTemp.child(DataHolderCommon.currentUserId).setValue(clipVehicle);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Hides the soft keyboard only when a context resolves.
                Optional.resolve(()-> context).ifPresent(AnimationPack::hideKeyboard);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imageUploadStatus = findViewById(R.id.image_upload_status);
        // Status line built like the title switcher but smaller, with its text preset. It is made
        // visible only by the failure paths of a save.
        imageUploadStatus.setFactory(() -> {
            // create new TextView to place inside of the TextSwitcher
            TextView myText = new TextView(getApplicationContext());
            myText.setTextSize(16);
            Handler fontHandler = new Handler(msg -> {
                myText.setTypeface((Typeface) msg.obj, Typeface.BOLD);
                return false;
            });
            StaticUtils.downloadFont(context, "El Messiri", fontHandler);
            myText.setTypeface(null, Typeface.BOLD);
            myText.setText(getString(R.string.uploading_images));
            myText.setTextColor(getResources().getColor(R.color.colorAccent));
            return myText;
        });
        imageUploadStatus.setOutAnimation(out);
        imageUploadStatus.setInAnimation(in);
    }

    /**
     * Both location callbacks do nothing in this activity.
     */
    @Override
    protected void onLocationUpdate(Boolean updated, Location location) { }

    @Override // a catalogue entry dialog closed: it has set its new entry on editVehicle, which the section's OKAY shows
    public void onDismiss(DialogInterface dialog) { }

    @Override
    protected void onLocationUpdate(Boolean updated, LatLng location) { }

    /**
     * Attaches the signed-in driver to the vehicle being edited. The draft copy strips it again on
     * each write.
     */
    @Override
    protected void onSignedIn() {
        super.onSignedIn();
        editVehicle.setCurrentDriver(DataHolderCommon.currentDriver);
    }

    /**
     * Chain of calls: validate, cross-fade to the progress layout, post the main record, then on
     * success enqueue three independent posts that report through saveSuccessCallBack or
     * saveFailureCallBack. Nothing is sent if validation fails.
     */
    public void saveVehicleAction() {
        uploadCount = new AtomicInteger(0);
        Optional.resolve(()-> context).ifPresent(AnimationPack::hideKeyboard);
        if (validateData()) {
            final Gson gson = new Gson();
            AnimationPack.crossFade(context, findViewById(R.id.vehicle_progress_layout), mViewPager, null);
            vehicleInterface = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehiclePostInterface.class);
            // Main record built from editVehicle, the user id and the RTL flag. The "en-US"
            // argument is fixed for every call that takes a language.
            final Call<Vehicle> insertVehicle = vehicleInterface.addVehicle(new VehiclePOST().toPOSTMain(editVehicle, DataHolderCommon.currentUserId, isRTL), "en-US");
            insertVehicle.enqueue(new Callback<Vehicle>() {
                @Override
                public void onResponse(@NonNull Call<Vehicle> call, @NonNull Response<Vehicle> response) {
                    // A non-2xx reply is not retried: the pager returns, the status line shows and
                    // the message is logged. Only transport failures in onFailure use the retry
                    // budget.
                    if (!response.isSuccessful()) {
                        AnimationPack.crossFade(context, mViewPager, findViewById(R.id.vehicle_progress_layout), null);
                        imageUploadStatus.setVisibility(View.VISIBLE);
                        Crashlytics.logException(new Throwable(response.message()));
                    } else if (response.body() != null) {
                        Vehicle insertedVehicle = response.body();
                        Log.d("insertVehicle", "onSuccess: completionHandler:" + gson.toJson(insertedVehicle));
                        // The backend id is copied onto editVehicle so the three follow-up records
                        // and the driver screen refer to the new vehicle.
                        editVehicle.setId(insertedVehicle.getId());
                        // The three uploads share this fresh budget. For example, after two
                        // insurance failures and one scan failure it is 2, leaving the images call
                        // three more tries.
                        retry = 5;
                        try {
                            // Set before any upload is enqueued, one count per upload, so no early
                            // success can reach zero too soon.
                            uploadCount = new AtomicInteger(3);
                            // Each VehiclePOST conversion may throw ParseException, caught below.
                            // A throw skips the enqueue of that upload and of every upload after
                            // it.
                            final Call<Vehicle> insertVehicleInsurance = vehicleInterface.addVehicleInsurance(new VehiclePOST().toPOSTInsurance(editVehicle, isRTL), "en-US");
                            insertVehicleInsurance.enqueue(new Callback<Vehicle>() {
                                @Override
                                public void onResponse(@NonNull Call<Vehicle> call, @NonNull Response<Vehicle> response) {
                                    if (response.isSuccessful() && response.body() != null) {
                                        Log.d("insertVehicleInsurance", "onSuccess: completionHandler:" + gson.toJson(response.body()));
                                        saveSuccessCallBack();
                                    } else {
                                        Crashlytics.logException(new Throwable(response.message()));
                                        saveFailureCallBack();
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<Vehicle> call, @NonNull Throwable t) {
                                    Log.e("insertVehicleInsurance", "failure: " + t.getLocalizedMessage());
                                    retry--;
                                    if (retry >= 0) {
                                        // A Retrofit Call runs only once, so a clone is enqueued
                                        // with this same callback to repeat the request.
                                        insertVehicleInsurance.clone().enqueue(this);
                                    } else {
                                        Crashlytics.logException(t);
                                        saveFailureCallBack();
                                    }
                                }
                            });
                            final Call<Vehicle> insertVehicleScan = vehicleInterface.addVehicleScan(new VehiclePOST().toPOSTScan(editVehicle, isRTL), "en-US");
                            insertVehicleScan.enqueue(new Callback<Vehicle>() {
                                @Override
                                public void onResponse(@NonNull Call<Vehicle> call, @NonNull Response<Vehicle> response) {
                                    if (response.isSuccessful() && response.body() != null) {
                                        Log.d("insertVehicleScan", "onSuccess: completionHandler:" + gson.toJson(response.body()));
                                        saveSuccessCallBack();
                                    } else {
                                        Crashlytics.logException(new Throwable(response.message()));
                                        saveFailureCallBack();
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<Vehicle> call, @NonNull Throwable t) {
                                    Log.e("insertVehicleScan", "failure: " + t.getLocalizedMessage());
                                    retry--;
                                    if (retry >= 0) {
                                        insertVehicleScan.clone().enqueue(this);
                                    } else {
                                        Crashlytics.logException(t);
                                        saveFailureCallBack();
                                    }
                                }
                            });
                            // The images conversion takes neither the RTL flag nor a language
                            // argument.
                            final Call<Vehicle> insertVehicleImages = vehicleInterface.addVehicleImages(new VehiclePOST().toPOSTImages(editVehicle));
                            insertVehicleImages.enqueue(new Callback<Vehicle>() {
                                @Override
                                public void onResponse(@NonNull Call<Vehicle> call, @NonNull Response<Vehicle> response) {
                                    if (response.isSuccessful() && response.body() != null) {
                                        Log.d("insertVehicleImages", "onSuccess: completionHandler:" + gson.toJson(response.body()));
                                        saveSuccessCallBack();
                                    } else {
                                        Crashlytics.logException(new Throwable(response.message()));
                                        saveFailureCallBack();
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<Vehicle> call, @NonNull Throwable t) {
                                    Log.e("insertVehicleImages", "failure: " + t.getLocalizedMessage());
                                    retry--;
                                    if (retry >= 0) {
                                        insertVehicleImages.clone().enqueue(this);
                                    } else {
                                        Crashlytics.logException(t);
                                        saveFailureCallBack();
                                    }
                                }
                            });
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Vehicle> call, @NonNull Throwable t) {
                    Log.e("insertVehicle", "failure: " + t.getCause());
                    retry--;
                    if (retry >= 0) {
                        insertVehicle.clone().enqueue(this);
                    } else {
                        Crashlytics.logException(t);
                        saveFailureCallBack();
                    }
                }
            });
        }
    }

    private void saveSuccessCallBack() {
        // Atomic, so the three callbacks decrement one shared count. The third success takes 3 to
        // 0 and finishes the save.
        int counter = uploadCount.decrementAndGet();
        if (counter == 0) {
            // The draft parked for recreation is dropped and the saved vehicle becomes the current
            // one.
            DataHolderCommon.tempVehicle = null;
            DataHolderCommon.currentVehicle = editVehicle;
            final Intent intent = new Intent(context, RegisterDriverActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a RegisterDriverActivity already on the back stack,
            // clearing activities above it and delivering this intent to it.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The driver screen receives the id assigned by the main insert.
            intent.putExtra("VEHICLE_REG", editVehicle.getId());
            startActivity(intent);
            finish();
            // The Firebase draft is removed only after all three uploads succeed.
            vehicleRegTemp.child(DataHolderCommon.currentUserId).removeValue();
        }
    }

    // A part of the save failed for good: the pages and the status line come back, as on a failed insert, to save again
    private void saveFailureCallBack() {
        AnimationPack.crossFade(context, mViewPager, findViewById(R.id.vehicle_progress_layout), null);
        imageUploadStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Checks fields in a fixed order and stops at the first missing one, so only one toast is
     * shown. With both type and make null, only error_type_name appears. Payload types must also
     * be non-empty, and the three insurance fields are checked only when getInsured() is true.
     */
    private boolean validateData() {
        boolean isError = false;
        if (editVehicle.getType() == null) {
            Toast.makeText(context, getString(R.string.error_type_name), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if (editVehicle.getConfig() == null) {
            Toast.makeText(context, getString(R.string.error_config_name), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if (editVehicle.getCapacity() == null) {
            Toast.makeText(context, getString(R.string.error_capacity_name), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if (editVehicle.getMake() == null) {
            Toast.makeText(context, getString(R.string.error_make_name), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if (editVehicle.getModel() == null) {
            Toast.makeText(context, getString(R.string.error_model_name), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if(editVehicle.getYear() == null) {
            Toast.makeText(context, getString(R.string.error_year_value), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if(editVehicle.getPayloadTypes() == null || editVehicle.getPayloadTypes().isEmpty()) {
            Toast.makeText(context, getString(R.string.error_payload_types), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if(editVehicle.getTripTypes() == null) {
            Toast.makeText(context, getString(R.string.error_trip_types), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if(editVehicle.getRegistrationImage() == null) {
            Toast.makeText(context, getString(R.string.error_registration_image), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if(editVehicle.getPlateNumber() == null) {
            Toast.makeText(context, getString(R.string.error_plate_number), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if(editVehicle.getEngineNumber() == null) {
            Toast.makeText(context, getString(R.string.error_engine_number), Toast.LENGTH_SHORT).show();
            isError = true;
        } else if(editVehicle.getInsured()) {
            if (editVehicle.getInsurancePolicyNo() == null) {
                Toast.makeText(context, getString(R.string.error_insurance_policy), Toast.LENGTH_SHORT).show();
                isError = true;
            } else if (editVehicle.getInsuranceAmount() == null) {
                Toast.makeText(context, getString(R.string.error_insurance_amount), Toast.LENGTH_SHORT).show();
                isError = true;
            } else if (editVehicle.getInsuranceExpiry() == null) {
                Toast.makeText(context, getString(R.string.error_insurance_expiry), Toast.LENGTH_SHORT).show();
                isError = true;
            }
        }
        return !isError;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, so any recreated instance takes the vehicle from tempVehicle.
        outState.putBoolean(EDITING, true);
        outState.putInt(PAGE, mViewPager.getCurrentItem());
        // The vehicle is kept in a static field rather than in the Bundle, so it survives
        // recreation within the same process.
        DataHolderCommon.tempVehicle = editVehicle;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the sections. Only on the first page does it ask to cancel.
        if(mViewPager.getCurrentItem() > 0) {
            prevSectionButton.performClick();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.text_cancel_registration));
            builder.setMessage(R.string.text_cancel_vehicle_registration);
            builder.setPositiveButton(R.string.text_okay,
                    (dialog, which) -> {
                        // Puts the snapshot back as the current vehicle, discarding edits held
                        // only in editVehicle. The Firebase draft is left in place.
                        DataHolderCommon.currentVehicle = originalVehicle;
                        // Calls the superclass directly, skipping this override so the activity
                        // closes instead of showing the dialog again.
                        RegisterVehicleActivity.super.onBackPressed();
                    });
            builder.setNegativeButton(R.string.text_cancel, null);
            builder.show();
        }
    }
}
