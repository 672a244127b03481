/*
 * Room type converters that store a UserRole as its enum name and read it back with valueOf; null
 * maps to null both ways.
 */
package com.zennenex.prologixappcommon.chat;

import androidx.room.TypeConverter;

public class UserRoleConverter {

    @TypeConverter
    public static UserRole toUserRole(String userRoleAsString) {
        return userRoleAsString == null ? null : UserRole.valueOf(userRoleAsString);
    }

    @TypeConverter
    public static String toString(UserRole userRole) {
        return userRole == null ? null : String.valueOf(userRole);
    }
}
