package com.zennenex.prologixappcommon.registration;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.location.PrologixPlace;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

// Lets the user type an address, finds it with the geocoder and fills the place's address and location.
// When the geocoder knows no such address, it says so and leaves the place as it was.
public class PlaceChooserFragment extends Fragment {
    private PrologixPlace place;
    private OnPlaceChosenCallback callback;
    private EditText addressInput;

    public interface OnPlaceChosenCallback {
        // chosen: whether the place now holds the user's choice (false when cancelled)
        void onPlaceChosen(Boolean chosen);
    }

    /**
     * The place and callback live only in fields, not in arguments, so a fragment rebuilt by the
     * system has neither. The place is the caller's own object, and onLocated changes it directly.
     */
    public static PlaceChooserFragment newInstance(PrologixPlace place, OnPlaceChosenCallback callback) {
        PlaceChooserFragment fragment = new PlaceChooserFragment();
        fragment.place = place;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system, it has lost its place and its host's callback: it closes, and the host opens a new one
        if (place == null) {
            // Allowing state loss lets the removal go through even when the host's state is
            // already saved; returning null gives the fragment no view.
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_place_chooser, container, false);
        addressInput = view.findViewById(R.id.place_chooser_address);
        if (place.getAddress() != null)
            addressInput.setText(place.getAddress().getFullAddress());
        // The trimmed text goes to the geocoder as it is, even when it is empty.
        view.findViewById(R.id.place_chooser_confirm).setOnClickListener(v -> locate(addressInput.getText().toString().trim()));
        view.findViewById(R.id.place_chooser_cancel).setOnClickListener(v -> callback.onPlaceChosen(false));
        return view;
    }

    private void locate(String typed) {
        // The application context is taken here on the main thread, while the fragment is still
        // attached; the worker needs only that context.
        Context appContext = requireContext().getApplicationContext();
        // The handler binds to this thread's looper, the main one, so onLocated runs on the main
        // thread.
        Handler mainHandler = new Handler();
        // Geocoder lookups block, so they run off the main thread.
        new Thread(() -> {
            // If the lookup throws, this empty list stands, and the user is told the address was
            // not found.
            List<Address> results = Collections.emptyList();
            try {
                // Only the first match is asked for and used.
                results = new Geocoder(appContext).getFromLocationName(typed, 1);
            } catch (IOException e) {
                Log.e("PlaceChooserFragment", "geocoding failed", e);
            }
            // The lambda needs an effectively final copy of results.
            List<Address> found = results;
            mainHandler.post(() -> onLocated(found));
        }).start();
    }

    private void onLocated(List<Address> results) {
        // A null result and an empty result both count as not found.
        if (results != null && !results.isEmpty()) {
            place.setAddress(BackendTransform.transform(results.get(0)));
            place.setLocation(new LatLng(results.get(0).getLatitude(), results.get(0).getLongitude()));
        } else {
            // The fragment may have been detached while the lookup ran; the message is then
            // skipped, and the callback is still not called.
            if (getContext() != null)
                Toast.makeText(getContext(), R.string.place_chooser_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        // This is reached only after both the address and the location are set.
        callback.onPlaceChosen(true);
    }
}
