// Stand-in for materialiconlib's MaterialDrawableBuilder (not served): only the icon names the app uses.
package net.steamcrafted.materialiconlib;

public class MaterialDrawableBuilder {

    public enum IconValue {
        ALERT, ALERT_OCTAGON, CALENDAR_CLOCK, CALENDAR_QUESTION, CHECK, CHECK_ALL, CHEVRON_DOWN, CHEVRON_LEFT,
        CHEVRON_RIGHT, CLOSE_BOX, CLOSE_CIRCLE, CLOUD_CHECK, CONTENT_COPY, CONTENT_SAVE, DELETE, MAGNIFY,
        NOTIFICATION_CLEAR_ALL
    }
}
