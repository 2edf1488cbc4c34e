/*
 * Stand-in for ca.antonious.materialdaypicker.MaterialDayPicker, which no registry here serves:
 * written from this app's calls, with only the members it uses. A row of seven toggles, Sunday to
 * Saturday; a chosen day shows as a pressed toggle.
 */
package ca.antonious.materialdaypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class MaterialDayPicker extends LinearLayout {

    public enum Weekday {
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
    }

    public MaterialDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Weekday day : Weekday.values()) {
            ToggleButton toggle = new ToggleButton(context);
            String name = day.name().substring(0, 2);
            toggle.setTextOn(name);
            toggle.setTextOff(name);
            toggle.setText(name);
            addView(toggle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setSelectedDays(List<Weekday> days) {
        for (Weekday day : Weekday.values()) {
            ((ToggleButton) getChildAt(day.ordinal())).setChecked(days.contains(day));
        }
    }

    public List<Weekday> getSelectedDays() {
        List<Weekday> days = new ArrayList<>();
        for (Weekday day : Weekday.values()) {
            if (((ToggleButton) getChildAt(day.ordinal())).isChecked()) {
                days.add(day);
            }
        }
        return days;
    }
}
