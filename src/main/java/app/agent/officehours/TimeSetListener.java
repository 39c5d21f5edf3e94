/*
 * Receives a time from the picker for one day. A "from" time opens a second picker for the end
 * time and stores the start. A "to" time stores the end, enables the day and rebinds the day
 * views.
 */
package app.agent.officehours;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import co.oblanix.business.app.R;

public class TimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    public final OfficeHoursFragment owner;

    public final String side;
    public final DaySchedule schedule;
    public final int index;

    public TimeSetListener(OfficeHoursFragment owner, String side, DaySchedule schedule, int index)
    {
        this.owner = owner;
        this.side = side;
        this.schedule = schedule;
        this.index = index;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute)
    {
        // Hours and minutes are zero-padded, so 9 and 5 become "09:05".
        String formattedHour = String.format("%02d", hour);
        String formattedMinute = String.format("%02d", minute);

        // Only the end time enables the day, so a start time alone leaves the enabled flag
        // unchanged.
        if(side.equals("from"))
        {
            OfficeHoursFragment.showTimePickerOf(
                    owner,
                    owner.getString(R.string.ends_at),
                    "to",
                    schedule,
                    index);

            schedule.setFrom(formattedHour + ":" + formattedMinute);
        }
        else
        {
            schedule.setTo(formattedHour + ":" + formattedMinute);
            schedule.setEnabled(true);
            OfficeHoursFragment.bindDayViewsOf(owner);
        }
    }
}
