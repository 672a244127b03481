/*
 * Holds the VehicleQuery shown on the order details screen and derives three values from it for
 * data binding: the booking option's localized name, the formatted booking time, and whether the
 * booking time row is visible. Each getter computes its value on the first call after a query is
 * set and caches it. The matching setters overwrite the cached value, and setVehicleQuery leaves
 * cached values in place.
 */
package com.zennenex.prologixappcommon.order.details;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;

public class OrderDetailsViewModel extends AndroidViewModel {

    /**
     * Public as well as exposed through a getter. Either path gives the layout the same object.
     */
    public VehicleQuery vehicleQuery;
    private String bookingOptionName;
    private String bookingDateTime;
    private Boolean bookingTimeVisible;

    public OrderDetailsViewModel(Application application) {
        super(application);
    }

    public VehicleQuery getVehicleQuery() {
        return vehicleQuery;
    }

    public void setVehicleQuery(VehicleQuery vehicleQuery) {
        this.vehicleQuery = vehicleQuery;
    }

    public String getBookingOptionName() {
        // Returns null while no query is set. Nothing is cached in that case, so a later call
        // after setVehicleQuery still computes the name.
        if (bookingOptionName == null && vehicleQuery != null){
            // Uses the application context, which the view model may hold for its whole life
            // without keeping an Activity alive. A null booking option throws NullPointerException
            // here.
            bookingOptionName = vehicleQuery.getBookingOption().getName(getApplication().getApplicationContext());
        }
        return bookingOptionName;
    }

    public void setBookingOptionName(String bookingOptionName) {
        this.bookingOptionName = bookingOptionName;
    }

    public String getBookingDateTime() {
        if (bookingDateTime == null && vehicleQuery != null){
            // Formatting is done once and cached; later changes to the query's booking time are
            // not picked up.
            bookingDateTime = StringManipulation.getFormattedDateTime(vehicleQuery.getBookingTime());
        }
        return bookingDateTime;
    }

    public void setBookingDateTime(String bookingDateTime) {
        this.bookingDateTime = bookingDateTime;
    }

    public Boolean getBookingTimeVisible() {
        if (bookingTimeVisible == null && vehicleQuery != null){
            // True for BOOK_LATER and ADVERTISE, false for BOOK_NOW. A null booking option throws
            // NullPointerException.
            bookingTimeVisible = !vehicleQuery.getBookingOption().equals(BookingOption.BOOK_NOW);
        }
        return bookingTimeVisible;
    }

    public void setBookingTimeVisible(Boolean bookingTimeVisible) {
        this.bookingTimeVisible = bookingTimeVisible;
    }
}
