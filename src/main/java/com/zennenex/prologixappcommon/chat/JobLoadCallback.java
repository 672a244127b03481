/*
 * Callback that receives a loaded VehicleQuery, or is told there was none.
 */
package com.zennenex.prologixappcommon.chat;

import com.zennenex.prologixappcommon.order.details.VehicleQuery;

public interface JobLoadCallback {
    void onCompleted(VehicleQuery vehicleQuery);
    void onEmpty();
}
