/*
 * Array adapter over strings whose filter keeps the items that contain the typed text, ignoring
 * case. The constructor copies the starting list into allItems, so every filter pass starts from
 * all the original items. items is the list the adapter displays, and publishResults replaces its
 * contents in place.
 */
package app.agent.officehours;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class FilterableStringAdapter extends ArrayAdapter<String> implements Filterable {

  private ArrayList<String> items;
  /**
   * A separate copy is kept so that clearing items in publishResults does not lose the originals.
   */
  private ArrayList<String> allItems;
  public Filter filter;

  private final static String TAG = "D";

  public FilterableStringAdapter(Context context, int resource, ArrayList<String> objects) {
    super(context, resource, objects);
    this.items = objects;
    this.allItems = new ArrayList<>(objects);
  }

  @Override
  public Filter getFilter() {
    // The filter is created once, then reused on later calls.
    if(filter == null) filter = new ContainsFilter();
    return filter;
  }

  private class ContainsFilter extends Filter {
    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {
      ArrayList<String> filteredItems = new ArrayList<String>();
      FilterResults filterResults = new FilterResults();

      // Chk if constraint is valid
      if (constraint != null) {
        // An empty constraint restores the full list. Otherwise, for example, "ab" keeps "Cabin"
        // but drops "Cove".
        if (constraint.length() == 0) {
          filteredItems.addAll(allItems);
        } else if (allItems != null && allItems.size() > 0) {
          // Parse through all items
          for (String f : allItems) {
            // If satisfies constraint add to list.
            if (f.toLowerCase().contains(constraint.toString().toLowerCase()))
              filteredItems.add(f);
          }
        }

        // Results are set only when the constraint is not null.
        filterResults.values = filteredItems;
        filterResults.count = filteredItems.size();
      }
      Log.d(TAG, filteredItems.toString());
      return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      Log.println(Log.INFO, "Results", "FOUND");
      // items is the same list given to the ArrayAdapter constructor, so clearing and refilling it
      // changes what the adapter shows; notifyDataSetChanged then redraws.
      items.clear();
      items.addAll((ArrayList<String>) results.values);
      notifyDataSetChanged();
    }
  }
}
