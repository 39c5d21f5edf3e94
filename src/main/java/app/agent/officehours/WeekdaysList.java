/*
 * Lists the view ids of the seven day checkboxes in order from Monday to Sunday. A position in
 * this list therefore maps to a day, with Monday at 0 and Sunday at 6.
 */
package app.agent.officehours;

import co.oblanix.business.app.R;

import java.util.ArrayList;

public class WeekdaysList extends ArrayList<Integer>
{
    public final OfficeHoursFragment owner;

    public WeekdaysList(OfficeHoursFragment owner)
    {
        super();

        this.owner = owner;

        add(R.id.boxMonday);
        add(R.id.boxTuesday);
        add(R.id.boxWednesday);
        add(R.id.boxThursday);
        add(R.id.boxFriday);
        add(R.id.boxSaturday);
        add(R.id.boxSunday);
    }
}
