/*
 * Builds the personal-details page of driver registration, where the name, phone, nationality,
 * photo, birth date and gender of one shared Driver object are edited in place. Most sections are
 * collapsible rows. Tapping a row toggles its selector, fills the inputs from the driver, and
 * swaps a fresh EntryActionsBar into that row's container. The bar's action callback writes the
 * validated value back to the driver, updates the row's summary text and indicator, and pops the
 * back stack. Confirming the name opens the phone row, confirming the phone opens the nationality
 * row, and confirming or cancelling gender clicks the next-section button. The country list is
 * fetched over Retrofit while the view is built, and a picked gallery image is decoded, shown and
 * uploaded to Firebase Storage, with its URL stored on the driver when the upload reports success.
 */
package com.zennenex.prodriver.registration.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.crashlytics.android.Crashlytics;
import com.zennenex.prodriver.Adapters.CountryListAdapter;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.common.customviews.InstantAutoComplete;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.entryactions.EntryActionsBar;
import com.zennenex.prologixappcommon.common.firebase.FileUploadCallback;
import com.zennenex.prologixappcommon.common.firebase.FirebaseStorageUtil;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.country.CountryInterface;
import com.zennenex.prologixappcommon.driver.Driver;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements FileUploadCallback so that the photo upload started in onActivityResult reports back
 * to this fragment, where only the completion callback acts.
 */
public class DriverRegInfoFragment extends Fragment implements FileUploadCallback {

    /**
     * The driver being edited. Every section reads its current values from this object and writes
     * confirmed values straight back to it, and no copy is made here.
     */
    private Driver editDriver;
    private FirebaseUser currentUser;
    /**
     * Set in onAttach and cleared in onDetach. onActivityResult queries the gallery result only
     * while this is non-null.
     */
    private Activity mActivity;
    private Context context;

    /**
     * Supplied by the host. The gender section clicks it to move registration on to the next page.
     */
    private MaterialIconView nextSectionButton;

    private List<Country> countryList;
    /**
     * Collects the expandable selectors in the order their sections are built: name, phone,
     * nationality, gender. Opening a row hands this list and the row's own view to
     * StaticUtils.closeInactiveLayouts.
     */
    private List<View> selectorsLayouts = new ArrayList<>();

    private ScrollView mainScrollView;

    //Name objects
    private MaterialIconView nameIndicator;
    private MaterialIconView nameExpandCollapse;
    private TextView nameValue;
    private ConstraintLayout nameLayout;
    private LinearLayout nameSelector;

    //Phone objects
    private MaterialIconView phoneIndicator;
    private MaterialIconView phoneExpandCollapse;
    private TextView phoneValue;
    private ConstraintLayout phoneLayout;
    private LinearLayout phoneSelector;

    //Nationality objects
    private MaterialIconView nationalityIndicator;
    private MaterialIconView nationalityExpandCollapse;
    private TextView nationalityValue;
    private ConstraintLayout nationalityLayout;
    private LinearLayout nationalityProgressLayout;
    private RelativeLayout nationalitySelector;
    private LinearLayout nationalitySelectorContent;
    private InstantAutoComplete nationalityAuto;

    //Photo Objects
    private ConstraintLayout photoLayout;
    private TextView photoValue;
    private ImageView driverImage;
    private ProgressBar driverImageUploadProgress;
    /**
     * Request code for the gallery pick. onActivityResult ignores results that carry any other
     * code.
     */
    private final int RESULT_LOAD_IMAGE = 8652;

    //Day of Birth objects
    private TextView dobValue;

    //Gender
    private MaterialIconView genderExpandCollapse;

    /**
     * Passes the driver, user and button as plain fields rather than through an arguments Bundle,
     * so they exist only on this freshly built instance. onCreateView falls back to the activity's
     * values when the fragment is recreated without them.
     */
    public static DriverRegInfoFragment newInstance(Driver driverEdit, FirebaseUser firebaseUser, MaterialIconView nextSectionButton){
        DriverRegInfoFragment regInfoFragment = new DriverRegInfoFragment();
        regInfoFragment.editDriver = driverEdit;
        regInfoFragment.currentUser = firebaseUser;
        regInfoFragment.nextSectionButton = nextSectionButton;

        return regInfoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_driver_reg_personal, container, false);

        // Captured once per view creation and used later by the click listeners, the action bars
        // and the country callback.
        context = getContext();

        mainScrollView = rootView.findViewById(R.id.main_scroll_view);

        if(editDriver == null){ // recreated by the system: the pages share the activity's driver and next button
            editDriver = ((RegisterDriverActivity) getActivity()).editDriver;
            currentUser = FirebaseAuth.getInstance().getCurrentUser();
            nextSectionButton = getActivity().findViewById(R.id.next_section_button);
        }

        // Hides the soft keyboard against the host activity when the page is built, but only if
        // getActivity yields one.
        Optional.resolve(this::getActivity).ifPresent(AnimationPack::hideKeyboard);

        nameIndicator = rootView.findViewById(R.id.driver_name_indicator);
        nameExpandCollapse = rootView.findViewById(R.id.driver_name_layout_button);
        nameValue = rootView.findViewById(R.id.driver_name_value);
        // A stored name marks the row complete and becomes the summary text. Otherwise the
        // indicator and text are left as inflated.
        if(editDriver.getName() != null) {
            StaticUtils.setIndicator(context, nameIndicator, true);
            nameValue.setText(editDriver.getName());
        }
        nameSelector = rootView.findViewById(R.id.driver_name_selector);
        selectorsLayouts.add(nameSelector);
        nameLayout = rootView.findViewById(R.id.driver_name_layout);
        // Each tap toggles the name selector and rebuilds the action bar, so the bar's callback
        // always captures the current first- and last-name fields.
        nameLayout.setOnClickListener(nameLayoutView -> {

            AnimationPack.rotateChevron(nameExpandCollapse);

            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            // When opening, the selector is passed to closeInactiveLayouts as the active view, and
            // 500 ms later the row's top is scrolled to the top of the page. When closing, the
            // selector is hidden and the chevron is set to point down.
            if(nameSelector.getVisibility() == View.GONE){

                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, nameSelector);
                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, nameLayout.getTop()),500);

            } else {
                nameSelector.setVisibility(View.GONE);
                nameExpandCollapse.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
            }

            TextInputEditText firstNameInput = rootView.findViewById(R.id.driver_first_name_input);
            TextInputEditText lastNameInput = rootView.findViewById(R.id.driver_last_name_input);

            //setText
            if(editDriver.getName() != null){
                // Splits on single spaces and uses only the first two parts. A three-word name
                // such as "x y z" fills first "x" and last "y", while a one-word name leaves the
                // last-name field as it was.
                String[] names = editDriver.getName().split(" ");

                firstNameInput.setText(names[0]);
                if(names.length > 1) {
                    lastNameInput.setText(names[1]);
                }
            }

            if(getActivity() != null) {
                try {
                    // Replaces whatever bar sits in the name row's container with one offering
                    // cancel, copy and okay. commitAllowingStateLoss lets this run even after
                    // state has been saved. An IllegalStateException from the transaction is
                    // swallowed, leaving the container as it was.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.bar_entry_actions_driver_name,
                                    EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.COPY, EntryAction.OKAY},
                                            action -> {

                                                switch (action) {
                                                    case OKAY:
                                                        // Both parts must be non-empty. The stored name is
                                                        // the two parts joined by one space, so "x" and "y"
                                                        // give "x y". The phone row is then clicked, so
                                                        // entry continues there before this selector is
                                                        // hidden.
                                                        if(firstNameInput.getText() != null && !firstNameInput.getText().toString().isEmpty() && lastNameInput.getText() != null && !lastNameInput.getText().toString().isEmpty()) {
                                                            String fullName = firstNameInput.getText().toString() + " " + lastNameInput.getText().toString();
                                                            editDriver.setName(fullName);
                                                            nameValue.setText(fullName);
                                                            StaticUtils.setIndicator(context, nameIndicator, true);
                                                            phoneLayout.performClick();
                                                            nameSelector.setVisibility(View.GONE);
                                                            AnimationPack.rotateChevron(nameExpandCollapse);
                                                        } else {
                                                            // If either part is empty, the driver's name is not
                                                            // changed. Instead the summary shows the hint, each
                                                            // empty field gets its own error, and the indicator
                                                            // is cleared.
                                                            nameValue.setText(getString(R.string.driver_name_hint));

                                                            if(firstNameInput.getText() == null || firstNameInput.getText().toString().isEmpty()) {
                                                                firstNameInput.setError(getString(R.string.error_first_name));
                                                            }

                                                            if(lastNameInput.getText() == null || lastNameInput.getText().toString().isEmpty()) {
                                                                lastNameInput.setError(getString(R.string.error_last_name));
                                                            }

                                                            StaticUtils.setIndicator(context, nameIndicator, false);

                                                            nameSelector.setVisibility(View.GONE);
                                                            AnimationPack.rotateChevron(nameExpandCollapse);
                                                        }

                                                        break;
                                                    case CANCEL:
                                                        nameSelector.setVisibility(View.GONE);
                                                        AnimationPack.rotateChevron(nameExpandCollapse);

                                                        break;
                                                    case COPY:
                                                        // Copies the signed-in account's display name into
                                                        // the two fields, using the same two-word split as
                                                        // above. The driver itself changes only if okay is
                                                        // pressed afterwards.
                                                        if(currentUser.getDisplayName() != null){

                                                            String[] names = currentUser.getDisplayName().split(" ");
                                                            //setText
                                                            firstNameInput.setText(names[0]);
                                                            if(names.length > 1) {
                                                                lastNameInput.setText(names[1]);
                                                            }
                                                        }
                                                        break;
                                                }

                                                // Runs after every action, including copy, and pops
                                                // the activity's fragment back stack.
                                                getActivity().getSupportFragmentManager().popBackStack();

                                            }))
                            .commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                }

            }

        });

        phoneIndicator = rootView.findViewById(R.id.driver_phone_indicator);
        MaterialIconView phoneIndicatorVerify = rootView.findViewById(R.id.driver_phone_verify_indicator);
        // A null verified flag is treated as unverified and written back as false, so later reads
        // of this flag get a definite Boolean.
        if(editDriver.getPhoneVerified() != null && editDriver.getPhoneVerified()){
            phoneIndicatorVerify.setIcon(MaterialDrawableBuilder.IconValue.CLOUD_CHECK);
            phoneIndicatorVerify.setColor(getResources().getColor(android.R.color.holo_green_dark));
        } else {
            phoneIndicatorVerify.setIcon(MaterialDrawableBuilder.IconValue.ALERT);
            phoneIndicatorVerify.setColor(getResources().getColor(android.R.color.holo_orange_dark));

            editDriver.setPhoneVerified(false);
        }
        phoneExpandCollapse = rootView.findViewById(R.id.driver_phone_layout_button);
        phoneValue = rootView.findViewById(R.id.driver_phone_value);
        if(editDriver.getPhoneNumber() != null){
            StaticUtils.setIndicator(context, phoneIndicator, true);
            phoneValue.setText(editDriver.getPhoneNumber());
        }
        phoneSelector = rootView.findViewById(R.id.driver_phone_selector);
        selectorsLayouts.add(phoneSelector);
        phoneLayout = rootView.findViewById(R.id.driver_phone_layout);
        // Follows the same toggle pattern as the name row. The number input, dial code and flag
        // are refreshed from the driver and DataHolderCommon.currentCountry on every tap.
        phoneLayout.setOnClickListener(phoneLayoutView -> {

            AnimationPack.rotateChevron(phoneExpandCollapse);

            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            if(phoneSelector.getVisibility() == View.GONE){

                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, phoneSelector);
                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, phoneLayout.getTop()),500);

            } else {
                phoneSelector.setVisibility(View.GONE);
                phoneExpandCollapse.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
            }

            EditText phoneInput = rootView.findViewById(R.id.phone_number);

            // Removes the current country's dial code from the stored number so only the local
            // part is edited. For example, stored "+15551" with code "+1" shows "5551". Without a
            // current country the field is left untouched.
            if(editDriver.getPhoneNumber() != null && DataHolderCommon.currentCountry != null){
                //setText
                phoneInput.setText(editDriver.getPhoneNumber().replace(DataHolderCommon.currentCountry.getPhoneCode(), ""));
            }

            TextView phoneCode = rootView.findViewById(R.id.country_code);
            NetworkImageView flagImageView = rootView.findViewById(R.id.country_flag);

            // Shows the dial code and flag of DataHolderCommon.currentCountry. The flag loads
            // through the shared Volley image loader from DataHolder.
            if(DataHolderCommon.currentCountry != null){
                phoneCode.setText(DataHolderCommon.currentCountry.getPhoneCode());

                flagImageView.setImageUrl(DataHolderCommon.currentCountry.getFlag(), DataHolder.getInstance().getImageLoader());
            }


            if(getActivity() != null) {
                try {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.bar_entry_actions_driver_phone,
                                    EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY, EntryAction.VERIFY},
                                            action -> {

                                                switch (action) {
                                                    case OKAY:
                                                        // Requires a non-empty input and a current country.
                                                        // The stored number is the dial code followed by the
                                                        // input with all spaces removed, so code "+1" and
                                                        // input "555 12" give "+155512". The nationality row
                                                        // is then clicked to continue entry.
                                                        if(!phoneInput.getText().toString().isEmpty() && DataHolderCommon.currentCountry != null) {
                                                            String fullPhoneNumber = DataHolderCommon.currentCountry.getPhoneCode() + (phoneInput.getText().toString().replaceAll(" ", ""));
                                                            editDriver.setPhoneNumber(fullPhoneNumber);
                                                            phoneValue.setText(fullPhoneNumber);

                                                            StaticUtils.setIndicator(context, phoneIndicator, true);

                                                            nationalityLayout.performClick();

                                                            phoneSelector.setVisibility(View.GONE);
                                                            AnimationPack.rotateChevron(phoneExpandCollapse);
                                                        } else {
                                                            // An empty input or a missing country leaves the
                                                            // driver's number as it was, shows the hint and
                                                            // clears the indicator.
                                                            phoneValue.setText(getString(R.string.driver_phone_hint));

                                                            StaticUtils.setIndicator(context, phoneIndicator, false);

                                                            phoneSelector.setVisibility(View.GONE);
                                                            AnimationPack.rotateChevron(phoneExpandCollapse);
                                                        }
                                                        break;
                                                    case CANCEL:
                                                        phoneSelector.setVisibility(View.GONE);
                                                        AnimationPack.rotateChevron(phoneExpandCollapse);
                                                        break;
                                                }

                                                getActivity().getSupportFragmentManager().popBackStack();

                                            }))
                            .commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                }
            }

        });

        nationalityIndicator = rootView.findViewById(R.id.nationality_indicator);
        nationalityExpandCollapse = rootView.findViewById(R.id.nationality_layout_button);
        nationalityValue = rootView.findViewById(R.id.nationality_value);
        nationalityLayout = rootView.findViewById(R.id.nationality_layout);
        nationalityProgressLayout = rootView.findViewById(R.id.nationality_progress_layout);
        nationalitySelector = rootView.findViewById(R.id.nationality_selector);
        selectorsLayouts.add(nationalitySelector);
        nationalitySelectorContent = rootView.findViewById(R.id.nationality_selector_content);

        // Requests the en-US country list while the view is built, whether or not the nationality
        // row is ever opened. The call object is also captured by the nationality click listener
        // below.
        Call<List<Country>> call = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(CountryInterface.class).getCountriesList("en-US");
        call.enqueue(new Callback<List<Country>>() {
            @Override
            public void onResponse(Call<List<Country>> call, Response<List<Country>> response){
                // Only a successful response installs the list. The adapter is built over it, a
                // dropdown click stores the country at that position on the driver, and the
                // content and progress layouts are cross-faded. A non-successful response does
                // nothing, and a failure is only logged to Crashlytics, so in both cases the
                // progress layout stays.
                if(response.isSuccessful()){

                    countryList = response.body();

                    CountryListAdapter countryListAdapter = new CountryListAdapter(context, 0 , 0, countryList);
                    nationalityAuto.setAdapter(countryListAdapter);

                    nationalityAuto.setOnItemClickListener((parent, view, position, id) -> {
                        editDriver.setNationality(countryList.get(position));
                        nationalityAuto.setText(countryList.get(position).getCountryName());
                    });

                    AnimationPack.crossFade(context, nationalitySelectorContent, nationalityProgressLayout, null);

                }
            }

            @Override
            public void onFailure(Call<List<Country>> call, Throwable t) {
                Crashlytics.logException(t);
            }
        });
        // Assigned right after the call is queued. Retrofit delivers the response later on the
        // main thread, after this method has finished, so the callback sees this field already
        // set.
        nationalityAuto = rootView.findViewById(R.id.nationality_auto);

        if(editDriver.getNationality() != null){
            StaticUtils.setIndicator(context, nationalityIndicator, true);
            nationalityValue.setText(editDriver.getNationality().getCountryName());
        }
        // Prefills the text box with the stored country name, then toggles like the other rows.
        // When opening, the dropdown is shown together with the delayed scroll.
        nationalityLayout.setOnClickListener(nationalityLayoutView -> {

            AnimationPack.rotateChevron(nationalityExpandCollapse);

            if(editDriver.getNationality() != null){
                nationalityAuto.setText(editDriver.getNationality().getCountryName());
            }

            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            if(nationalitySelector.getVisibility() == View.GONE){

                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, nationalitySelector);

                mainScrollView.postDelayed(() -> {
                    mainScrollView.smoothScrollTo(0, nationalityLayout.getTop());
                    nationalityAuto.showDropDown();
                },500);

            } else {
                nationalitySelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(nationalityExpandCollapse);
            }

            if(!call.isExecuted()){
                nationalityProgressLayout.setVisibility(View.VISIBLE);
                nationalitySelectorContent.setVisibility(View.GONE);
            }

            if(getActivity() != null) {
                try {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.bar_entry_actions_nationality,
                                    EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY},
                                            action -> {

                                                switch (action) {
                                                    case OKAY:
                                                        // Okay checks only that a country is stored on the
                                                        // driver. That happens only through a dropdown item
                                                        // click, so typed text alone does not count. Unlike
                                                        // the name and phone rows, confirming here does not
                                                        // open another row.
                                                        if(editDriver.getNationality() != null) {
                                                            StaticUtils.setIndicator(context, nationalityIndicator, true);
                                                            nationalityValue.setText(editDriver.getNationality().getCountryName());

                                                            nationalitySelector.setVisibility(View.GONE);
                                                            AnimationPack.rotateChevron(nationalityExpandCollapse);
                                                        } else {
                                                            StaticUtils.setIndicator(context, nationalityIndicator, false);
                                                            nationalitySelector.setVisibility(View.GONE);

                                                            nationalitySelector.setVisibility(View.GONE);
                                                            AnimationPack.rotateChevron(nationalityExpandCollapse);
                                                        }

                                                        break;
                                                    case CANCEL:
                                                        nationalitySelector.setVisibility(View.GONE);
                                                        AnimationPack.rotateChevron(nationalityExpandCollapse);

                                                        break;
                                                }

                                                getActivity().getSupportFragmentManager().popBackStack();

                                            }))
                            .commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                }
            }

        });

        //Photo implementations
        photoValue = rootView.findViewById(R.id.driver_photo_value);
        driverImage = rootView.findViewById(R.id.driver_photo_image);
        driverImageUploadProgress = rootView.findViewById(R.id.driver_photo_upload_progress);
        photoLayout = rootView.findViewById(R.id.driver_photo_layout);
        // Falls back to the account's photo URL when the driver has none, so a user with a profile
        // picture starts with it set on the driver.
        if(editDriver.getPhotoURL() == null && currentUser.getPhotoUrl() != null){
            editDriver.setPhotoURL(currentUser.getPhotoUrl().toString());
        }
        if(editDriver.getPhotoURL() != null){
            Glide.with(this)
                    .load(editDriver.getPhotoURL())
                    .apply(DataHolderCommon.glideFitCenterTrx)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(driverImage);

            // When a photo is present during setup, the photo row is passed to
            // closeInactiveLayouts as the active view.
            StaticUtils.closeInactiveLayouts(null, selectorsLayouts, photoLayout);
        }
        // Tapping the photo row hides the prompt text if a photo exists and opens the system image
        // picker. The picked image comes back to onActivityResult under RESULT_LOAD_IMAGE.
        photoLayout.setOnClickListener(photoLayoutView -> {

            StaticUtils.closeInactiveLayouts(null, selectorsLayouts, photoLayout);
            mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, photoLayout.getTop()),500);

            if(editDriver.getPhotoURL() != null){
                photoValue.setVisibility(View.GONE);
            }

            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
        });


        //DoB
        dobValue = rootView.findViewById(R.id.driver_dob_value);
        if(editDriver.getDob() != null){

            dobValue.setText(StringManipulation.getFormattedDate(editDriver.getDob().getTime()));

        }
        ConstraintLayout dobLayout = rootView.findViewById(R.id.driver_dob_layout);

        // Opens a date picker preset to the stored birth date, or to the current date when none is
        // stored.
        dobLayout.setOnClickListener(dobLayoutView -> {
            StaticUtils.closeInactiveLayouts(null, selectorsLayouts, dobLayout);
            mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, dobLayout.getTop()),500);

            final Calendar now = Calendar.getInstance();

            if(editDriver.getDob() != null){

                dobValue.setText(StringManipulation.getFormattedDate(editDriver.getDob().getTime()));

                now.setTimeInMillis(editDriver.getDob().getTime());
            }

            DatePickerDialog dialog = DatePickerDialog.newInstance(
                    (view, year, monthOfYear, dayOfMonth) -> {
                        now.set(Calendar.YEAR, year);
                        now.set(Calendar.MONTH, monthOfYear);
                        now.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        Date dateChosen = new Date(now.getTimeInMillis());
                        if(!dateChosen.after(new Date(System.currentTimeMillis()))){
                            editDriver.setDob(new Date(now.getTimeInMillis()));

                            dobValue.setText(StringManipulation.getFormattedDate(editDriver.getDob().getTime()));

                        } else {
                            Toast.makeText(context, getString(R.string.error_cannot_have_later_date), Toast.LENGTH_LONG).show();
                        }
                    },
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );

            // The dialog is shown only while the fragment is attached to an activity.
            if(getActivity() != null) {
                dialog.show(getActivity().getSupportFragmentManager(), DatePickerDialog.class.getSimpleName());
            }
        });

        //Handle gender selection
        TextView genderValue = rootView.findViewById(R.id.driver_gender_value);
        genderExpandCollapse = rootView.findViewById(R.id.driver_gender_layout_button);
        // Gender is a Boolean: true shows the male label, false shows the female label, and null
        // leaves the inflated text.
        if(editDriver.getGender() != null){
            genderValue.setText(getString(editDriver.getGender() ? R.string.male_option : R.string.female_option));
        }
        LinearLayout genderSelector = rootView.findViewById(R.id.driver_gender_selector);
        selectorsLayouts.add(genderSelector);
        ConstraintLayout genderLayout = rootView.findViewById(R.id.driver_gender_layout);
        genderLayout.setOnClickListener(genderLayoutView -> {

            AnimationPack.rotateChevron(genderExpandCollapse);

            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            if(genderSelector.getVisibility() == View.GONE){

                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, genderSelector);
                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, genderLayout.getTop()),500);

            } else {
                genderSelector.setVisibility(View.GONE);
                genderExpandCollapse.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
            }

            // -1 marks that no gender is stored. In that case the radio group keeps whatever check
            // it already has.
            int checkedId = -1;
            if(editDriver.getGender() != null){
                if (editDriver.getGender()){
                    checkedId = R.id.driver_gender_male;
                } else {
                    checkedId = R.id.driver_gender_female;
                }
            }

            RadioGroup genderRadioGroup = rootView.findViewById(R.id.driver_gender_radio_group);

            if(checkedId != -1) {
                genderRadioGroup.check(checkedId);
            }

            if(getActivity() != null) {
                try {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.bar_entry_actions_driver_gender,
                                    EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY},
                                            action -> {

                                                switch (action) {
                                                    case OKAY:
                                                        // Only the two known radio ids change the driver, so
                                                        // with nothing checked the stored gender stays as it
                                                        // was. The page is then scrolled back to its top
                                                        // after 500 ms.
                                                        int selectedGenderOption = genderRadioGroup.getCheckedRadioButtonId();
                                                        switch (selectedGenderOption){
                                                            case R.id.driver_gender_male:
                                                                editDriver.setGender(true);
                                                                genderValue.setText(getString(R.string.male_option));
                                                                break;
                                                            case R.id.driver_gender_female:
                                                                editDriver.setGender(false);
                                                                genderValue.setText(getString(R.string.female_option));
                                                                break;
                                                        }

                                                        mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, 0),500);

                                                    // falls through: OKAY also closes the selector and moves on
                                                    case CANCEL:
                                                        genderSelector.setVisibility(View.GONE);
                                                        AnimationPack.rotateChevron(genderExpandCollapse);
                                                        // Both okay and cancel hide the selector and then
                                                        // advance registration by clicking the host's
                                                        // next-section button.
                                                        nextSectionButton.performClick();


                                                        break;
                                                }

                                                getActivity().getSupportFragmentManager().popBackStack();

                                            }))
                            .commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                }
            }

        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful pick for this fragment's request code that returns data.
        if(requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null){

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Uri selectedImage = data.getData();

            if(selectedImage != null && mActivity != null) {
                // Get the cursor
                Cursor cursor = mActivity.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                if(cursor != null) {
                    // Move to first row
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String imgDecodableString = cursor.getString(columnIndex);
                    cursor.close();

                    //decode image
                    Bitmap bitmapImage = BitmapFactory.decodeFile(imgDecodableString);

                    //set to imageview
                    Glide.with(this)
                            .load(bitmapImage)
                            .into(driverImage);

                    driverImage.setVisibility(View.VISIBLE);
                    // Toggles visibility again on the next UI pass, which makes the view request
                    // layout again after the image has been handed to Glide.
                    driverImage.post(() -> {
                        driverImage.setVisibility(View.GONE);
                        driverImage.setVisibility(View.VISIBLE);
                    });

                    //upload to firebase
                    driverImageUploadProgress.setVisibility(View.VISIBLE);

                    // Names the file after the current user id plus ".jpg", so repeated uploads by
                    // one user use the same file name. The progress bar shown above stays visible
                    // until fileUploadComplete reports success.
                    String fileName = DataHolderCommon.currentUserId +".jpg";
                    FirebaseStorageUtil firebaseStorageUtil = new FirebaseStorageUtil("driver");
                    firebaseStorageUtil.uploadFileStorage("profile_pic", fileName, bitmapImage, this, "");
                }
            }
        }
    }

    @Override
    public void fileUploadProgress(double progress) {

    }

    @Override
    public void fileUploadComplete(Boolean success, String url, String fileName) {
        // Only on success is the returned URL stored on the driver and the progress bar hidden.
        // Otherwise the previous URL and the visible progress bar remain.
        if(success){
            editDriver.setPhotoURL(url);

            driverImageUploadProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the attached activity, whose content resolver onActivityResult uses for the
        // gallery query.
        mActivity = getActivity();
    }

    @Override
    public void onDetach(){
        super.onDetach();

        // Cleared so that a result arriving after detachment skips the gallery query.
        mActivity = null;
    }
}
