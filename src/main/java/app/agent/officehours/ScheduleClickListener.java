/*
 * Opens the time picker for one day's schedule when its row is clicked, asking for the start time
 * first with the side "from". TimeSetListener then chains a second picker for the end time. The
 * schedule and index are passed through unchanged.
 */
package app.agent.officehours;

import android.util.Log;
import android.view.View;

import co.oblanix.business.app.R;

public class ScheduleClickListener implements View.OnClickListener
{
    public final OfficeHoursFragment owner;

    public final DaySchedule schedule;
    public final int index;

    public ScheduleClickListener(OfficeHoursFragment owner, DaySchedule schedule, int index)
    {
        this.owner = owner;
        this.schedule = schedule;
        this.index = index;
    }

    @Override
    public void onClick(View v)
    {
        Log.d(OfficeHoursFragment.TAG, "view clicked");
        OfficeHoursFragment.showTimePickerOf(
                owner,
                owner.getString(R.string.start_at),
                "from",
                schedule,
                index);
    }
}
