/*
 * Opens the help article on configuring agents and their groups in a browser when the fragment's
 * empty button is pressed.
 */
package app.agent.list.search;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class HelpButtonListener implements View.OnClickListener {

    public final SearchCallAgentFragment fragment;

    public HelpButtonListener(SearchCallAgentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.d(SearchCallAgentFragment.getLogTag(),"emptyButton");
        // The system resolves an ACTION_VIEW intent with an https URI to a browser. Starting it
        // from the fragment requires the fragment to be attached.
        Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW);
        openBrowserIntent.setData(Uri.parse("https://help.service.example/hc/en-us/articles/360020677137-Configure-agents-and-their-groups"));
        fragment.startActivity(openBrowserIntent);
    }
}
