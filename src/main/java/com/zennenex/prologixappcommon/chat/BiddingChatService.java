/*
 * Keeps a bound client's view of bidding jobs in step with the Firebase Realtime Database.
 * getBiddingJobs watches the user's id list under jobUserMap. For each job id it attaches a value
 * listener on jobVehicle/<id>, which fills the jobIdList, jobIdMap and jobFetchList inherited from
 * ChatBinder, starts chat loading for new jobs and reports them to the handler. cancelJob strips a
 * job id from the customer and driver id lists, and for a customer it also deletes the job record.
 * onDestroy detaches the listeners the binder registered.
 */
package com.zennenex.prologixappcommon.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.order.bidding.VehicleBiddingPack;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiddingChatService extends Service {

    /**
     * The service holds a single binder, so every client that binds shares this object's job lists
     * and listeners.
     */
    private ChatServiceInterface chatServiceInterface = new ChatServiceInterface();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return chatServiceInterface;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // userDatabase stays null until getBiddingJobs has run, so there may be no user listener
        // to remove.
        if (chatServiceInterface.userDatabase != null)
            chatServiceInterface.userDatabase.removeEventListener(chatServiceInterface.userListener);
        // Each job listener is removed from jobVehicle/<jobId>, the path it was attached to,
        // rebuilt from its map key.
        for (Map.Entry<Long, ValueEventListener> job : chatServiceInterface.jobListeners.entrySet())
            FirebaseDatabase.getInstance().getReference("jobVehicle").child(String.valueOf(job.getKey())).removeEventListener(job.getValue());
    }

    public class ChatServiceInterface extends ChatBinder {
        private DatabaseReference userDatabase;
        private ChildEventListener userListener;
        private Map<Long, ValueEventListener> jobListeners = new HashMap<>();

        @Override
        public void getBiddingJobs(String currentUserId, Boolean isDriver) {
            // Marks the fetch as begun for isStarted. Nothing in this code resets the flag.
            fetchStarted.set(true);
            final FirebaseDatabase database = FirebaseDatabase.getInstance();

            // The path is jobUserMap/driver/<id> or jobUserMap/customer/<id>, picked by isDriver,
            // and each child under it is one job id.
            userDatabase = database.getReference("jobUserMap").child(isDriver ? "driver" : "customer").child(currentUserId);

            // This one-time read only reports the case where the user has no job ids at all.
            // Existing ids come through the child listener below.
            userDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if(dataSnapshot.getValue() == null && jobsHandler !=null)
                        jobsHandler.onEmpty();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
            // onChildAdded runs for every id already present and for each id added later, so it
            // covers both the first load and later additions.
            userListener = userDatabase.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    Long jobId = dataSnapshot.getValue(Long.class);
                    jobIdList.add(jobId);

                    // The listener is kept under its job id so that it can be detached from
                    // jobVehicle/<jobId> when the id disappears or the service ends.
                    jobListeners.put(jobId, database.getReference("jobVehicle").child(String.valueOf(jobId)).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A missing or deleted job record is skipped. The lists are pruned
                            // only in onChildRemoved.
                            if (dataSnapshot.getValue() == null)
                                return;
                            // A record that cannot be mapped to VehicleQuery throws
                            // DatabaseException, which is caught below and leaves every list as it
                            // was.
                            try{
                                VehicleQuery vehicleQuery = dataSnapshot.getValue(VehicleQuery.class);
                                Optional.resolve(() -> vehicleQuery).ifPresent(job -> {
                                    // Jobs outside JOB_DRIVER_NEGOTIATING are neither added nor
                                    // refreshed, and an entry already present stays as it was.
                                    if(job.getJobStatus().equals(JobStatus.JOB_DRIVER_NEGOTIATING))
                                    {
                                        // A new job id is put at index 0 of jobFetchList and gets
                                        // chat fetchers and one handler callback. A known id has
                                        // its old object swapped for the new one at the end of the
                                        // list, with no chat reload. For example, [A, B] with A
                                        // updated gives [B, A'], and a new C then gives [C, B,
                                        // A'].
                                        if (!jobIdMap.containsKey(job.getQueryId())) {
                                            jobFetchList.add(0, job);
                                            chatMessagesLoad(job, currentUserId, isDriver);
                                            if(jobsHandler != null)
                                                jobsHandler.onCompleted(job);
                                        }else{
                                            // Drops the older instance recorded in jobIdMap before
                                            // the fresh one is appended.
                                            jobFetchList.remove(jobIdMap.get(job.getQueryId()));
                                            jobFetchList.add(job);
                                        }
                                        // The newest instance is stored in both branches, so the
                                        // next update or removal finds it.
                                        jobIdMap.put(job.getQueryId(), job);
                                    }
                                });
                            } catch (DatabaseException ex){

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    }));

                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    // The Long jobId makes List.remove(Object) delete that value, not an index.
                    Long jobId = dataSnapshot.getValue(Long.class) ;
                    jobIdList.remove(jobId);
                    // For a job that was never stored, jobIdMap gives null and this removal has no
                    // effect.
                    jobFetchList.remove(jobIdMap.get(jobId));
                    jobIdMap.remove(jobId);
                    // Detaches the job's value listener from its jobVehicle path, and removes the
                    // listener from jobListeners.
                    Optional.resolve(() -> jobListeners.remove(jobId)).ifPresent(listener ->
                            database.getReference("jobVehicle").child(String.valueOf(jobId)).removeEventListener(listener));
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }

        @Override
        public void cancelJob(VehicleQuery job, Boolean isDriver) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // For a customer, the customer's id list is read once, this job's id is taken out, and
            // the full list is written back.
            if(!isDriver) {
                database.getReference("jobUserMap").child("customer").child(job.getCustomer().getCustomerId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The node is read as a plain List. An absent node gives null, and nothing
                        // is written.
                        List<Long> jobIdList = (List<Long>) dataSnapshot.getValue();
                        if (jobIdList != null) {
                            jobIdList.remove(job.getQueryId());
                            database.getReference("jobUserMap").child("customer").child(job.getCustomer().getCustomerId()).setValue(jobIdList);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
            // Touches the id list of every bidding vehicle's current driver, except that a driver
            // caller skips packs whose driver differs from DataHolderCommon.currentUserId.
            for(VehicleBiddingPack vehicleBiddingPack : job.getVehicleBiddingList()){

                if(isDriver && !vehicleBiddingPack.getVehicle().getCurrentDriver().getDriverId().equals(DataHolderCommon.currentUserId))
                    continue;
                database.getReference("jobUserMap").child("driver").child(vehicleBiddingPack.getVehicle().getCurrentDriver().getDriverId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        List<Long> jobIdList = (List<Long>) dataSnapshot.getValue();
                        if (jobIdList != null) {
                            jobIdList.remove(job.getQueryId());
                            database.getReference("jobUserMap").child("driver").child(vehicleBiddingPack.getVehicle().getCurrentDriver().getDriverId()).setValue(jobIdList);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }

            // Only the customer removes the job vehicle entry itself
            if(!isDriver) {
                database.getReference("jobVehicle").child(String.valueOf(job.getQueryId())).removeValue();
            }
        }
    }

}
