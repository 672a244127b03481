package com.zennenex.prologixappcommon.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.zennenex.prologixappcommon.common.utils.BaseApplication;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

// Reverse-geocodes a point on a background thread; the handler gets a message once getAddress() holds the result
// (no message when the geocoder knows no address there)
public class FetchGeoAddress {
    private volatile GeoAddress address;

    // locale: the language of the address; null for the device's
    public void fetchLocationGeoData(Location location, Handler handler, Locale locale) {
        Locale language = locale != null ? locale : Locale.getDefault();
        new Thread(() -> {
            try {
                List<Address> results = new Geocoder(BaseApplication.getInstance(), language)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (results != null && !results.isEmpty()) {
                    address = BackendTransform.transform(results.get(0));
                    handler.sendEmptyMessage(0);
                }
            } catch (IOException e) {
                Log.e("FetchGeoAddress", "geocoding failed", e);
            }
        }).start();
    }

    public GeoAddress getAddress() {
        return address;
    }
}
