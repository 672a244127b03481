/*
 * Adds or removes one element of a list stored at a Realtime Database reference by reading the
 * whole list once and writing the whole modified list back. Each method registers a one-shot
 * listener, so the change happens asynchronously after the method has returned.
 */
package com.zennenex.prologixappcommon.common.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUtils<T> {

    public FirebaseUtils() {

    }

    public void addToUserMap(DatabaseReference nomineesForQueryRef, T nominatedUserId) {
        nomineesForQueryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The database hands back a stored array as a List of plain values, with numbers
                // as Long, so T must match those types for contains and remove to find an entry.
                List<T> nominees = (List<T>) dataSnapshot.getValue();
                // A reference with nothing stored yields null, so the first addition starts a new
                // list.
                if (nominees == null) nominees = new ArrayList<>();
                // Prevents duplicates; adding an id that is already present still writes the same
                // list back unchanged.
                if (!nominees.contains(nominatedUserId)) {
                    nominees.add(nominatedUserId);
                }
                nomineesForQueryRef.setValue(nominees);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void removeFromUserMap(DatabaseReference nomineesForQueryRef, T removedUserId) {
        nomineesForQueryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<T> nominees = (List<T>) dataSnapshot.getValue();
                // With nothing stored there is nothing to remove, so no write happens.
                if (nominees == null) return;
                // Removes only the first element that matches by equals; if the id is absent, the
                // unchanged list is still written back.
                nominees.remove(removedUserId);
                nomineesForQueryRef.setValue(nominees);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
