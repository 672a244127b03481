/*
 * Runs a GeoFire radius search around a given location once per booking option and mirrors the
 * vehicles it reports into the local search database. Each option gets its own query on the "all"
 * branch under that option's path. An entered key is recorded in that option's set, and then the
 * vehicle's lastUpdated timestamp is read and checked against the option's freshness window before
 * a row is inserted. Moved keys recheck freshness, then update or delete the row, and exited keys
 * delete it. Database work runs on AsyncTask's executor and is skipped while
 * DataHolderCommon.searchDatabase is null.
 */
package com.zennenex.prologixappcommon.vehiclesearch;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.maps.SphericalUtil;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.vehicle.VehicleKeyPack;
import com.zennenex.prologixappcommon.vehicle.payloadtype.VehiclePayloadTypeKeyPack;
import com.zennenex.prologixappcommon.vehicle.triptype.VehicleTripTypeKeyPack;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class VehicleSearchAbstractService {

	/**
	 * Book-now freshness window: 5 * 60 * 1000 = 300,000 ms, so a vehicle last updated more than
	 * five minutes ago is not listed for BOOK_NOW.
	 */
	private final long bookNowLimit = 5 * 60 * 1000L;
	/**
	 * Book-later freshness window: 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
	 */
	private final long bookLaterLimit = 24 * 60 * 60 * 1000L;
	/**
	 * Keys already seen entering, kept per option, so repeated enter events are dropped and exits
	 * of keys that never entered are ignored.
	 */
	private HashMap<BookingOption, HashSet<String>> vehicleKeySet = new HashMap<>();
	// The one search that runs: a new search replaces the queries of the one before
	private static final HashMap<BookingOption, GeoQuery> geoQueries = new HashMap<>();

	/**
	 * One empty set is created per option up front, so vehicleKeySet.get never yields null for a
	 * BookingOption value.
	 */
	public VehicleSearchAbstractService() {
		for (BookingOption bookingOption : BookingOption.values()) {
			vehicleKeySet.put(bookingOption, new HashSet<>());
		}
	}

	/**
	 * Results are not returned; they arrive later through the listeners and end up in the search
	 * database and searchScanCompleted.
	 */
	public void getVehicleListNearby(LatLng nearbyLocation) {
		for (BookingOption bookingOption : BookingOption.values()) {
			getVehiclesGeoQuery(nearbyLocation, bookingOption);
		}
	}

	private void getVehiclesGeoQuery(LatLng nearbyLocation, BookingOption bookingOption) {
		// bookingPaths is indexed with getPosition() - 1, so positions are 1-based: position 1
		// reads index 0.
		DatabaseReference branchRef = FirebaseDatabase.getInstance().getReference("vehicle").child(Constants.bookingPaths[bookingOption.getPosition() - 1]);
		// searchRadius is truncated to an int before GeoFire uses it as the query radius in
		// kilometers.
		GeoQuery geoQuery = new GeoFire(branchRef.child("all")).queryAtLocation(BackendTransform.transformToGeoLocation(nearbyLocation), Constants.searchRadius.intValue());
		// Dropping the listeners of the replaced query stops its callbacks from writing into the
		// sets and database once the new search has started.
		GeoQuery before = geoQueries.put(bookingOption, geoQuery);
		if (before != null)
			before.removeAllListeners();
		geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
			@Override
			public void onKeyEntered(String uid, GeoLocation location) {
				Optional.resolve(() -> vehicleKeySet.get(bookingOption)).ifPresent(vehicles -> {
					// Only the first enter for a key triggers the lastUpdated lookup and insert.
					if (vehicles.contains(uid)) return;
					vehicles.add(uid);
					insertVehicleKeyPack(uid, location, nearbyLocation, bookingOption);
				});
			}

			@Override
			public void onKeyExited(String uid) {
				Optional.resolve(() -> vehicleKeySet.get(bookingOption)).ifPresent(vehicles -> {
					if (!vehicles.contains(uid)) return;
					vehicles.remove(uid);
					if (DataHolderCommon.searchDatabase != null)
						AsyncTask.execute(() -> {
							// The key is parsed to a vehicle id, and the row is looked up by id
							// and option, so only this option's row is deleted.
							VehicleKeyPack exitedKeyPack = new VehicleKeyPack().fromString(uid);
							VehicleKeyPack vehicleKeyPack = DataHolderCommon.searchDatabase.searchDaoAccess().fetchSpecificVehicleKeyPack(exitedKeyPack.getVehicleId(), bookingOption);
							if (vehicleKeyPack != null)
								DataHolderCommon.searchDatabase.searchDaoAccess().deleteVehicleKeyPack(vehicleKeyPack);
						});
				});
			}

			@Override
			public void onKeyMoved(String key, GeoLocation location) {
				// Moves are not checked against the key set, because updateVehicleKeyPack only
				// changes rows that already exist.
				updateVehicleKeyPack(key, location, nearbyLocation, bookingOption);
			}

			@Override
			public void onGeoQueryReady() {
				// Posts true once the initial keys for this option have loaded, and false on a
				// query error, per option.
				DataHolderCommon.searchScanCompleted.get(bookingOption).postValue(true);
			}

			@Override
			public void onGeoQueryError(DatabaseError error) {
				DataHolderCommon.searchScanCompleted.get(bookingOption).postValue(false);
			}
		});
	}

	private synchronized void insertVehicleKeyPack(String uid, GeoLocation location, LatLng nearbyLocation, BookingOption bookingOption) {
		VehicleKeyPack vKP = new VehicleKeyPack().fromString(uid);
		String lastUpdatedPath = "vehicle/" + Constants.bookingPaths[bookingOption.getPosition() - 1] + "/lastUpdated";
		// Keys that parse to no vehicle id are ignored.
		if (vKP.getVehicleId() != null) {
			FirebaseDatabase.getInstance().getReference(lastUpdatedPath).child(String.valueOf(vKP.getVehicleId())).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(@NonNull DataSnapshot lastUpdated) {
					if (DataHolderCommon.searchDatabase != null)
						AsyncTask.execute(() -> {
							Long minTime = lastUpdated.getValue(Long.class);
							// A timestamp must exist for any option. For example, BOOK_NOW updated
							// four minutes ago gives 240,000 <= 300,000 and passes, while six
							// minutes gives 360,000 and fails. ADVERTISE passes at any age.
							if (minTime != null && ((bookingOption.equals(BookingOption.BOOK_NOW) && System.currentTimeMillis() - minTime <= bookNowLimit) || (bookingOption.equals(BookingOption.BOOK_LATER) && System.currentTimeMillis() - minTime <= bookLaterLimit) || bookingOption.equals(BookingOption.ADVERTISE))) {
								VehicleKeyPack newKeyPack = new VehicleKeyPack().fromString(uid);
								VehicleKeyPack vehicleKeyPack = DataHolderCommon.searchDatabase.searchDaoAccess().fetchSpecificVehicleKeyPack(vKP.getVehicleId(), bookingOption);
								// An existing row is left untouched here, and later moves refresh
								// it.
								if (vehicleKeyPack == null) {
									// Stores the distance from the vehicle's reported position to
									// the search centre.
									newKeyPack.setDistance(SphericalUtil.computeDistanceBetween(BackendTransform.transform(location), nearbyLocation));
									newKeyPack.setBookingOption(bookingOption);
									newKeyPack.setLastUpdated(minTime);
									newKeyPack.setCurrentLocation(BackendTransform.transform(location));
									DataHolderCommon.searchDatabase.searchDaoAccess().insertVehicleKeyPackList(Collections.singletonList(newKeyPack));
									// Type links are written after the vehicle row, on the same
									// background thread.
									insertPayloadAndTripTypeInfo(newKeyPack);
								}
							}
						});
				}

				@Override
				public void onCancelled(@NonNull DatabaseError error) {

				}
			});
		}
	}

	private void updateVehicleKeyPack(String uid, GeoLocation location, LatLng nearbyLocation, BookingOption bookingOption) {
		VehicleKeyPack vKP = new VehicleKeyPack().fromString(uid);
		String lastUpdatedPath = "vehicle/" + Constants.bookingPaths[bookingOption.getPosition() - 1] + "/lastUpdated";
		if (vKP.getVehicleId() != null) {
			FirebaseDatabase.getInstance().getReference(lastUpdatedPath).child(String.valueOf(vKP.getVehicleId())).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(@NonNull DataSnapshot lastUpdated) {
					if (DataHolderCommon.searchDatabase != null)
						AsyncTask.execute(() -> {
							Long minTime = lastUpdated.getValue(Long.class);
							VehicleKeyPack vKP = new VehicleKeyPack().fromString(uid);
							VehicleKeyPack vehicleKeyPack = DataHolderCommon.searchDatabase.searchDaoAccess().fetchSpecificVehicleKeyPack(vKP.getVehicleId(), bookingOption);
							// Freshness is judged again on every move, so a vehicle whose
							// timestamp falls outside the window while moving is removed.
							if (minTime != null && ((bookingOption.equals(BookingOption.BOOK_NOW) && System.currentTimeMillis() - minTime <= bookNowLimit) || (bookingOption.equals(BookingOption.BOOK_LATER) && System.currentTimeMillis() - minTime <= bookLaterLimit) || bookingOption.equals(BookingOption.ADVERTISE))) {
								if (vehicleKeyPack != null) {
									vehicleKeyPack.setDistance(SphericalUtil.computeDistanceBetween(BackendTransform.transform(location), nearbyLocation));
									vehicleKeyPack.setLastUpdated(minTime);
									vehicleKeyPack.setCurrentLocation(BackendTransform.transform(location));
									DataHolderCommon.searchDatabase.searchDaoAccess().insertVehicleKeyPackList(Collections.singletonList(vehicleKeyPack));
								}
							} else if (vehicleKeyPack != null) {
								DataHolderCommon.searchDatabase.searchDaoAccess().deleteVehicleKeyPack(vehicleKeyPack);
							}
						});
				}

				@Override
				public void onCancelled(@NonNull DatabaseError error) {

				}
			});
		}
	}

	/**
	 * For each payload type id and trip type id on the key pack, adds a link row for the vehicle
	 * when the existence count is 0, so ids already stored are not duplicated.
	 */
	private synchronized void insertPayloadAndTripTypeInfo(VehicleKeyPack vehicleKeyPack) {
		for (Long id : vehicleKeyPack.getPayloadTypeIdList()) {
			if (DataHolderCommon.searchDatabase.searchDaoAccess().isPayloadTypeExists(vehicleKeyPack.getVehicleId(), id) == 0) {
				DataHolderCommon.searchDatabase.searchDaoAccess().insertVehiclePayloadTypeKeyList(Collections.singletonList(new VehiclePayloadTypeKeyPack(vehicleKeyPack.getVehicleId(), id)));
			}
		}
		for (Long id : vehicleKeyPack.getTripTypeIdList()) {
			if (DataHolderCommon.searchDatabase.searchDaoAccess().isTripTypeExists(vehicleKeyPack.getVehicleId(), id) == 0) {
				DataHolderCommon.searchDatabase.searchDaoAccess().insertVehicleTripTypeKeyList(Collections.singletonList(new VehicleTripTypeKeyPack(vehicleKeyPack.getVehicleId(), id)));
			}
		}
	}

}
