/*
 * Keeps a LocationBroadcastService bound for as long as this service lives. Each start command
 * binds to it through the application context and creates it if needed. Once it is connected, its
 * binder is kept and asked to sync the driver's location. That binder is returned to clients of
 * this service, and the binding is released on destroy.
 */
package com.zennenex.prodriver.location;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class PersistLocationService extends Service implements ServiceConnection {

    private LocationBroadcastService.LocationBroadcastBinder locationServiceInterface;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getApplicationContext().bindService(new Intent(this, LocationBroadcastService.class),
                this, Context.BIND_AUTO_CREATE);
        // Asks the system to recreate the service after it is killed, which binds again.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getApplicationContext().unbindService(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Null until onServiceConnected has run for the location service.
        return locationServiceInterface;
    }


    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (LocationBroadcastService.class.getName().equals(componentName.getClassName())) {
            locationServiceInterface = (LocationBroadcastService.LocationBroadcastBinder) iBinder;
            locationServiceInterface.syncDriverLocation();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
