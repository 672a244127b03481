/*
 * Names the four sides a vehicle photo can show, each with a position index, a display label and a
 * drawable resource id for its arrow icon.
 */
package com.zennenex.prodriver.Models;

import com.zennenex.prodriver.R;

public enum VehicleImageFrom {

    // which side of the vehicle the image shows
    FRONT(0, "Front View", R.drawable.ic_keyboard_arrow_up_white_48dp),
    BACK(1, "Back View", R.drawable.ic_keyboard_arrow_down_white_48dp),
    LEFT(2, "Left View", R.drawable.ic_keyboard_arrow_left_white_48dp),
    RIGHT(3, "Right View", R.drawable.ic_keyboard_arrow_right_white_48dp);

    /**
     * Runs from 0 to 3 in declaration order; the constructor unboxes its Integer argument into
     * this int.
     */
    private int position;
    private String name;
    private Integer icon;

    VehicleImageFrom(Integer position, String name, Integer icon) {
        this.position = position;
        this.name = name;
        this.icon = icon;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public Integer getIcon() {
        return icon;
    }
}
