package com.zennenex.prologixappcommon.order.details;

public class BookingOptionConverter {
    public static BookingOption toOption(String status) {
        return status == null ? null : BookingOption.valueOf(status);
    }

    public static String fromOption(BookingOption status) {
        return status == null ? null : String.valueOf(status);
    }
}
