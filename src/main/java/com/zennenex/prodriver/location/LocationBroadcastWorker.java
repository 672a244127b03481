/*
 * Periodic background job that starts LocationBroadcastService when it is not running and always
 * reports success.
 */
package com.zennenex.prodriver.location;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zennenex.prodriver.Utils.StaticUtils;

public class LocationBroadcastWorker extends Worker {
    public LocationBroadcastWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Starting only when not running avoids resending the start intent to a live service.
        if (!StaticUtils.isMyServiceRunning(getApplicationContext(), LocationBroadcastService.class))
            getApplicationContext().startService(new Intent(getApplicationContext(), LocationBroadcastService.class));
        return Result.success();
    }
}
