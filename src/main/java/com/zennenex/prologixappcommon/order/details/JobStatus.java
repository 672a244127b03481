/*
 * Lists the stages of a job in order, each carrying a numeric position plus string, drawable and
 * color resource ids for showing it in the UI. Positions run 0 to 27 in declaration order, and
 * isAtLeast compares two stages by position alone, so callers can test whether a job has reached
 * some stage. The ids come from the app's R class and the platform's android.R.color, so they must
 * be resolved through Android resources before display.
 */
package com.zennenex.prologixappcommon.order.details;

import com.zennenex.prologixappcommon.R;

public enum JobStatus {
    SEARCHING_VEHICLE(0, R.string.status_vehicle_search, R.drawable.search, android.R.color.holo_blue_light),
    SELECTING_VEHICLE(1, R.string.status_vehicle_selection, R.drawable.checked_1, android.R.color.holo_red_light),
    JOB_DETAILS_ENTRY(2, R.string.status_job_details_entry, R.drawable.document, android.R.color.holo_orange_light),
    JOB_INVOKE_DRIVER(3, R.string.status_job_invoke_driver, R.drawable.alarm_1, android.R.color.holo_orange_dark),
    JOB_DRIVER_NEGOTIATING(4, R.string.status_job_driver_negotiating, R.drawable.users, android.R.color.holo_purple),
    JOB_DRIVER_ACCEPTED(5, R.string.status_job_driver_accepted, R.drawable.like, android.R.color.holo_green_dark),
    DRIVER_ORDER_PROCESSING(6, R.string.status_driver_order_processing, R.drawable.settings, android.R.color.holo_orange_dark),
    DRIVER_REACHED_PICKUP(7, R.string.status_driver_reached_pickup, R.drawable.map_location, android.R.color.holo_green_light),
    DRIVER_DOCUMENT_VERIFICATION(8, R.string.status_driver_document_verification, R.drawable.id_card_5, android.R.color.holo_red_light),
    JOB_PAYLOAD_LOADING(9, R.string.status_job_payload_loading, R.drawable.archive, android.R.color.holo_purple),
    PAYLOAD_QUANTITY_VERIFICATION(10, R.string.status_payload_quantity_verification, R.drawable.windows, android.R.color.holo_orange_light),
    PAYLOAD_CONDITION_CHECK(11, R.string.status_payload_condition_check, R.drawable.diploma, android.R.color.holo_orange_dark),
    PAYLOAD_SEALING_PROCESS(12, R.string.status_payload_sealing_process, R.drawable.notebook_1, android.R.color.holo_purple),
    DRIVER_ORDER_SIGNOFF(13, R.string.status_driver_order_signoff, R.drawable.bookmark_1, android.R.color.holo_purple),
    DRIVER_STARTED_TRIP(14, R.string.status_driver_trip_started, R.drawable.map_2, android.R.color.holo_red_dark),
    DRIVER_EN_ROUTE(15, R.string.status_driver_trip_enroute, R.drawable.route, android.R.color.holo_orange_dark),
    DRIVER_RESTING_ON_TRIP(16, R.string.status_driver_resting_ontrip, R.drawable.picture_2, android.R.color.holo_purple),
    DRIVER_REACHED_DROPOFF(17, R.string.status_driver_reached_dropoff, R.drawable.placeholder, android.R.color.holo_red_dark),
    RECIPIENT_VERIFICATION_PROCESS(18, R.string.status_recipient_verification_process, R.drawable.id_card_2, android.R.color.holo_blue_dark),
    JOB_PAYLOAD_UNLOADING(19, R.string.status_job_payload_unloading, R.drawable.albums, android.R.color.holo_purple),
    PAYLOAD_SEALING_CHECK(20, R.string.status_payload_sealing_check, R.drawable.notebook_2, android.R.color.holo_purple),
    PAYLOAD_QUANTITY_CHECK(21, R.string.status_payload_quantity_check, R.drawable.windows, android.R.color.holo_orange_light),
    PAYLOAD_CONDITION_RECHECK(22, R.string.status_payload_condition_recheck, R.drawable.windows, android.R.color.holo_orange_light),
    JOB_COMPLETION_ACKNOWLEDGE(23, R.string.status_job_completion_acknowledge, R.drawable.like, android.R.color.holo_green_light),
    DRIVER_JOB_COMPLETED(24, R.string.status_driver_job_completed, R.drawable.success, android.R.color.holo_green_dark),
    /**
     * Rejection and cancellation sit at positions 25 and 26, above DRIVER_JOB_COMPLETED, so
     * isAtLeast reports either as having passed every delivery stage.
     */
    JOB_DRIVER_REJECTED(25, R.string.status_job_driver_rejected, R.drawable.error, android.R.color.darker_gray),
    JOB_DRIVER_CANCELLED(26, R.string.status_job_driver_cancelled, R.drawable.forbidden, android.R.color.darker_gray),
    /**
     * Highest position, 27, though its alarm icon and color repeat JOB_INVOKE_DRIVER; isAtLeast
     * called on it returns true against any other stage.
     */
    JOB_ADVERTISE_INVOKE(27, R.string.status_job_advertise_invoke, R.drawable.alarm_1, android.R.color.holo_orange_dark);

    /**
     * Sort key for isAtLeast; it matches declaration order here, but comparisons read this value,
     * not ordinal().
     */
    private int postion;
    /**
     * String resource id for the status label, not the text itself, and distinct from Enum.name().
     */
    private int name;
    private int icon;
    /**
     * An android.R.color resource id rather than a packed ARGB value, so resolve it before
     * painting.
     */
    private int color;

    JobStatus(int postion, int name, int icon, int color) {
        this.postion = postion;
        this.name = name;
        this.icon = icon;
        this.color = color;
    }

    public int getPostion() {
        return postion;
    }

    public int getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    /**
     * True when this stage's position is greater than or equal to the argument's, e.g.
     * DRIVER_EN_ROUTE (15) against DRIVER_STARTED_TRIP (14) gives true, the reverse gives false; a
     * null argument throws NullPointerException.
     */
    public boolean isAtLeast(JobStatus hasStatus){
        return this.getPostion() >= hasStatus.getPostion();
    }
}
