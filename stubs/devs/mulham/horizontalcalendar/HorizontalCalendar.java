// Stand-in for horizontalcalendar's HorizontalCalendar (not served): fills a HorizontalCalendarView with the days
// of a range and reports the chosen day to its listener.
package devs.mulham.horizontalcalendar;

import android.app.Activity;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HorizontalCalendar {
    private final HorizontalCalendarView calendarView;
    private final List<Calendar> days = new ArrayList<>();
    HorizontalCalendarListener calendarListener;

    private HorizontalCalendar(Builder builder) {
        calendarView = builder.activity.findViewById(builder.viewId);
        Calendar day = (Calendar) builder.start.clone();
        while (!day.after(builder.end)) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendarView.showDays(this, days, builder.datesOnScreen);
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void selectDate(Calendar date, boolean immediate) {
        int position = -1;
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).get(Calendar.YEAR) == date.get(Calendar.YEAR)
                    && days.get(i).get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
                position = i;
            }
        }
        calendarView.showSelected(position, immediate);
        if (calendarListener != null) {
            calendarListener.onDateSelected(date, position);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final int viewId;
        private Calendar start;
        private Calendar end;
        /**
         * This stays 0 unless datesNumberOnScreen is called, where the library falls back to five
         * dates.
         */
        private int datesOnScreen;

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        public Builder range(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder datesNumberOnScreen(int datesOnScreen) {
            this.datesOnScreen = datesOnScreen;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }
}
