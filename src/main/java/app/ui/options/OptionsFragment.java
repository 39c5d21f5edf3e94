/*
 * Shows the options menu as a dialog fragment: onCreate builds three fixed entries and their
 * adapter, and onCreateView inflates the list, attaches that adapter and sends taps to
 * OptionsItemClickListener, which picks the action by row position.
 */
package app.ui.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import co.oblanix.business.app.R;

import java.util.ArrayList;

public class OptionsFragment extends DialogFragment {

    public static final String TAG = "d";
    public ListView listView;
    public ArrayList<OptionItem> options = new ArrayList<>();
    public OptionsAdapter adapter;

    public OptionsFragment() {
        super();
    }

    public static String getLogTag(){
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order of these adds sets positions 0, 1 and 2, which OptionsItemClickListener
        // switches on, so reordering or inserting an entry changes what a tap does.
        options = new ArrayList<>();
        options.add(new OptionItem(getActivity(), R.string.options_settings, R.drawable.ic_settings_off));
        options.add(new OptionItem(getActivity(), R.string.options_test_call, R.drawable.ic_test_call_off));
        options.add(new OptionItem(getActivity(), R.string.options_help,R.drawable.ic_help_off));
        // Built in onCreate, before any view exists, so onCreateView only has to attach it.
        adapter = new OptionsAdapter(getActivity(), options);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.options_screen, container, false);
        listView = (ListView) v.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OptionsItemClickListener(this));
        return v;
    }
}
