/*
 * Holds the job and chat state shared by the chat services' binders and their per-job chat
 * fetchers. Subclasses fill jobIdList, jobIdMap and jobFetchList from database listeners and call
 * chatMessagesLoad for each new job. That call creates FetchChatMessages objects grouped by job id
 * and chat type, which resetNotification and setChatVisibility later reach by the same key. Set
 * the chat class and the list handler before the fetch starts, since both are read as jobs arrive.
 */
package com.zennenex.prologixappcommon.chat;

import android.os.Binder;
import android.os.Handler;

import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.order.bidding.VehicleBiddingPack;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ChatBinder extends Binder {

    /**
     * This handler may be null, and the subclasses check for that before calling it.
     */
    JobLoadCallback jobsHandler;
    List<Long> jobIdList = new ArrayList<>();
    AtomicBoolean fetchStarted = new AtomicBoolean(false);

    Map<Long, VehicleQuery> jobIdMap= new HashMap<>();
    List<VehicleQuery> jobFetchList = new ArrayList<>();
    /**
     * Fetchers are kept per job id and then per chat type. Each entry is a list because a customer
     * job has one fetcher per bidding vehicle for each type.
     */
    private Hashtable<Long, HashMap<ChatType, List<FetchChatMessages>>> fetchChatMessages = new Hashtable<>();
    private Class chatClass;

    public abstract void getBiddingJobs(String userId, Boolean isDriver);
    public abstract void cancelJob(VehicleQuery job, Boolean isDriver);

    public synchronized void chatMessagesLoad(VehicleQuery vehicleQuery, String currentUserId, Boolean isDriver) {
        // Repeat calls for the same job append further fetchers to the existing lists rather than
        // replacing them.
        if (fetchChatMessages.get(vehicleQuery.getQueryId()) == null) {
            fetchChatMessages.put(vehicleQuery.getQueryId(), new HashMap<>());
        }

        // A driver gets one fetcher per chat type, with their own id in both id slots. A customer
        // gets one fetcher per bidding pack per chat type, each addressed to that pack's current
        // driver. For example, a job with 2 packs yields 2 fetchers under each type.
        if (isDriver) {
            for (ChatType cType : ChatType.values()) {
                FetchChatMessages fetchChatMessages;

                // chatClass is passed as it stands at this moment, so it must be set before jobs
                // arrive.
                fetchChatMessages = new FetchChatMessages(FacebookSdk.getApplicationContext(), currentUserId, vehicleQuery, currentUserId, cType, chatClass, true, true);
                this.fetchChatMessages.get(vehicleQuery.getQueryId()).computeIfAbsent(cType, type -> new ArrayList<>()).add(fetchChatMessages);
                fetchChatMessages.getChatMessages();
            }
        } else {
            for (VehicleBiddingPack biddingPack : vehicleQuery.getVehicleBiddingList()) {
                for (ChatType cType : ChatType.values()) {
                    FetchChatMessages fetchChatMessages;

                    fetchChatMessages = new FetchChatMessages(FacebookSdk.getApplicationContext(), currentUserId, vehicleQuery,biddingPack.getVehicle().getCurrentDriver().getDriverId(), cType, chatClass,false, true);
                    this.fetchChatMessages.get(vehicleQuery.getQueryId()).computeIfAbsent(cType, type -> new ArrayList<>()).add(fetchChatMessages);
                    fetchChatMessages.getChatMessages();
                }
            }
        }
    }

    public void updateHandler(Long jobId, ChatType chatType, Handler handler){
        // The handler map is static in DataHolderCommon, so it outlives this binder. A new handler
        // replaces the earlier one for the same job and chat type.
        if(DataHolderCommon.chatHandlers.get(jobId) == null) {
            DataHolderCommon.chatHandlers.put(jobId, new HashMap<>());
        }
        DataHolderCommon.chatHandlers.get(jobId).put(chatType, handler);
    }

    public void setListFragmentHandler(JobLoadCallback jobsHandler){
        this.jobsHandler = jobsHandler;
    }

    /**
     * The getters return the live collections that the database listeners change, not copies.
     */
    public List<Long> getJobIdList() {
        return jobIdList;
    }

    public List<VehicleQuery> getJobFetchList() {
        return jobFetchList;
    }

    public Map<Long, VehicleQuery> getJobIdMap() {
        return jobIdMap;
    }

    public Boolean isStarted(){
        return fetchStarted.get();
    }

    public void setChatClass(Class chatClass) {
        this.chatClass = chatClass;
    }

    public void resetNotification(Long queryId, ChatType chatType){
        // Applies to every fetcher stored under this job and chat type.
        Optional.resolve(() -> this.fetchChatMessages.get(queryId).get(chatType)).ifPresent(fetchers -> fetchers.forEach(FetchChatMessages::resetNotification));
    }

    public void setChatVisibility(Long queryId, ChatType chatType, Boolean isVisible){
        Optional.resolve(() -> this.fetchChatMessages.get(queryId).get(chatType)).ifPresent(fetchers -> fetchers.forEach(fetchChatMessages -> fetchChatMessages.setChatVisibility(isVisible)));

    }

}
