/*
 * Three chat categories, each holding a drawable icon resource, a display label and an Android
 * platform colour resource for that category.
 */
package com.zennenex.prologixappcommon.chat;

import com.zennenex.prologixappcommon.R;

public enum ChatType {
    FARE_QUOTE(R.drawable.ic_attach_money_white_48dp, "Fare Quote", android.R.color.holo_purple),
    WAITING_CHARGE(R.drawable.ic_timer_white_48dp, "Waiting Charge", android.R.color.holo_red_dark),
    LOAD_UNLOAD_TIME(R.drawable.ic_alarm_white_48dp, "Load/Unload Time", android.R.color.holo_green_dark);

    private int icon;
    private String name;
    private int color;

    ChatType(int icon, String name, int color){
        this.icon = icon;
        this.name = name;
        this.color = color;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Returns the display label, for example "Load/Unload Time", not the constant name that name()
     * and ChatTypeConverter produce.
     */
    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
