/*
 * Converts between the backend's text forms and the Android, Maps and GeoFire types. Coordinates
 * pass through LatLng on the way to or from the "lat,lng" string. Addresses are parsed from the
 * end of the comma-separated full text, and geocoder fields replace the parsed parts where they
 * are present. The last method copies a finished VehicleQuery field by field into an OrderHistory
 * record.
 */
package com.zennenex.prologixappcommon.common.utils.packs;

import android.location.Address;
import android.location.Location;

import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.model.LatLng;
import com.zennenex.prologixappcommon.location.GeoAddress;
import com.zennenex.prologixappcommon.order.bidding.VehicleBiddingPack;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.order.history.OrderHistory;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

import java.util.ArrayList;
import java.util.List;

// Conversions between the backend's forms (a location is the text "lat,lng", an address its full text)
// and the app's types
public class BackendTransform {

    public static LatLng transform(String location) {
        // Fewer than two parts throws ArrayIndexOutOfBoundsException, parts after the second are
        // ignored, and a non-numeric part throws NumberFormatException. " 12.97, 77.59" trims to
        // LatLng(12.97, 77.59).
        String[] parts = location.split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    public static String transform(LatLng latLng) {
        // Uses Double's default formatting with no space, which parses back to the same doubles in
        // the string-to-LatLng overload.
        return latLng.latitude + "," + latLng.longitude;
    }

    public static LatLng transform(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static LatLng transform(GeoLocation location) {
        return new LatLng(location.latitude, location.longitude);
    }

    public static Location transformToLocation(String location) {
        LatLng latLng = transform(location);
        // The provider name is only a label on the Location object.
        Location result = new Location("backend");
        result.setLatitude(latLng.latitude);
        result.setLongitude(latLng.longitude);
        return result;
    }

    public static GeoLocation transformToGeoLocation(LatLng latLng) {
        return new GeoLocation(latLng.latitude, latLng.longitude);
    }

    // Reads "place, sub-locality, locality, country" from the end of a full address
    public static GeoAddress transformToGeoAddress(String fullAddress) {
        // Splits on a comma and any whitespace after it: "Shop 4, MG Road, Bengaluru, India" has n
        // = 4, giving country India, locality Bengaluru and sub-locality MG Road.
        String[] parts = fullAddress.split(",\\s*");
        int n = parts.length;
        GeoAddress address = new GeoAddress();
        address.setFullAddress(fullAddress);
        address.setShortAddress(parts[0]);
        // With a single part, such as an empty string, only the short address is set.
        if (n >= 2) {
            address.setCountry(parts[n - 1]);
            address.setLocality(parts[n - 2]);
        }
        if (n >= 3) address.setSubLocality(parts[n - 3]);
        return address;
    }

    // A geocoder result as the app's address
    public static GeoAddress transform(Address result) {
        String fullAddress = result.getAddressLine(0);
        // When the geocoder gives no address line, the full text is rebuilt from the known parts
        // in the order the parser expects, with nulls skipped.
        if (fullAddress == null) {
            StringBuilder builder = new StringBuilder();
            for (String part : new String[]{result.getFeatureName(), result.getSubLocality(), result.getLocality(), result.getCountryName()})
                if (part != null) builder.append(builder.length() > 0 ? ", " : "").append(part);
            fullAddress = builder.toString();
        }
        GeoAddress address = transformToGeoAddress(fullAddress);
        // Geocoder fields override the parsed values only when they are non-null, so the parsed
        // values remain for any that are missing.
        if (result.getSubLocality() != null) address.setSubLocality(result.getSubLocality());
        if (result.getLocality() != null) address.setLocality(result.getLocality());
        if (result.getCountryName() != null) address.setCountry(result.getCountryName());
        address.setCountryCode(result.getCountryCode());
        return address;
    }

    // The finished order as the backend's order history record
    public static OrderHistory transform(VehicleQuery order) {
        OrderHistory history = new OrderHistory();
        history.setOrderId(order.getQueryId());
        history.setDistance(order.getDistance());
        history.setTime(order.getTime());
        history.setInsuranceNeeded(order.getInsuredNeeded());
        history.setInsuranceAmount(order.getInsuranceAmount());
        history.setFareQuote(order.getFareQuote());
        history.setFixedRate(order.getFixedRate());
        history.setPayloadWeight(order.getPayloadWeight());
        history.setPickupLocation(order.getPickupLocation());
        history.setDropoffLocation(order.getDropoffLocation());
        // Without a nominee, the recipient name stays unset.
        if (order.getNominee() != null)
            history.setRecipientName(order.getNominee().getName());
        history.setJobStatusMap(order.getJobStatusMap());
        history.setPickupAddress(order.getPickupAddress());
        history.setDropoffAddress(order.getDropoffAddress());
        history.setSearchAddress(order.getSearchAddress());
        // The three no-argument setters are called only after a non-null search address has been
        // set just above.
        if (order.getSearchAddress() != null) {
            history.setPreferredCountry();
            history.setPreferredLocality();
            history.setPreferredSubLocality();
        }
        history.setTripType(order.getTripType());
        history.setSelectedVehicle(order.getSelectedVehicle());
        // Driver and equipment come from the chosen vehicle, so they stay unset until a vehicle is
        // selected.
        if (order.getSelectedVehicle() != null) {
            history.setSelectedDriver(order.getSelectedVehicle().getCurrentDriver());
            history.setEquipment(order.getSelectedVehicle().getEquipment());
        }
        List<Vehicle> vehicles = new ArrayList<>();
        // Records every bidder's vehicle, not only the selected one; the bidding list must not be
        // null, or the loop throws.
        for (VehicleBiddingPack bid : order.getVehicleBiddingList())
            vehicles.add(bid.getVehicle());
        history.setVehicleList(vehicles);
        history.setCustomer(order.getCustomer());
        history.setPriceSurge(order.getPriceSurge());
        history.setPayloadTypeList(order.getPayloadTypeList());
        return history;
    }
}
