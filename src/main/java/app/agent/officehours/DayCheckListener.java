/*
 * Keeps one day's schedule in step with its checkbox. Each check change sets that DaySchedule's
 * enabled flag, then asks the owning OfficeHoursFragment to rebind its day views so the rows show
 * the new state.
 */
package app.agent.officehours;

import android.util.Log;
import android.widget.CompoundButton;

public class DayCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final OfficeHoursFragment owner;

    public final DaySchedule schedule;

    public DayCheckListener(OfficeHoursFragment owner, DaySchedule schedule)
    {
        this.owner = owner;
        this.schedule = schedule;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        Log.d(OfficeHoursFragment.TAG, "onCheckedChanged");
        schedule.setEnabled(isChecked);
        OfficeHoursFragment.bindDayViewsOf(owner);
    }
}
