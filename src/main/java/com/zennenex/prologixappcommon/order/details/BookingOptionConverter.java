/*
 * Maps BookingOption values to and from strings, passing null through both ways; toOption expects
 * an enum constant name.
 */
package com.zennenex.prologixappcommon.order.details;

public class BookingOptionConverter {
    public static BookingOption toOption(String optionName) {
        return optionName == null ? null : BookingOption.valueOf(optionName);
    }

    public static String fromOption(BookingOption option) {
        return option == null ? null : String.valueOf(option);
    }
}
