/*
 * Binds an order-details fragment layout to an OrderDetailsViewModel held in
 * mVehicleQueryViewModel. Two text views are bound both ways and three views get their visibility
 * from the model. Setting the view model or invalidating raises bits in mDirtyFlags and requests a
 * rebind. executeBindings later snapshots and clears those bits, reads bookingDateTime,
 * bookingOptionName and bookingTimeVisible, and writes them to the views. Text watchers attached
 * during a full pass call the two inverse listeners when the user edits a value, and those
 * listeners write the text back through the view model setters.
 */
package com.zennenex.prologixappcommon.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.zennenex.prologixappcommon.BR;
import com.zennenex.prologixappcommon.R;

/**
 * Registers no observable fields, so views are refreshed only when bit 0x1 (view model replaced)
 * or bit 0x2 (full invalidation) is set in mDirtyFlags.
 */
public class FragmentOrderDetailsBindingImpl extends FragmentOrderDetailsBinding  {

    /**
     * No included layouts, so mapBindings has nothing to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each layout id to its slot in the 76-entry bindings array. Slots 0 to 4 are not
        // listed, so those five views are found through the binding tags the constructor later
        // clears, while slots 5 to 75 are located purely by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.booking_info_text, 5);
        sViewsWithIds.put(R.id.card_review_booking, 6);
        sViewsWithIds.put(R.id.icon_vehicle_booking_option, 7);
        sViewsWithIds.put(R.id.label_vehicle_booking_option, 8);
        sViewsWithIds.put(R.id.guideline5, 9);
        sViewsWithIds.put(R.id.pickup_dropoff_text, 10);
        sViewsWithIds.put(R.id.card_review_location, 11);
        sViewsWithIds.put(R.id.vehicle_pickup_location_icon, 12);
        sViewsWithIds.put(R.id.vehicle_pickup_change_location_name, 13);
        sViewsWithIds.put(R.id.vehicle_pickup_change_location_address, 14);
        sViewsWithIds.put(R.id.connector_pickup_dropoff, 15);
        sViewsWithIds.put(R.id.divider_pickup_dropoff, 16);
        sViewsWithIds.put(R.id.vehicle_dropoff_location_icon, 17);
        sViewsWithIds.put(R.id.vehicle_dropoff_change_location_name, 18);
        sViewsWithIds.put(R.id.vehicle_dropoff_change_location_address, 19);
        sViewsWithIds.put(R.id.search_map_route, 20);
        sViewsWithIds.put(R.id.guideline2, 21);
        sViewsWithIds.put(R.id.icon_nomination_time, 22);
        sViewsWithIds.put(R.id.label_nomination_time, 23);
        sViewsWithIds.put(R.id.track_order_time_value, 24);
        sViewsWithIds.put(R.id.icon_nomination_distance, 25);
        sViewsWithIds.put(R.id.label_nomination_distance, 26);
        sViewsWithIds.put(R.id.track_order_dist_value, 27);
        sViewsWithIds.put(R.id.vehicle_info_text, 28);
        sViewsWithIds.put(R.id.card_review_vehicle, 29);
        sViewsWithIds.put(R.id.icon_vehicle_type, 30);
        sViewsWithIds.put(R.id.icon_vehicle_config, 31);
        sViewsWithIds.put(R.id.icon_vehicle_capacity, 32);
        sViewsWithIds.put(R.id.label_vehicle_type, 33);
        sViewsWithIds.put(R.id.label_vehicle_config, 34);
        sViewsWithIds.put(R.id.label_vehicle_capacity, 35);
        sViewsWithIds.put(R.id.value_vehicle_type, 36);
        sViewsWithIds.put(R.id.value_vehicle_config, 37);
        sViewsWithIds.put(R.id.value_vehicle_capacity, 38);
        sViewsWithIds.put(R.id.guideline7, 39);
        sViewsWithIds.put(R.id.cargo_info_text, 40);
        sViewsWithIds.put(R.id.card_review_goods, 41);
        sViewsWithIds.put(R.id.icon_goods_type, 42);
        sViewsWithIds.put(R.id.icon_cargo_weight, 43);
        sViewsWithIds.put(R.id.label_goods_type, 44);
        sViewsWithIds.put(R.id.label_cargo_weight, 45);
        sViewsWithIds.put(R.id.value_goods_type, 46);
        sViewsWithIds.put(R.id.value_cargo_weight, 47);
        sViewsWithIds.put(R.id.guideline6, 48);
        sViewsWithIds.put(R.id.fare_info_text, 49);
        sViewsWithIds.put(R.id.card_review_fare, 50);
        sViewsWithIds.put(R.id.icon_fare_option, 51);
        sViewsWithIds.put(R.id.icon_fare_quote, 52);
        sViewsWithIds.put(R.id.icon_fare_surge, 53);
        sViewsWithIds.put(R.id.label_fare_option, 54);
        sViewsWithIds.put(R.id.label_fare_quote, 55);
        sViewsWithIds.put(R.id.label_fare_surge, 56);
        sViewsWithIds.put(R.id.value_fare_option, 57);
        sViewsWithIds.put(R.id.value_fare_quote, 58);
        sViewsWithIds.put(R.id.value_fare_surge, 59);
        sViewsWithIds.put(R.id.guideline8, 60);
        sViewsWithIds.put(R.id.parties_info_text, 61);
        sViewsWithIds.put(R.id.card_review_parties, 62);
        sViewsWithIds.put(R.id.icon_parties_role, 63);
        sViewsWithIds.put(R.id.icon_parties_name, 64);
        sViewsWithIds.put(R.id.icon_parties_email, 65);
        sViewsWithIds.put(R.id.icon_parties_phone, 66);
        sViewsWithIds.put(R.id.label_parties_role, 67);
        sViewsWithIds.put(R.id.label_parties_name, 68);
        sViewsWithIds.put(R.id.label_parties_email, 69);
        sViewsWithIds.put(R.id.label_parties_phone, 70);
        sViewsWithIds.put(R.id.value_parties_role, 71);
        sViewsWithIds.put(R.id.value_parties_name, 72);
        sViewsWithIds.put(R.id.value_parties_email, 73);
        sViewsWithIds.put(R.id.value_parties_phone, 74);
        sViewsWithIds.put(R.id.guideline9, 75);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener valueVehicleBookingOptionandroidTextAttrChanged = new InverseBindingListener() {
        // Runs from the text watcher on valueVehicleBookingOption after its text changes, and
        // stores the current text as the booking option name. When no view model is set, the edit
        // is dropped and nothing is stored.
        @Override
        public void onChange() {
            // Inverse of vehicleQueryViewModel.bookingOptionName
            //         is vehicleQueryViewModel.setBookingOptionName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(valueVehicleBookingOption);
            // localize variables for thread safety
            // vehicleQueryViewModel
            com.zennenex.prologixappcommon.order.details.OrderDetailsViewModel vehicleQueryViewModel = mVehicleQueryViewModel;
            // vehicleQueryViewModel != null
            boolean vehicleQueryViewModelJavaLangObjectNull = false;



            vehicleQueryViewModelJavaLangObjectNull = (vehicleQueryViewModel) != (null);
            if (vehicleQueryViewModelJavaLangObjectNull) {




                vehicleQueryViewModel.setBookingOptionName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener valueVehicleBookingTimeandroidTextAttrChanged = new InverseBindingListener() {
        // Same flow as the booking option listener, but for valueVehicleBookingTime, storing the
        // text through setBookingDateTime.
        @Override
        public void onChange() {
            // Inverse of vehicleQueryViewModel.bookingDateTime
            //         is vehicleQueryViewModel.setBookingDateTime((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(valueVehicleBookingTime);
            // localize variables for thread safety
            // vehicleQueryViewModel
            com.zennenex.prologixappcommon.order.details.OrderDetailsViewModel vehicleQueryViewModel = mVehicleQueryViewModel;
            // vehicleQueryViewModel != null
            boolean vehicleQueryViewModelJavaLangObjectNull = false;



            vehicleQueryViewModelJavaLangObjectNull = (vehicleQueryViewModel) != (null);
            if (vehicleQueryViewModelJavaLangObjectNull) {




                vehicleQueryViewModel.setBookingDateTime(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // General
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root once and fills a 76-slot array, indexed by the slots in
     * sViewsWithIds and by binding tags. The private constructor then casts those slots into the
     * typed view fields.
     */
    public FragmentOrderDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 76, sIncludes, sViewsWithIds));
    }
    private FragmentOrderDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which matches onFieldChange never reacting
        // to any field.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[50]
            , (androidx.cardview.widget.CardView) bindings[41]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[62]
            , (androidx.cardview.widget.CardView) bindings[29]
            , (android.widget.TextView) bindings[40]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[16]
            , (android.widget.TextView) bindings[49]
            , (androidx.constraintlayout.widget.Guideline) bindings[21]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[48]
            , (androidx.constraintlayout.widget.Guideline) bindings[39]
            , (androidx.constraintlayout.widget.Guideline) bindings[60]
            , (androidx.constraintlayout.widget.Guideline) bindings[75]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[43]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[51]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[52]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[53]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[42]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[22]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[65]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[64]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[66]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[63]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[7]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[1]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[32]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[31]
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[30]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[33]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            );
        // Clears the tags mapBindings used to find the five bound views, so those views no longer
        // carry binding markers.
        this.iconVehicleBookingTime.setTag(null);
        this.labelVehicleBookingTime.setTag(null);
        this.mainScrollView.setTag(null);
        this.valueVehicleBookingOption.setTag(null);
        this.valueVehicleBookingTime.setTag(null);
        // Marks the root view as belonging to this binding so the framework can map the view back
        // to it.
        setRootTag(root);
        // Schedules the first binding pass. Without it the text watchers would never be attached,
        // because only a full invalidation sets bit 0x2.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x2 alone instead of OR-ing, which also overwrites the initial -1L.
     * Any pending 0x1 is dropped, but nothing is lost: executeBindings refreshes values on either
     * bit (both match 0x3), and 0x2 also reattaches the text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, that is, between a setter or invalidateAll and the next
        // executeBindings, which zeroes the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vehicleQueryViewModel id is accepted, and any other id returns false with no
        // state changed. A matching id paired with an object of another type fails the cast with a
        // ClassCastException.
        if (BR.vehicleQueryViewModel == variableId) {
            setVehicleQueryViewModel((com.zennenex.prologixappcommon.order.details.OrderDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVehicleQueryViewModel(@Nullable com.zennenex.prologixappcommon.order.details.OrderDetailsViewModel VehicleQueryViewModel) {
        // The reference is written before the lock is taken. The inverse listeners and
        // executeBindings each copy mVehicleQueryViewModel into a local once, so each works with a
        // single reference throughout.
        this.mVehicleQueryViewModel = VehicleQueryViewModel;
        synchronized(this) {
            // OR keeps any pending 0x2, so a model set right after construction still gets
            // watchers attached in the same pass (0x2 | 0x1 = 0x3).
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the binding object itself, then requests the rebind that will run
        // executeBindings.
        notifyPropertyChanged(BR.vehicleQueryViewModel);
        super.requestRebind();
    }

    /**
     * Always reports no change because this binding observes no fields. Changes inside the view
     * model only reach the views when the model is set again or invalidateAll runs.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock. A setter that runs during this pass sets
        // fresh bits and requests another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vehicleQueryViewModelBookingDateTime = null;
        boolean vehicleQueryViewModelBookingTimeVisibleJavaLangObjectNullableBooleanViewVISIBLEViewGONE = false;
        java.lang.String vehicleQueryViewModelBookingOptionName = null;
        java.lang.Boolean vehicleQueryViewModelBookingTimeVisible = null;
        // Local copy, so a concurrent setVehicleQueryViewModel cannot swap the model between the
        // three reads below.
        com.zennenex.prologixappcommon.order.details.OrderDetailsViewModel vehicleQueryViewModel = mVehicleQueryViewModel;

        // Masking with 0x3 accepts either bit: a replaced model (0x1) or a full invalidation
        // (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model all three reads are skipped, leaving null strings and a null
                // Boolean. safeUnbox then turns a null Boolean into false, so a missing model or a
                // missing flag hides the booking-time views.
                if (vehicleQueryViewModel != null) {
                    // read vehicleQueryViewModel.bookingDateTime
                    vehicleQueryViewModelBookingDateTime = vehicleQueryViewModel.getBookingDateTime();
                    // read vehicleQueryViewModel.bookingOptionName
                    vehicleQueryViewModelBookingOptionName = vehicleQueryViewModel.getBookingOptionName();
                    // read vehicleQueryViewModel.bookingTimeVisible
                    vehicleQueryViewModelBookingTimeVisible = vehicleQueryViewModel.getBookingTimeVisible();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(vehicleQueryViewModel.bookingTimeVisible)
                vehicleQueryViewModelBookingTimeVisibleJavaLangObjectNullableBooleanViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(vehicleQueryViewModelBookingTimeVisible);
            if((dirtyFlags & 0x3L) != 0) {
                if(vehicleQueryViewModelBookingTimeVisibleJavaLangObjectNullableBooleanViewVISIBLEViewGONE) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // If bookingTimeVisible is true, the icon, label and value of the booking time become
            // VISIBLE. If it is false or null they become GONE, which also removes them from
            // layout space.
            this.iconVehicleBookingTime.setVisibility(vehicleQueryViewModelBookingTimeVisibleJavaLangObjectNullableBooleanViewVISIBLEViewGONE ? android.view.View.VISIBLE : android.view.View.GONE);
            this.labelVehicleBookingTime.setVisibility(vehicleQueryViewModelBookingTimeVisibleJavaLangObjectNullableBooleanViewVISIBLEViewGONE ? android.view.View.VISIBLE : android.view.View.GONE);
            // TextViewBindingAdapter.setText leaves the view unchanged when the new text equals
            // the current text. This means writing back a value the user just typed does not
            // replace that text again.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueVehicleBookingOption, vehicleQueryViewModelBookingOptionName);
            this.valueVehicleBookingTime.setVisibility(vehicleQueryViewModelBookingTimeVisibleJavaLangObjectNullableBooleanViewVISIBLEViewGONE ? android.view.View.VISIBLE : android.view.View.GONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueVehicleBookingTime, vehicleQueryViewModelBookingDateTime);
        }
        // Watchers are attached only when bit 0x2 was set, which happens on invalidateAll and not
        // on a plain model change. The same listener instances are passed each time.
        if ((dirtyFlags & 0x2L) != 0) {

            // With the three callbacks null, only the inverse listener is notified, so a user edit
            // flows straight into the view model setter.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.valueVehicleBookingOption, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, valueVehicleBookingOptionandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.valueVehicleBookingTime, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, valueVehicleBookingTimeandroidTextAttrChanged);
        }
    }
}
