// Stand-in for horizontalcalendar's HorizontalCalendarListener (not served).
package devs.mulham.horizontalcalendar.utils;

import devs.mulham.horizontalcalendar.HorizontalCalendarView;

import java.util.Calendar;

/**
 * Receives date selection, long-click and scroll events.
 */
public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);

    public abstract boolean onDateLongClicked(Calendar date, int position);

    public abstract void onCalendarScroll(HorizontalCalendarView calendarView, int dx, int dy);
}
