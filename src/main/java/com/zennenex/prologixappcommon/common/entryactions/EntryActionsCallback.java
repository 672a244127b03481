/*
 * Single-method listener that receives whichever EntryAction was invoked.
 */
package com.zennenex.prologixappcommon.common.entryactions;

public interface EntryActionsCallback {
    void onEntryActionCalled(EntryAction entryAction);
}
