/*
 * Booking modes an order can use. Each has a 1-based position, a string resource for its display
 * name and a drawable resource. getName resolves the string through a Context, so callers need one
 * available.
 */
package com.zennenex.prologixappcommon.order.details;

import android.content.Context;

import com.zennenex.prologixappcommon.R;

public enum BookingOption {

    BOOK_NOW(1, R.string.text_book_now, R.drawable.qr_code_icon),
    BOOK_LATER(2,R.string.text_book_later, R.drawable.qr_code_icon),
    ADVERTISE(3,R.string.text_advertise, R.drawable.qr_code_icon);

    private int position;
    private int name;
    private int icon;

    BookingOption(int position, int name, int icon) {
        this.position = position;
        this.name = name;
        this.icon = icon;
    }

    /**
     * Returns the number given in the constructor. This is one higher than ordinal(): BOOK_LATER
     * gives 2, while its ordinal is 1.
     */
    public int getPosition() {
        return position;
    }

    public String getName(Context context) {
        return context.getString(name);
    }
}
