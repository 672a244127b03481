package com.zennenex.prologixappcommon.vehicle.unit;

import androidx.room.RoomDatabase;

// Higher Level ROOM Database Implementation
        public abstract class UnitDatabase extends RoomDatabase {

        public abstract UnitDaoAccess unitDaoAccess();
        }
