/*
 * Enum with no constants, so a variable of this type can only hold null.
 */
package com.zennenex.prologixappcommon.order.details;

public enum AccidentSeverity {
    ;
}
