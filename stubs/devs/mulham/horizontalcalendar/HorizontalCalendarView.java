// Stand-in for horizontalcalendar's HorizontalCalendarView (not served): a scrolling strip of day cells.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HorizontalCalendarView extends HorizontalScrollView {
    private final LinearLayout dayStrip;
    private HorizontalCalendar calendar;
    private int dayWidth;

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayStrip = new LinearLayout(context);
        addView(dayStrip);
    }

    void showDays(HorizontalCalendar calendar, List<Calendar> days, int datesOnScreen) {
        this.calendar = calendar;
        dayWidth = getResources().getDisplayMetrics().widthPixels / datesOnScreen;
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE\nd\nMMM", Locale.getDefault());
        dayStrip.removeAllViews();
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            int position = i;
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            dayView.setText(dayFormat.format(day.getTime()));
            dayView.setOnClickListener(v -> calendar.selectDate((Calendar) day.clone(), false));
            dayView.setOnLongClickListener(v -> calendar.calendarListener != null
                    && calendar.calendarListener.onDateLongClicked((Calendar) day.clone(), position));
            dayStrip.addView(dayView, new LinearLayout.LayoutParams(dayWidth, LayoutParams.WRAP_CONTENT));
        }
    }

    void showSelected(int position, boolean immediate) {
        for (int i = 0; i < dayStrip.getChildCount(); i++) {
            dayStrip.getChildAt(i).setSelected(i == position);
            // The selected day shows only as a light grey background. The stub reads no colour or
            // text-size attributes from the layout, whereas the library's view styles its day
            // cells from its own XML attributes.
            dayStrip.getChildAt(i).setBackgroundColor(i == position ? Color.LTGRAY : Color.TRANSPARENT);
        }
        int x = Math.max(0, position * dayWidth - (getResources().getDisplayMetrics().widthPixels - dayWidth) / 2);
        if (immediate) {
            scrollTo(x, 0);
        } else {
            smoothScrollTo(x, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (calendar != null && calendar.calendarListener != null) {
            calendar.calendarListener.onCalendarScroll(this, l - oldl, t - oldt);
        }
    }
}
