/*
 * Binds one vehicle list row to a VehicleListViewModel and a VehicleListController. The setters
 * store either object, set a bit in mDirtyFlags and request a rebind; executeBindings later reads
 * and clears those bits and refreshes only the views they affect. The view model supplies the
 * plate number, the info and detail text and the year image, and the controller decides whether
 * the default-vehicle icon shows. Clicks and long clicks on the row root go through the two
 * callback objects, which call back into this class and forward to the controller with the current
 * view model. Flag access is synchronized on this binding.
 */
package com.zennenex.prodriver.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zennenex.prodriver.R;
import com.zennenex.prodriver.generated.callback.OnClickListener;
import com.zennenex.prodriver.generated.callback.OnLongClickListener;
import com.zennenex.prologixappcommon.BR;

/**
 * Implements both listener interfaces so that one binding instance receives row clicks and long
 * clicks.
 */
public class ListItemVehicleBindingImpl extends ListItemVehicleBinding implements com.zennenex.prodriver.generated.callback.OnClickListener.Listener, com.zennenex.prodriver.generated.callback.OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // With no include table and no id-only view table, mapBindings gets no extra lookup data
        // beyond the root.
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private OnClickListener mCallback1;
    private OnLongClickListener mCallback2;

    public ListItemVehicleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns six views at indices 0 to 5, which the private constructor casts: 0
        // is the root layout, 1 the model image, 2 the plate number, 3 the info value, 4 the
        // detail value and 5 the default icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ListItemVehicleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed here is the number of observable fields this binding tracks, which is why
        // onFieldChange never has anything to handle.
        super(bindingComponent, root, 0
            , (net.steamcrafted.materialiconlib.MaterialIconView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.zennenex.prologixappcommon.common.customviews.GlideImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each located view has its tag cleared before setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        this.vehicleDefaultIcon.setTag(null);
        this.vehicleDetailValue.setTag(null);
        this.vehicleInfoValue.setTag(null);
        this.vehicleModelImage.setTag(null);
        this.vehiclePlateNumber.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnLongClickListener(this, 2);
        // Schedules the first full bind so that the listeners and all views are set before any
        // variable is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It replaces any pending 0x1 or 0x2 bits because 0x4
                // alone passes every mask in executeBindings (0x7, 0x6 and 0x4).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is still owed. This includes the all-ones start
            // value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than the two known variables returns false, telling the caller that this
        // layout has no such variable.
        boolean variableSet = true;
        if (BR.vehicleParamsFunctions == variableId) {
            setVehicleParamsFunctions((com.zennenex.prodriver.registration.driver.VehicleListController) variable);
        }
        else if (BR.vehicleInfoViewModel == variableId) {
            setVehicleInfoViewModel((com.zennenex.prodriver.registration.driver.VehicleListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVehicleParamsFunctions(@Nullable com.zennenex.prodriver.registration.driver.VehicleListController VehicleParamsFunctions) {
        // Bit 0x1 marks the controller as changed. In executeBindings it passes only the 0x7 mask,
        // so only the default icon's visibility is recomputed.
        this.mVehicleParamsFunctions = VehicleParamsFunctions;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vehicleParamsFunctions);
        super.requestRebind();
    }
    public void setVehicleInfoViewModel(@Nullable com.zennenex.prodriver.registration.driver.VehicleListViewModel VehicleInfoViewModel) {
        // Bit 0x2 passes both the 0x7 and 0x6 masks, so the icon is recomputed as well, because
        // isVehicleDefault takes the view model's vehicle.
        this.mVehicleInfoViewModel = VehicleInfoViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vehicleInfoViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock. A setter that runs during this pass
        // therefore sets fresh bits and requests another rebind, and those bits are not wiped
        // here.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zennenex.prodriver.registration.driver.VehicleListController vehicleParamsFunctions = mVehicleParamsFunctions;
        int vehicleParamsFunctionsVisibility = 0;
        com.zennenex.prodriver.registration.driver.VehicleListViewModel vehicleInfoViewModel = mVehicleInfoViewModel;
        java.lang.String vehiclePlateNumberAndroidStringVehicle_plate_number_text = null;
        java.lang.String vehicleInfoViewModelDetailValue = null;
        java.lang.String vehicleInfoViewModelInfoValue = null;
        com.zennenex.prologixappcommon.vehicle.Vehicle vehicleInfoViewModelVehicle = null;
        boolean vehicleParamsFunctionsIsVehicleDefaultBooleanViewInfoViewModelVehicle = false;
        java.lang.String vehiclePlateNumberAndroidStringVehicle_plate_numberTextInfoViewModelVehiclePlateNumber = null;
        java.lang.String vehicleModelImageImageUrlInfoViewModelVehicleYearImage = null;
        com.zennenex.prologixappcommon.vehicle.params.VehicleYear vehicleInfoViewModelVehicleYear = null;

        // Any of the three bits recomputes the icon visibility. Example: with a null controller
        // the boolean stays false and the icon is GONE; a controller returning true makes it
        // VISIBLE.
        if ((dirtyFlags & 0x7L) != 0) {



                if (vehicleInfoViewModel != null) {
                    // read vehicleInfoViewModel.vehicle
                    vehicleInfoViewModelVehicle = vehicleInfoViewModel.getVehicle();
                }


                if (vehicleParamsFunctions != null) {
                    // read vehicleParamsFunctions.isVehicleDefault(mboundView0.getContext(),vehicleInfoViewModel.vehicle)
                    vehicleParamsFunctionsIsVehicleDefaultBooleanViewInfoViewModelVehicle = vehicleParamsFunctions.isVehicleDefault(getRoot().getContext(), vehicleInfoViewModelVehicle);
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(vehicleParamsFunctionsIsVehicleDefaultBooleanViewInfoViewModelVehicle) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read vehicleParamsFunctions.isVehicleDefault(mboundView0.getContext(),vehicleInfoViewModel.vehicle) ? View.VISIBLE : View.GONE
                vehicleParamsFunctionsVisibility = ((vehicleParamsFunctionsIsVehicleDefaultBooleanViewInfoViewModelVehicle) ? (View.VISIBLE) : (View.GONE));
        }
        // Text and image values are read only when the view model changed or a full refresh is
        // pending. A controller-only change (0x1) leaves them as they were.
        if ((dirtyFlags & 0x6L) != 0) {



                // This reuses the vehicle read in the 0x7 block, which is current because any 0x6
                // bit also matches 0x7.
                if (vehicleInfoViewModelVehicle != null) {
                    // read vehicleInfoViewModel.vehicle.plateNumber
                    vehiclePlateNumberAndroidStringVehicle_plate_numberTextInfoViewModelVehiclePlateNumber = vehicleInfoViewModelVehicle.getPlateNumber();
                    // read vehicleInfoViewModel.vehicle.year
                    vehicleInfoViewModelVehicleYear = vehicleInfoViewModelVehicle.getYear();
                }


                // read @string/vehicle_plate_number_text
                vehiclePlateNumberAndroidStringVehicle_plate_number_text = vehiclePlateNumber.getResources().getString(R.string.vehicle_plate_number_text);


                // read String.format(@string/vehicle_plate_number_text, vehicleInfoViewModel.vehicle.plateNumber)
                vehiclePlateNumberAndroidStringVehicle_plate_numberTextInfoViewModelVehiclePlateNumber = java.lang.String.format(vehiclePlateNumberAndroidStringVehicle_plate_number_text, vehiclePlateNumberAndroidStringVehicle_plate_numberTextInfoViewModelVehiclePlateNumber);
                // The image URL stays null when either the vehicle or its year is missing, and
                // that null is still passed to setImageUrl.
                if (vehicleInfoViewModelVehicleYear != null) {
                    // read vehicleInfoViewModel.vehicle.year.image
                    vehicleModelImageImageUrlInfoViewModelVehicleYearImage = vehicleInfoViewModelVehicleYear.getImage();
                }
            if ((dirtyFlags & 0x6L) != 0) {
                // Without a view model the detail and info text stay null and are set as null on
                // their text views.
                if(vehicleInfoViewModel != null) {
                    // read vehicleInfoViewModel.detailValue
                    vehicleInfoViewModelDetailValue = vehicleInfoViewModel.getDetailValue();
                    // read vehicleInfoViewModel.infoValue
                    vehicleInfoViewModelInfoValue = vehicleInfoViewModel.getInfoValue();
                }
            }
        }
        // Listeners are attached only on a full refresh, since the callback objects are created
        // once and never replaced.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
            this.mboundView0.setOnLongClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.vehicleDefaultIcon.setVisibility(vehicleParamsFunctionsVisibility);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vehicleDetailValue, vehicleInfoViewModelDetailValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vehicleInfoValue, vehicleInfoViewModelInfoValue);
            this.vehicleModelImage.setImageUrl(vehicleModelImageImageUrlInfoViewModelVehicleYearImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vehiclePlateNumber, vehiclePlateNumberAndroidStringVehicle_plate_numberTextInfoViewModelVehiclePlateNumber);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vehicleInfoViewModel
        com.zennenex.prodriver.registration.driver.VehicleListViewModel vehicleInfoViewModel = mVehicleInfoViewModel;
        // vehicleParamsFunctions
        com.zennenex.prodriver.registration.driver.VehicleListController vehicleParamsFunctions = mVehicleParamsFunctions;
        // vehicleParamsFunctions != null
        boolean vehicleParamsFunctionsJavaLangObjectNull = false;



        // The click is dropped when no controller is set. Otherwise the controller receives the
        // clicked view and the view model, which may be null.
        vehicleParamsFunctionsJavaLangObjectNull = (vehicleParamsFunctions) != (null);
        if (vehicleParamsFunctionsJavaLangObjectNull) {




            vehicleParamsFunctions.onVehicleSelected(callbackArg_0, vehicleInfoViewModel);
        }
    }
    /**
     * Returns the controller's answer to the long click, or false when no controller is set.
     * Android then treats the long click as not consumed.
     */
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vehicleInfoViewModel
        com.zennenex.prodriver.registration.driver.VehicleListViewModel vehicleInfoViewModel = mVehicleInfoViewModel;
        // vehicleParamsFunctions
        com.zennenex.prodriver.registration.driver.VehicleListController vehicleParamsFunctions = mVehicleParamsFunctions;
        // vehicleParamsFunctions != null
        boolean vehicleParamsFunctionsJavaLangObjectNull = false;
        // vehicleParamsFunctions.onSetVehicleDefault(callbackArg_0,vehicleInfoViewModel)
        boolean vehicleParamsFunctionsOnSetVehicleDefaultCallbackArg0VehicleInfoViewModel = false;



        vehicleParamsFunctionsJavaLangObjectNull = (vehicleParamsFunctions) != (null);
        if (vehicleParamsFunctionsJavaLangObjectNull) {




            vehicleParamsFunctionsOnSetVehicleDefaultCallbackArg0VehicleInfoViewModel = vehicleParamsFunctions.onSetVehicleDefault(callbackArg_0, vehicleInfoViewModel);
        }
        return vehicleParamsFunctionsOnSetVehicleDefaultCallbackArg0VehicleInfoViewModel;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
