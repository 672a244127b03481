/*
 * Binds the list_item_vehicle layout's five views to named fields and exposes two bindable
 * variables, a VehicleListController and a VehicleListViewModel, for that layout's binding
 * expressions. Callers obtain an instance through an inflate overload or through bind on an
 * existing view, and every route ends in ViewDataBinding using R.layout.list_item_vehicle. The
 * variable setters are abstract, so a concrete subclass supplies the update logic. The getters
 * only return whatever the protected fields currently hold.
 */
package com.zennenex.prodriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.driver.VehicleListController;
import com.zennenex.prodriver.registration.driver.VehicleListViewModel;
import com.zennenex.prologixappcommon.common.customviews.GlideImageView;

import net.steamcrafted.materialiconlib.MaterialIconView;

@SuppressWarnings("unchecked")
public abstract class ListItemVehicleBinding extends ViewDataBinding {
  @NonNull
  public final MaterialIconView vehicleDefaultIcon;

  @NonNull
  public final TextView vehicleDetailValue;

  @NonNull
  public final TextView vehicleInfoValue;

  @NonNull
  public final GlideImageView vehicleModelImage;

  @NonNull
  public final TextView vehiclePlateNumber;

  /**
   * Read by getVehicleParamsFunctions; null unless a value has been stored.
   */
  @Bindable
  protected VehicleListController mVehicleParamsFunctions;

  @Bindable
  protected VehicleListViewModel mVehicleInfoViewModel;

  /**
   * Only stores the view references; _localFieldCount is passed straight to ViewDataBinding.
   */
  protected ListItemVehicleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialIconView vehicleDefaultIcon, TextView vehicleDetailValue, TextView vehicleInfoValue,
      GlideImageView vehicleModelImage, TextView vehiclePlateNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vehicleDefaultIcon = vehicleDefaultIcon;
    this.vehicleDetailValue = vehicleDetailValue;
    this.vehicleInfoValue = vehicleInfoValue;
    this.vehicleModelImage = vehicleModelImage;
    this.vehiclePlateNumber = vehiclePlateNumber;
  }

  public abstract void setVehicleParamsFunctions(@Nullable VehicleListController vehicleParamsFunctions);

  @Nullable
  public VehicleListController getVehicleParamsFunctions() {
    return mVehicleParamsFunctions;
  }

  public abstract void setVehicleInfoViewModel(@Nullable VehicleListViewModel vehicleInfoViewModel);

  @Nullable
  public VehicleListViewModel getVehicleInfoViewModel() {
    return mVehicleInfoViewModel;
  }

  @NonNull
  public static ListItemVehicleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component set on DataBindingUtil, which is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemVehicleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemVehicleBinding>inflateInternal(inflater, R.layout.list_item_vehicle, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root view is inflated unattached and without parent layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemVehicleBinding>inflateInternal(inflater, R.layout.list_item_vehicle, null, false, component);
  }

  public static ListItemVehicleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemVehicleBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the data binding library which binding to build for the view, so the
    // view must come from list_item_vehicle for this cast to hold.
    return (ListItemVehicleBinding)bind(component, view, R.layout.list_item_vehicle);
  }
}
