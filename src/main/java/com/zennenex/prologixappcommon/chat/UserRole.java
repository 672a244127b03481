/*
 * Three user roles that carry no extra data and are identified only by constant.
 */
package com.zennenex.prologixappcommon.chat;

public enum UserRole {
    CUSTOMER,
    DRIVER,
    AGENT
}
