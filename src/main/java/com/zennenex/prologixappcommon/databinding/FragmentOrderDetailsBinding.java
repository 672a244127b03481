/*
 * Gives typed field access to the views of the fragment_order_details layout and to the
 * OrderDetailsViewModel bound to it, so callers use fields instead of looking views up by id.
 * Instances come only from the static inflate and bind methods. The non-deprecated overloads
 * supply DataBindingUtil.getDefaultComponent() and pass it on to the deprecated overloads, which
 * hand the layout id to ViewDataBinding. Because the class is abstract, the object returned is a
 * subclass that supplies every view through the protected constructor. The model goes in through
 * the abstract setVehicleQueryViewModel and comes back out of mVehicleQueryViewModel through the
 * getter.
 */
package com.zennenex.prologixappcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.order.details.OrderDetailsViewModel;

import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * The class is abstract, so every instance is a subclass created on the inflate or bind paths.
 * Warnings of every kind are suppressed for the whole class.
 */
@SuppressWarnings("all")
public abstract class FragmentOrderDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView bookingInfoText;

  /**
   * This is one of six CardView sections, covering booking, fare, goods, location, parties and
   * vehicle. Each pairs with a heading TextView such as bookingInfoText or fareInfoText.
   */
  @NonNull
  public final CardView cardReviewBooking;

  @NonNull
  public final CardView cardReviewFare;

  @NonNull
  public final CardView cardReviewGoods;

  @NonNull
  public final CardView cardReviewLocation;

  @NonNull
  public final CardView cardReviewParties;

  @NonNull
  public final CardView cardReviewVehicle;

  @NonNull
  public final TextView cargoInfoText;

  /**
   * This field is typed as a plain View, so only generic View operations such as visibility or
   * layout changes are available on it without a cast.
   */
  @NonNull
  public final View connectorPickupDropoff;

  @NonNull
  public final View dividerPickupDropoff;

  @NonNull
  public final TextView fareInfoText;

  /**
   * Guidelines 2 and 5 through 9 only position other views inside a ConstraintLayout and show no
   * content. They are exposed as fields like every other view.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final Guideline guideline9;

  /**
   * Detail rows follow an iconX, labelX and valueX naming pattern, so a row is changed by editing
   * all three fields together. The icons are MaterialIconView instances except in the two
   * nomination rows.
   */
  @NonNull
  public final MaterialIconView iconCargoWeight;

  @NonNull
  public final MaterialIconView iconFareOption;

  @NonNull
  public final MaterialIconView iconFareQuote;

  @NonNull
  public final MaterialIconView iconFareSurge;

  @NonNull
  public final MaterialIconView iconGoodsType;

  /**
   * The two nomination rows use a plain ImageView for the icon. They also have no matching valueX
   * field.
   */
  @NonNull
  public final ImageView iconNominationDistance;

  @NonNull
  public final ImageView iconNominationTime;

  @NonNull
  public final MaterialIconView iconPartiesEmail;

  @NonNull
  public final MaterialIconView iconPartiesName;

  @NonNull
  public final MaterialIconView iconPartiesPhone;

  @NonNull
  public final MaterialIconView iconPartiesRole;

  @NonNull
  public final MaterialIconView iconVehicleBookingOption;

  @NonNull
  public final MaterialIconView iconVehicleBookingTime;

  @NonNull
  public final MaterialIconView iconVehicleCapacity;

  @NonNull
  public final MaterialIconView iconVehicleConfig;

  @NonNull
  public final MaterialIconView iconVehicleType;

  /**
   * The label fields hold the captions of the detail rows. Each one sits next to the valueX field
   * with the same suffix.
   */
  @NonNull
  public final TextView labelCargoWeight;

  @NonNull
  public final TextView labelFareOption;

  @NonNull
  public final TextView labelFareQuote;

  @NonNull
  public final TextView labelFareSurge;

  @NonNull
  public final TextView labelGoodsType;

  @NonNull
  public final TextView labelNominationDistance;

  @NonNull
  public final TextView labelNominationTime;

  @NonNull
  public final TextView labelPartiesEmail;

  @NonNull
  public final TextView labelPartiesName;

  @NonNull
  public final TextView labelPartiesPhone;

  @NonNull
  public final TextView labelPartiesRole;

  @NonNull
  public final TextView labelVehicleBookingOption;

  @NonNull
  public final TextView labelVehicleBookingTime;

  @NonNull
  public final TextView labelVehicleCapacity;

  @NonNull
  public final TextView labelVehicleConfig;

  @NonNull
  public final TextView labelVehicleType;

  /**
   * This is the scrolling container for the cards. Code that needs to scroll the details
   * programmatically goes through this field.
   */
  @NonNull
  public final ScrollView mainScrollView;

  @NonNull
  public final TextView partiesInfoText;

  @NonNull
  public final TextView pickupDropoffText;

  /**
   * This is an ImageView rather than a button type. Any click handling must be attached to it by
   * the code that owns the binding.
   */
  @NonNull
  public final ImageView searchMapRoute;

  @NonNull
  public final TextView trackOrderDistValue;

  @NonNull
  public final TextView trackOrderTimeValue;

  /**
   * The valueX fields are the views whose text changes per order. Their labelX and iconX
   * neighbours stay the same.
   */
  @NonNull
  public final TextView valueCargoWeight;

  @NonNull
  public final TextView valueFareOption;

  @NonNull
  public final TextView valueFareQuote;

  @NonNull
  public final TextView valueFareSurge;

  @NonNull
  public final TextView valueGoodsType;

  @NonNull
  public final TextView valuePartiesEmail;

  @NonNull
  public final TextView valuePartiesName;

  @NonNull
  public final TextView valuePartiesPhone;

  @NonNull
  public final TextView valuePartiesRole;

  @NonNull
  public final TextView valueVehicleBookingOption;

  @NonNull
  public final TextView valueVehicleBookingTime;

  @NonNull
  public final TextView valueVehicleCapacity;

  @NonNull
  public final TextView valueVehicleConfig;

  @NonNull
  public final TextView valueVehicleType;

  /**
   * Pickup and dropoff each have a name TextView, an address TextView and an ImageView icon. Keep
   * the two sets symmetric when changing either one.
   */
  @NonNull
  public final TextView vehicleDropoffChangeLocationAddress;

  @NonNull
  public final TextView vehicleDropoffChangeLocationName;

  @NonNull
  public final ImageView vehicleDropoffLocationIcon;

  @NonNull
  public final TextView vehicleInfoText;

  @NonNull
  public final TextView vehiclePickupChangeLocationAddress;

  @NonNull
  public final TextView vehiclePickupChangeLocationName;

  @NonNull
  public final ImageView vehiclePickupLocationIcon;

  /**
   * Data-binding expressions read this model field. It is protected so the subclass setter can
   * assign it. The constructor here never sets it, so it stays null until a model is supplied.
   */
  @Bindable
  protected OrderDetailsViewModel mVehicleQueryViewModel;

  /**
   * The first three arguments go to ViewDataBinding: the binding component, the root view and the
   * number of observed local fields. They are followed by one view per field, in the same order as
   * the field declarations. Adding or removing a field means changing this parameter list, the
   * assignments below and every caller of the constructor in step.
   */
  protected FragmentOrderDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bookingInfoText, CardView cardReviewBooking, CardView cardReviewFare,
      CardView cardReviewGoods, CardView cardReviewLocation, CardView cardReviewParties,
      CardView cardReviewVehicle, TextView cargoInfoText, View connectorPickupDropoff,
      View dividerPickupDropoff, TextView fareInfoText, Guideline guideline2, Guideline guideline5,
      Guideline guideline6, Guideline guideline7, Guideline guideline8, Guideline guideline9,
      MaterialIconView iconCargoWeight, MaterialIconView iconFareOption,
      MaterialIconView iconFareQuote, MaterialIconView iconFareSurge, MaterialIconView iconGoodsType,
      ImageView iconNominationDistance, ImageView iconNominationTime,
      MaterialIconView iconPartiesEmail, MaterialIconView iconPartiesName,
      MaterialIconView iconPartiesPhone, MaterialIconView iconPartiesRole,
      MaterialIconView iconVehicleBookingOption, MaterialIconView iconVehicleBookingTime,
      MaterialIconView iconVehicleCapacity, MaterialIconView iconVehicleConfig,
      MaterialIconView iconVehicleType, TextView labelCargoWeight, TextView labelFareOption,
      TextView labelFareQuote, TextView labelFareSurge, TextView labelGoodsType,
      TextView labelNominationDistance, TextView labelNominationTime, TextView labelPartiesEmail,
      TextView labelPartiesName, TextView labelPartiesPhone, TextView labelPartiesRole,
      TextView labelVehicleBookingOption, TextView labelVehicleBookingTime,
      TextView labelVehicleCapacity, TextView labelVehicleConfig, TextView labelVehicleType,
      ScrollView mainScrollView, TextView partiesInfoText, TextView pickupDropoffText,
      ImageView searchMapRoute, TextView trackOrderDistValue, TextView trackOrderTimeValue,
      TextView valueCargoWeight, TextView valueFareOption, TextView valueFareQuote,
      TextView valueFareSurge, TextView valueGoodsType, TextView valuePartiesEmail,
      TextView valuePartiesName, TextView valuePartiesPhone, TextView valuePartiesRole,
      TextView valueVehicleBookingOption, TextView valueVehicleBookingTime,
      TextView valueVehicleCapacity, TextView valueVehicleConfig, TextView valueVehicleType,
      TextView vehicleDropoffChangeLocationAddress, TextView vehicleDropoffChangeLocationName,
      ImageView vehicleDropoffLocationIcon, TextView vehicleInfoText,
      TextView vehiclePickupChangeLocationAddress, TextView vehiclePickupChangeLocationName,
      ImageView vehiclePickupLocationIcon) {
    // Java requires the super call first. It lets ViewDataBinding record the root view and size
    // its tracking of observed fields before any field here is used.
    super(_bindingComponent, _root, _localFieldCount);
    // Each view is stored exactly as passed, with no null check. The @NonNull promise on every
    // field therefore depends on the caller passing non-null views.
    this.bookingInfoText = bookingInfoText;
    this.cardReviewBooking = cardReviewBooking;
    this.cardReviewFare = cardReviewFare;
    this.cardReviewGoods = cardReviewGoods;
    this.cardReviewLocation = cardReviewLocation;
    this.cardReviewParties = cardReviewParties;
    this.cardReviewVehicle = cardReviewVehicle;
    this.cargoInfoText = cargoInfoText;
    this.connectorPickupDropoff = connectorPickupDropoff;
    this.dividerPickupDropoff = dividerPickupDropoff;
    this.fareInfoText = fareInfoText;
    this.guideline2 = guideline2;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.guideline8 = guideline8;
    this.guideline9 = guideline9;
    this.iconCargoWeight = iconCargoWeight;
    this.iconFareOption = iconFareOption;
    this.iconFareQuote = iconFareQuote;
    this.iconFareSurge = iconFareSurge;
    this.iconGoodsType = iconGoodsType;
    this.iconNominationDistance = iconNominationDistance;
    this.iconNominationTime = iconNominationTime;
    this.iconPartiesEmail = iconPartiesEmail;
    this.iconPartiesName = iconPartiesName;
    this.iconPartiesPhone = iconPartiesPhone;
    this.iconPartiesRole = iconPartiesRole;
    this.iconVehicleBookingOption = iconVehicleBookingOption;
    this.iconVehicleBookingTime = iconVehicleBookingTime;
    this.iconVehicleCapacity = iconVehicleCapacity;
    this.iconVehicleConfig = iconVehicleConfig;
    this.iconVehicleType = iconVehicleType;
    this.labelCargoWeight = labelCargoWeight;
    this.labelFareOption = labelFareOption;
    this.labelFareQuote = labelFareQuote;
    this.labelFareSurge = labelFareSurge;
    this.labelGoodsType = labelGoodsType;
    this.labelNominationDistance = labelNominationDistance;
    this.labelNominationTime = labelNominationTime;
    this.labelPartiesEmail = labelPartiesEmail;
    this.labelPartiesName = labelPartiesName;
    this.labelPartiesPhone = labelPartiesPhone;
    this.labelPartiesRole = labelPartiesRole;
    this.labelVehicleBookingOption = labelVehicleBookingOption;
    this.labelVehicleBookingTime = labelVehicleBookingTime;
    this.labelVehicleCapacity = labelVehicleCapacity;
    this.labelVehicleConfig = labelVehicleConfig;
    this.labelVehicleType = labelVehicleType;
    this.mainScrollView = mainScrollView;
    this.partiesInfoText = partiesInfoText;
    this.pickupDropoffText = pickupDropoffText;
    this.searchMapRoute = searchMapRoute;
    this.trackOrderDistValue = trackOrderDistValue;
    this.trackOrderTimeValue = trackOrderTimeValue;
    this.valueCargoWeight = valueCargoWeight;
    this.valueFareOption = valueFareOption;
    this.valueFareQuote = valueFareQuote;
    this.valueFareSurge = valueFareSurge;
    this.valueGoodsType = valueGoodsType;
    this.valuePartiesEmail = valuePartiesEmail;
    this.valuePartiesName = valuePartiesName;
    this.valuePartiesPhone = valuePartiesPhone;
    this.valuePartiesRole = valuePartiesRole;
    this.valueVehicleBookingOption = valueVehicleBookingOption;
    this.valueVehicleBookingTime = valueVehicleBookingTime;
    this.valueVehicleCapacity = valueVehicleCapacity;
    this.valueVehicleConfig = valueVehicleConfig;
    this.valueVehicleType = valueVehicleType;
    this.vehicleDropoffChangeLocationAddress = vehicleDropoffChangeLocationAddress;
    this.vehicleDropoffChangeLocationName = vehicleDropoffChangeLocationName;
    this.vehicleDropoffLocationIcon = vehicleDropoffLocationIcon;
    this.vehicleInfoText = vehicleInfoText;
    this.vehiclePickupChangeLocationAddress = vehiclePickupChangeLocationAddress;
    this.vehiclePickupChangeLocationName = vehiclePickupChangeLocationName;
    this.vehiclePickupLocationIcon = vehiclePickupLocationIcon;
  }

  /**
   * The subclass decides how a new model, or null, is stored and how the bound expressions
   * refresh. Callers should use this setter rather than writing the field directly.
   */
  public abstract void setVehicleQueryViewModel(@Nullable OrderDetailsViewModel vehicleQueryViewModel);

  @Nullable
  public OrderDetailsViewModel getVehicleQueryViewModel() {
    return mVehicleQueryViewModel;
  }

  @NonNull
  public static FragmentOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the layout id, parent, attach flag and component to inflateInternal. The type
    // argument fixes the returned binding to this class.
    return ViewDataBinding.<FragmentOrderDetailsBinding>inflateInternal(inflater, R.layout.fragment_order_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means the caller must add the returned root view to a
    // hierarchy itself.
    return ViewDataBinding.<FragmentOrderDetailsBinding>inflateInternal(inflater, R.layout.fragment_order_details, null, false, component);
  }

  /**
   * The view must already be the root of an inflated fragment_order_details layout, because the
   * bind call below ties it to that layout id.
   */
  public static FragmentOrderDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOrderDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general ViewDataBinding returned for the layout id to this class. The
    // call passes the component first and the view second, which is the order the ViewDataBinding
    // method expects.
    return (FragmentOrderDetailsBinding)bind(component, view, R.layout.fragment_order_details);
  }
}
